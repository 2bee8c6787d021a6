/*
 * Click handler that dismisses the dialog passed to its constructor, leaving the real-name form
 * open; showErrorDialog attaches it.
 */
package com.bridetra.platform.single.pay.view;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {
	final RealNameVerifyView realNameView;
	final Dialog dialog;

	DialogDismissListener(RealNameVerifyView view, Dialog d) {
		this.realNameView = view;
		this.dialog = d;
	}

	@Override
	public void onClick(View v) {
		this.dialog.dismiss();
	}
}
