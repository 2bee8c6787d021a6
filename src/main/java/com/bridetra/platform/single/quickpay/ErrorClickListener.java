/*
 * Shows a toast whose text is the string resource
 * please_enter_right_creditcard_or_bankcard_number. It reaches the quick-pay view through
 * CardInfoCallback, then ConfirmClickListener, held as owner.owner.owner.
 */
package com.bridetra.platform.single.quickpay;

import android.view.View;

import com.bridetra.platform.single.util.ResourceUtil;

class ErrorClickListener implements View.OnClickListener {
    final CardInfoCallback owner;

    ErrorClickListener(CardInfoCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.owner.owner.showToast(owner.owner.owner.activity.getString(ResourceUtil.getStringId(owner.owner.owner.activity,
                "please_enter_right_creditcard_or_bankcard_number")));
    }
}
