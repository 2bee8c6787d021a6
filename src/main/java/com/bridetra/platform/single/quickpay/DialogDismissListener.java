/*
 * Dismisses its Dialog on click and does nothing else, leaving the quick-pay view's state as it
 * was.
 */
package com.bridetra.platform.single.quickpay;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {
    final QuickpayView owner;
    final Dialog dialog;

    DialogDismissListener(QuickpayView owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
