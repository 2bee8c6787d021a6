package com.bridetra.platform.single.quickpay;

import android.text.InputType;

/**
 * Lets only digits into the debit card's password field, keeping it hidden.
 */
class DebitPasswordKeyListener extends CardNumberKeyListener {

    DebitPasswordKeyListener(QuickpayView owner) {
        super(owner);
    }

    @Override
    public int getInputType() {
        // The password variation hides the typed digits. The accepted characters are still only
        // digits.
        return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
    }
}
