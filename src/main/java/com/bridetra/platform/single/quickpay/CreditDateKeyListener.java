package com.bridetra.platform.single.quickpay;

import android.text.InputType;
import android.text.method.NumberKeyListener;

/**
 * Lets only digits into the credit card's valid date field (MMYY).
 */
class CreditDateKeyListener extends NumberKeyListener {
    final QuickpayView owner;

    CreditDateKeyListener(QuickpayView owner) {
        this.owner = owner;
    }

    @Override
    protected char[] getAcceptedChars() {
        return new char[] {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
    }

    @Override
    public int getInputType() {
        return InputType.TYPE_CLASS_NUMBER;
    }
}
