package com.bridetra.platform.single.quickpay;

/**
 * Lets only digits into the credit card's CVV field.
 */
class CreditCvvKeyListener extends CardNumberKeyListener {

    /**
     * Same digit set and number input type as the card number field.
     */
    CreditCvvKeyListener(QuickpayView owner) {
        super(owner);
    }
}
