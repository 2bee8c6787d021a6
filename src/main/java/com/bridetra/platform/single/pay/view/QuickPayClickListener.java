package com.bridetra.platform.single.pay.view;

import android.view.View;

import com.bridetra.platform.single.util.DialogManager;

/**
 * Starts quick pay through DialogManager, then closes this dialog if it is showing. Without an
 * instance, nothing happens.
 */
class QuickPayClickListener implements View.OnClickListener{

	final PayDialog dialog;
	QuickPayClickListener(PayDialog myDialog) {
		dialog = myDialog;
	}


	public void onClick(View v) {
		if (DialogManager.instance != null) {
			DialogManager.instance.onQuickPay();
			
			if (dialog.dialog.isShowing())
				dialog.dialog.dismiss();
		}
	}

}
