/*
 * Switches the quick-pay view back to the bank list by calling showBankList when clicked.
 */
package com.bridetra.platform.single.quickpay;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final QuickpayView owner;

    BackClickListener(QuickpayView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.showBankList();
    }
}
