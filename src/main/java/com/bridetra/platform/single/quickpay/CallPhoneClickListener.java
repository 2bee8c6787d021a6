/*
 * Dials the number held in the string resource dk_payemnt_dialog_telephone through PhoneDialer
 * when clicked. The number is read from resources on each click.
 */
package com.bridetra.platform.single.quickpay;

import android.view.View;

import com.bridetra.platform.single.util.PhoneDialer;
import com.bridetra.platform.single.util.ResourceUtil;

class CallPhoneClickListener implements View.OnClickListener {
    final QuickpayView owner;

    CallPhoneClickListener(QuickpayView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        String phoneNumber = owner.activity.getString(ResourceUtil.getStringId(owner.activity,
                "dk_payemnt_dialog_telephone"));
        PhoneDialer.dial(owner.activity, phoneNumber);
    }
}
