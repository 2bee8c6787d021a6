/*
 * Dismisses the Dialog it was built with when clicked; nothing on the quick-pay view is changed.
 */
package com.bridetra.platform.single.quickpay;

import android.app.Dialog;
import android.view.View;

class DialogCloseListener implements View.OnClickListener {
    final QuickpayView owner;
    final Dialog dialog;

    DialogCloseListener(QuickpayView owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
