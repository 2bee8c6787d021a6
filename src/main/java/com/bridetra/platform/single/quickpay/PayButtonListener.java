/*
 * Ends a payment from a dialog button. When canResend is true it clears countingDown and
 * canResend. In every case it then calls onPayFailed with the button's index and text.
 */
package com.bridetra.platform.single.quickpay;

import android.view.View;

class PayButtonListener implements View.OnClickListener {
    final QuickpayView.QueryCallback owner;
    final int index;
    final String text;

    PayButtonListener(QuickpayView.QueryCallback owner, int index, String text) {
        this.owner = owner;
        this.index = index;
        this.text = text;
    }

    @Override
    public void onClick(View v) {
        if (owner.quickpay.canResend) {
            owner.quickpay.countingDown = false;
            owner.quickpay.canResend = false;
        }
        owner.quickpay.onPayFailed(index, text);
    }
}
