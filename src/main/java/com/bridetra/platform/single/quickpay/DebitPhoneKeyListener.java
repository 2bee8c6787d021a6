package com.bridetra.platform.single.quickpay;

/**
 * Lets only digits into the debit card's phone number field.
 */
class DebitPhoneKeyListener extends CardNumberKeyListener {

    /**
     * Same digit set and number input type as the card number field.
     */
    DebitPhoneKeyListener(QuickpayView owner) {
        super(owner);
    }
}
