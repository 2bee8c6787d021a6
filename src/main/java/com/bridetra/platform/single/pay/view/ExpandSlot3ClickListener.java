/*
 * Click handler for the first extra slot shown by ExpandToggleClickListener; it passes entry 3 of
 * the PayCenterView's availableMethods to onPayMethodSelected.
 */
package com.bridetra.platform.single.pay.view;

import android.view.View;

class ExpandSlot3ClickListener implements View.OnClickListener {
	final ExpandToggleClickListener expandListener;
	
	ExpandSlot3ClickListener(ExpandToggleClickListener expandListener){
		this.expandListener=expandListener;
		
	}
	
	public void onClick(View v) {
		expandListener.paycenterView
				.onPayMethodSelected(expandListener.paycenterView.availableMethods
						.get(3));
	}
}
