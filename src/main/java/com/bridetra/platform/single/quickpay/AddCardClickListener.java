/*
 * Opens card number entry if another card may be bound. With three or more bound cards it shows a
 * one-button notice instead. Otherwise it saves the current view and switches to number input.
 */
package com.bridetra.platform.single.quickpay;

import android.view.View;

import com.bridetra.platform.single.pay.view.PayDialog;

class AddCardClickListener implements View.OnClickListener {
    final QuickpayView owner;

    AddCardClickListener(QuickpayView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.bindCards.size() >= 3) {
            PayDialog.getInstance(owner.activity).showWithOneButton("温馨提示", "您最多能绑定3张卡",
                    null, null, false, "DKQuickpayView.layoutOtherCreditOnClickListener");
        } else {
            // The container's first child is pushed onto cardSelector before removeAllViews
            // detaches it.
            owner.cardSelector.addFirstView(owner.container.getChildAt(0));
            owner.container.removeAllViews();
            owner.showCardNumberInput();
        }
    }
}
