package com.bridetra.platform.single.quickpay;

import android.content.DialogInterface;

import com.bridetra.platform.single.core.AppManager;

/**
 * Tells the session callback when the pay dialog is dismissed.
 */
class PayDismissListener implements DialogInterface.OnDismissListener {
    final QuickpayView owner;

    PayDismissListener(QuickpayView owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        AppManager.getInstance().getSession().getCallback().onDismiss();
    }
}
