/*
 * Submits the typed card number, but only when validateCardNumber accepts the input. It resets the
 * field's background and shows a non-cancelable progress message. It then calls requestCardInfo
 * with a CardInfoCallback, which dismisses that progress when the reply arrives.
 */
package com.bridetra.platform.single.quickpay;

import android.view.View;
import android.widget.EditText;

import com.bridetra.platform.single.util.ResourceUtil;

class ConfirmClickListener implements View.OnClickListener {
    final QuickpayView owner;
    final EditText input;

    ConfirmClickListener(QuickpayView owner, EditText input) {
        this.owner = owner;
        this.input = input;
    }

    @Override
    public void onClick(View v) {
        if (owner.validateCardNumber(input)) {
            // Trimming drops spaces at both ends before the number is sent.
            String cardNumber = input.getText().toString().trim();
            input.setBackgroundResource(ResourceUtil.getDrawableId(owner.activity,
                    "dk_payment_edittext_selector"));
            owner.showProgress(owner.activity.getString(ResourceUtil.getStringId(owner.activity,
                    "dk_tip_progress_pay_info")), false);
            owner.requestCardInfo(cardNumber, new CardInfoCallback(this));
        }
    }
}
