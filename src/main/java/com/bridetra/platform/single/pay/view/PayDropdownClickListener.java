/*
 * Toggles the dropdown popup of a QuickPayView. A click while the popup is showing dismisses it.
 * Otherwise a popup is opened with the given item listener, and the confirm button is disabled
 * until a PayDropdownDismissListener re-enables it.
 */
package com.bridetra.platform.single.pay.view;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.bridetra.platform.single.util.PopupUtil;
import com.bridetra.platform.single.util.ResourceUtil;

class PayDropdownClickListener implements OnClickListener {
	final QuickPayView owner;
	final OnClickListener listener;
	final Button button;

	PayDropdownClickListener(final QuickPayView owner, OnClickListener listener, Button button) {
		this.owner = owner;
		this.listener = listener;
		this.button = button;
	}

	@Override
	public void onClick(View v) {
		// dropdownPopup is null until the first open. Dismissing here also triggers the dismiss
		// listener set below.
		if(owner.dropdownPopup != null && owner.dropdownPopup.isShowing()) {
			owner	.dropdownPopup.dismiss();
		} else {
			OnClickListener clickListener = listener;
			owner.dropdownPopup = PopupUtil.showPopup(owner.mContext, 
					ResourceUtil.getDrawableId(owner.mContext, "other_pay_icon_plus"), 
					"其他支付方式", 
					owner.dropdownView, clickListener);

			// Disabling the button while the popup is up stops a confirm click from reaching it.
			button.setEnabled(false);
			button.setClickable(false);
			owner.dropdownPopup.setOnDismissListener(
					new PayDropdownDismissListener(this));
		}
	}

}
