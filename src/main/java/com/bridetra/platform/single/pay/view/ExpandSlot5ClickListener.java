/*
 * Click handler that selects the sixth available payment method (index 5) of the pay center
 * reached through the toggle listener.
 */
package com.bridetra.platform.single.pay.view;

import android.view.View;

class ExpandSlot5ClickListener implements View.OnClickListener {

	final ExpandToggleClickListener parent;

	ExpandSlot5ClickListener(ExpandToggleClickListener toggleClick) {
		this.parent = toggleClick;
	}

	@Override
	public void onClick(View v) {
		parent.paycenterView.onPayMethodSelected(parent.paycenterView.availableMethods.get(5));
	}

}
