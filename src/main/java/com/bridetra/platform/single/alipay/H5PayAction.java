package com.bridetra.platform.single.alipay;

/**
 * Pays an order with WeChat through its H5 page. Argument: the order (order.OrderInfo).
 */
public class H5PayAction extends PayAction {

    public H5PayAction() {
    }

    @Override
    public void start2(Object... params) {
        throw new UnsupportedOperationException("issue 5");
    }
}
