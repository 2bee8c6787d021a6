/*
 * Pays with the card stored in preferences when clicked, after a ClickThrottle check with 1000 ms.
 * It gives the order an id from OrderIdGenerator.generate(15) and blanks the three verify codes in
 * payParams. It then reads bind id, bank name, last number, pay type and card type from PrefsStore
 * and copies them with the order price into payParams. Finally it shows a progress message and
 * calls doBindPay with the same values and an empty verify code.
 */
package com.bridetra.platform.single.quickpay;

import android.view.View;

import com.bridetra.platform.single.util.OrderIdGenerator;
import com.bridetra.platform.single.util.PrefsStore;
import com.bridetra.platform.single.util.ClickThrottle;
import com.bridetra.platform.single.util.ResourceUtil;

import java.util.HashMap;

class BindPayListener implements View.OnClickListener {
    final QuickpayView owner;

    BindPayListener(QuickpayView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (ClickThrottle.isFastClick(1000L)) return;
        owner.orderInfo.setOrderId(OrderIdGenerator.generate(15));
        owner.payParams.put("strBindVerifyCode", "");
        owner.payParams.put("strCreditVerifyCode", "");
        owner.payParams.put("strDebitVerifyCode", "");
        if (null == owner.payParams) {
            owner.payParams = new HashMap<>();
        }
        String bindId = PrefsStore.getInstance(owner.activity).getString(QuickpayView.KEY_BIND_ID);
        String bankname = PrefsStore.getInstance(owner.activity).getString(QuickpayView.KEY_BANK_NAME);
        String lastnum = PrefsStore.getInstance(owner.activity).getString(QuickpayView.KEY_LAST_NUM);
        String paytype = PrefsStore.getInstance(owner.activity).getString(QuickpayView.KEY_PAY_TYPE);
        // Card type falls back to 0 when absent; payParams gets it as text while doBindPay gets
        // the int.
        int cardType = PrefsStore.getInstance(owner.activity).getInt(QuickpayView.KEY_CARD_TYPE, 0);
        owner.payParams.put("strBindBindId", bindId);
        owner.payParams.put("strBindPayAmount", owner.orderInfo.getPrice());
        owner.payParams.put("strBindVerifyCode", "");
        owner.payParams.put("strBindBankName", bankname);
        owner.payParams.put("strBindLastNumber", lastnum);
        owner.payParams.put("strBindPayType", paytype);
        owner.payParams.put("intBindCardType", String.valueOf(cardType));
        // The non-cancelable progress message is shown before doBindPay starts the payment.
        owner.showProgress(owner.activity.getString(ResourceUtil.getStringId(owner.activity, "dk_tip_progress_pay_info")), false);
        owner.doBindPay(bindId, owner.orderInfo.getPrice(), "", bankname, lastnum, paytype, cardType);
    }
}
