package com.bridetra.platform.single.pay.view;

import android.view.View;

import com.bridetra.platform.single.util.DialogManager;

/**
 * Starts quick pay on DialogManager's pay center page, then closes this dialog if it is showing.
 * Without that page, nothing happens.
 */
class QuickPayClickListener implements View.OnClickListener{

	final PayDialog dialog;
	QuickPayClickListener(PayDialog myDialog) {
		dialog = myDialog;
	}


	public void onClick(View v) {
		if (DialogManager.payCenterView != null) {
			DialogManager.payCenterView.payByQuickpay();
			
			if (dialog.dialog.isShowing())
				dialog.dialog.dismiss();
		}
	}

}
