package com.bridetra.platform.single.quickpay;

/**
 * Lets only digits into the debit card's password field, keeping it hidden.
 */
class DebitPasswordKeyListener extends CardNumberKeyListener {

    DebitPasswordKeyListener(QuickpayView owner) {
        super(owner);
    }
}
