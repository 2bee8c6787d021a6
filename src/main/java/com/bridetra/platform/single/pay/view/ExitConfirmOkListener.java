/*
 * Exit action of the unfinished-payment dialog: it reports recharge result 3014 with no data
 * through the event router, then finishes the shared activity.
 */
package com.bridetra.platform.single.pay.view;

import android.view.View;

import com.bridetra.platform.single.core.AppManager;

class ExitConfirmOkListener implements View.OnClickListener {
	final ExitConfirmClickListener view;		
	ExitConfirmOkListener(ExitConfirmClickListener view){
		this.view = view;
	}	
	@Override
	public void onClick(View v) {
		AppManager.getInstance().getReporter().getEventRouter().handleRechargeResult(3014, null);
		AppManager.getInstance().getReporter().getActivity().finish();
	}
}
