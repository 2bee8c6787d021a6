/*
 * Opens the card select dialog, passing the owner's hasBindCards flag as its argument.
 */
package com.bridetra.platform.single.quickpay;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
    final QuickpayView owner;

    ToggleClickListener(QuickpayView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.showCardSelectDialog(owner.hasBindCards ? true : false);
    }
}
