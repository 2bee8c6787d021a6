package com.bridetra.platform.single.quickpay;

import android.content.DialogInterface;

import com.bridetra.platform.single.core.AppManager;

/**
 * Closes the pay container, back to the game, when the success dialog is dismissed.
 */
class PayDismissListener implements DialogInterface.OnDismissListener {
    final QuickpayView owner;

    PayDismissListener(QuickpayView owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        AppManager.getInstance().getReporter().getActivity().finish();
    }
}
