/*
 * Cancel handler of the real-name error dialog: it dismisses the dialog, reports recharge result
 * 3014 with no data, empties the container's content layout when present, then finishes the verify
 * view's activity.
 */
package com.bridetra.platform.single.pay.view;

import android.app.Dialog;
import android.view.View;

import com.bridetra.platform.single.core.AppManager;

class RealNameExitDialogListener implements View.OnClickListener {
	final RealNameVerifyView realNameView;
	final Dialog dialog;

	RealNameExitDialogListener(RealNameVerifyView view, Dialog d) {
		this.realNameView = view;
		this.dialog = d;
	}

	@Override
	public void onClick(View v) {
		this.dialog.dismiss();
		AppManager.getInstance().getReporter().getEventRouter()
				.handleRechargeResult(3014, null);
		if (realNameView.activity.contentLayout != null) {
			realNameView.activity.contentLayout.removeAllViews();
		}
		realNameView.activity.finish();
	}
}
