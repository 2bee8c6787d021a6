package com.bridetra.platform.single.alipay;

/**
 * Tells the game the outcome of an SMS payment once its billing server answered the check.
 */
class SmsStatusListener implements PaymentDialog.StatusListener {
    final PaymentDialog dialog;

    SmsStatusListener(PaymentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onStatusChecked(boolean confirmed) {
        // An unconfirmed check ends the payment as unpaid; no SDK server query follows.
        dialog.order.notifyResult(confirmed);
    }
}
