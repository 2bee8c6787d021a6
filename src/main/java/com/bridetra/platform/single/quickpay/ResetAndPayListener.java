/*
 * Handles the flags the way PayButtonListener does, reached through an OrderCallback. A set
 * canResend clears countingDown and canResend, then onPayFailed gets the index and a null text.
 */
package com.bridetra.platform.single.quickpay;

import android.view.View;

class ResetAndPayListener implements View.OnClickListener {
    final QuickpayView.OrderCallback owner;
    final int index;

    ResetAndPayListener(QuickpayView.OrderCallback owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        if (owner.quickpay.canResend) {
            owner.quickpay.countingDown = false;
            owner.quickpay.canResend = false;
        }
        owner.quickpay.onPayFailed(index, null);
    }
}
