package com.bridetra.platform.single.alipay;

/**
 * Pays an order with Alipay. Arguments: the order (order.OrderInfo) and the pay view's id.
 */
public class AlipayPayManager extends PayAction {

    public AlipayPayManager() {
    }

    @Override
    public void start2(Object... params) {
        throw new UnsupportedOperationException("issue 5");
    }
}
