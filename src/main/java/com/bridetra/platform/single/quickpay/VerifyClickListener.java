/*
 * Submits the payment once checkVerifyCode accepts the entered code, after a ClickThrottle check
 * with 1000 ms. It hides the tip, resets the input background and shows a non-cancelable progress
 * message before submitPayment.
 */
package com.bridetra.platform.single.quickpay;

import android.view.View;

import com.bridetra.platform.single.util.ClickThrottle;
import com.bridetra.platform.single.util.ResourceUtil;

class VerifyClickListener implements View.OnClickListener {
    final QuickpayView owner;

    VerifyClickListener(QuickpayView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (ClickThrottle.isFastClick(1000L)) return;
        if (owner.checkVerifyCode()) {
            owner.tipTextView.setVisibility(View.INVISIBLE);
            owner.verifyCodeInput.setBackgroundResource(ResourceUtil.getDrawableId(owner.activity,
                    "dk_payment_edittext_selector"));
            owner.showProgress(owner.activity.getString(ResourceUtil.getStringId(owner.activity, "dk_tip_progress_pay_info")), false);
            owner.submitPayment();
            // The three verify codes are blanked only after submitPayment has been called, so they
            // are still in place during that call and the next attempt starts empty.
            owner.payParams.put("strBindVerifyCode", "");
            owner.payParams.put("strCreditVerifyCode", "");
            owner.payParams.put("strDebitVerifyCode", "");
        }
    }
}
