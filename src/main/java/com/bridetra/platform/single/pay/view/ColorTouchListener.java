package com.bridetra.platform.single.pay.view;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

class ColorTouchListener implements View.OnTouchListener {

	final PayCenterView parent;

	ColorTouchListener(PayCenterView paycenter) {
		this.parent = paycenter;

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Pressed shows the darker blue and release or cancel restores the lighter one. Returning
		// false leaves the event unconsumed, so the view's click handling still runs.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			parent.parentsLinkView.setTextColor(Color.parseColor("#007BF4"));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			parent.parentsLinkView.setTextColor(Color.parseColor("#1f8cf8"));
			break;
		}
		return false;
	}

}
