/*
 * Closes the given PayDialog by dismissing its underlying Dialog when clicked, with no other
 * change to the quick-pay view.
 */
package com.bridetra.platform.single.quickpay;

import android.view.View;

import com.bridetra.platform.single.pay.view.PayDialog;

class CloseDialogClickListener implements View.OnClickListener {
    final QuickpayView owner;
    final PayDialog dialog;

    CloseDialogClickListener(QuickpayView owner, PayDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.getDialog().dismiss();
    }
}
