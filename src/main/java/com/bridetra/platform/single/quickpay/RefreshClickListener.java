/*
 * Resets the verification state through the owner's resetVerifyState when clicked.
 */
package com.bridetra.platform.single.quickpay;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final QuickpayView owner;

    RefreshClickListener(QuickpayView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.resetVerifyState();
    }
}
