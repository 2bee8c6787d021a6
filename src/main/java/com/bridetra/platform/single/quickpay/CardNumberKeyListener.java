package com.bridetra.platform.single.quickpay;

import android.text.InputType;
import android.text.method.NumberKeyListener;

/**
 * Lets only digits into the card number field.
 */
class CardNumberKeyListener extends NumberKeyListener {

    /**
     * owner is not kept. The subclasses pass it through unchanged.
     */
    CardNumberKeyListener(QuickpayView owner) {
    }

    @Override
    protected char[] getAcceptedChars() {
        // A new array is built on each call, so a caller that changes it cannot widen what the
        // field accepts.
        return new char[] {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
    }

    @Override
    public int getInputType() {
        return InputType.TYPE_CLASS_NUMBER;
    }
}
