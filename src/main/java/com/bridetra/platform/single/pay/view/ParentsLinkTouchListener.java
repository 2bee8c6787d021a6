/*
 * Recolors the parents link while it is pressed, using one blue on ACTION_DOWN and another on
 * ACTION_UP. Returning false leaves the event unconsumed, so the click listener still fires.
 */
package com.bridetra.platform.single.pay.view;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

class ParentsLinkTouchListener implements View.OnTouchListener{
	final PayBaseView view;		
	ParentsLinkTouchListener(PayBaseView view){
		this.view = view;
	}		

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.view.parentsLinkView.setTextColor(Color.parseColor("#007BF4"));
			break;
		case MotionEvent.ACTION_UP:
			this.view.parentsLinkView.setTextColor(Color.parseColor("#1f8cf8"));
			break;
		}
		return false;
	}
}
