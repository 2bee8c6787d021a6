package com.bridetra.platform.single.alipay;

/**
 * Pays with the China Mobile YBK billing. Argument: the pay channel holder (quickpay.model.PayChannelHolder).
 */
public class YbkPayAction extends PayAction {

    public YbkPayAction() {
    }

    @Override
    public void start2(Object... params) {
        throw new UnsupportedOperationException("issue 5");
    }
}
