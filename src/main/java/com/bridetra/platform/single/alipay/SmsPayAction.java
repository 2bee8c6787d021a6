package com.bridetra.platform.single.alipay;

/**
 * Pays with the Unicom WoRead SMS billing. Argument: the pay channel holder (quickpay.model.PayChannelHolder).
 */
public class SmsPayAction extends PayAction {

    public SmsPayAction() {
    }

    @Override
    public void start2(Object... params) {
        throw new UnsupportedOperationException("issue 5");
    }
}
