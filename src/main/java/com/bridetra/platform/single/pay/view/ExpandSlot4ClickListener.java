/*
 * Click handler for the second extra slot shown by ExpandToggleClickListener; it passes entry 4 of
 * the PayCenterView's availableMethods to onPayMethodSelected.
 */
package com.bridetra.platform.single.pay.view;

import android.view.View;

class ExpandSlot4ClickListener implements View.OnClickListener {
	final ExpandToggleClickListener expandListener;
	
	ExpandSlot4ClickListener(ExpandToggleClickListener expandListener){
		this.expandListener=expandListener;
		
	}
	
	public void onClick(View v) {
		expandListener.paycenterView
				.onPayMethodSelected(expandListener.paycenterView.availableMethods
						.get(4));
	}
}
