/*
 * Calls the owner's resetVerifyState on each click to retry verification.
 */
package com.bridetra.platform.single.quickpay;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final QuickpayView owner;

    RetryClickListener(QuickpayView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.resetVerifyState();
    }
}
