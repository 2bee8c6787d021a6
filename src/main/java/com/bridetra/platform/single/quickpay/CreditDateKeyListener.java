package com.bridetra.platform.single.quickpay;

/**
 * Lets only digits into the credit card's valid date field (MMYY).
 */
class CreditDateKeyListener extends CardNumberKeyListener {

    /**
     * MMYY has no separator, so digits alone are enough.
     */
    CreditDateKeyListener(QuickpayView owner) {
        super(owner);
    }
}
