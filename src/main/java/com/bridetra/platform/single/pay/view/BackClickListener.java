/*
 * Click handler for a pay view's back control: it asks the shared activity to dispatch a
 * back-to-last-view event carrying the view's type and id.
 */
package com.bridetra.platform.single.pay.view;

import android.view.View;

import com.bridetra.platform.single.core.AppManager;
import com.bridetra.platform.single.control.EventType;

class BackClickListener implements View.OnClickListener {
	final PayBaseView view;		
	BackClickListener(PayBaseView view){
		this.view = view;
	}
	@Override
	public void onClick(View v) {
		AppManager.getInstance().getReporter().getActivity().dispatchEvent(view.mViewType, EventType.ET_BackToLastView, null, 
				view.getViewId());
	}
}
