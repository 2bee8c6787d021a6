package com.bridetra.platform.single.pay.view;

import android.view.View;

class ItemClickListener implements View.OnClickListener {

	final ExpandToggleClickListener parent;

	ItemClickListener(ExpandToggleClickListener toggleClick) {
		this.parent = toggleClick;
	}

	@Override
	public void onClick(View v) {
		// Always picks the entry at index 5, so availableMethods must hold at least six methods or
		// this throws IndexOutOfBoundsException.
		parent.paycenterView.onPayMethodSelected(parent.paycenterView.availableMethods.get(5));
	}

}
