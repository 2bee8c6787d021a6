/*
 * Starts payment with the selected bound card. Clicks are ignored when bindCards is null or empty,
 * or when ClickThrottle reports a fast click for 1000 ms. Otherwise the order gets an id from
 * OrderIdGenerator.generate(15), the three verify codes are blanked and payWithSelectedCard runs.
 */
package com.bridetra.platform.single.quickpay;

import android.view.View;

import com.bridetra.platform.single.util.ClickThrottle;
import com.bridetra.platform.single.util.OrderIdGenerator;

/**
 * 支付点击监听器
 */
class PayClickListener implements View.OnClickListener {
    final QuickpayView owner;

    PayClickListener(QuickpayView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (null == owner.bindCards) {
            return;
        }
        if (owner.bindCards.size() == 0) {
            return;
        }
        if (ClickThrottle.isFastClick(1000L)) return;
        owner.orderInfo.setOrderId(OrderIdGenerator.generate(15));
        owner.payParams.put("strBindVerifyCode", "");
        owner.payParams.put("strCreditVerifyCode", "");
        owner.payParams.put("strDebitVerifyCode", "");
        owner.payWithSelectedCard();
    }
}
