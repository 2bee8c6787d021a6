/*
 * Re-enables the button of the click listener that opened the popup, once that popup is dismissed.
 */
package com.bridetra.platform.single.pay.view;

import android.widget.PopupWindow.OnDismissListener;

class PayDropdownDismissListener implements OnDismissListener {

	final PayDropdownClickListener clickListener;
	PayDropdownDismissListener(PayDropdownClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onDismiss() {
		clickListener.button.setEnabled(true);
		clickListener.button.setClickable(true);
	}

}
