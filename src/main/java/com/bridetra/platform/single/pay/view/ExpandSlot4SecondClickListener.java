package com.bridetra.platform.single.pay.view;

import android.view.View;

/**
 * Selects method index 4, which is the fifth method.
 */
class ExpandSlot4SecondClickListener implements View.OnClickListener {
	final ExpandToggleClickListener expandListener;
	
	ExpandSlot4SecondClickListener(ExpandToggleClickListener expandListener2){
		this.expandListener=expandListener2;
		
	}
	
	public void onClick(View v) {
		expandListener.paycenterView
				.onPayMethodSelected(expandListener.paycenterView.availableMethods
						.get(4));
	}
}
