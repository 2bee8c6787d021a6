/*
 * Restarts verification code entry: clears the input and tip, allows a resend, marks no code as
 * sent and starts the countdown. It then blanks all three stored verify codes and asks for a new
 * code for the order's phone number.
 */
package com.bridetra.platform.single.quickpay;

import android.view.View;

class ClearInputListener implements View.OnClickListener {
    final QuickpayView owner;

    ClearInputListener(QuickpayView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.verifyCodeInput.setText(null);
        owner.tipTextView.setVisibility(View.INVISIBLE);
        owner.canResend = true;
        owner.codeSent = false;
        owner.startCountdown();
        owner.payParams.put("strBindVerifyCode", "");
        owner.payParams.put("strCreditVerifyCode", "");
        owner.payParams.put("strDebitVerifyCode", "");

        owner.resendVerifyCode(owner.orderInfo.getPhoneNumber());
    }
}
