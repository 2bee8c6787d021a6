package com.bridetra.platform.single.quickpay;

/**
 * Lets only digits into the credit card's phone number field.
 */
class CreditPhoneKeyListener extends CardNumberKeyListener {

    /**
     * Digits only, so a '+', spaces or dashes cannot be typed.
     */
    CreditPhoneKeyListener(QuickpayView owner) {
        super(owner);
    }
}
