package com.bridetra.platform.single.alipay;

import com.bridetra.platform.single.order.OrderInfo;
import com.bridetra.platform.single.util.OrderIdGenerator;

/**
 * Pays an order with WeChat through its H5 page. Argument: the order (order.OrderInfo).
 * <p>
 * The order is stored as made (status "0") for the order query; the WeChat page is not part of
 * this app, so the payment is whatever the SDK server has for the order (confirmOrder).
 */
public class H5PayAction extends PayAction {

    public H5PayAction() {
    }

    @Override
    public void start(Object... params) {
        OrderInfo order = (OrderInfo) params[0];
        // Every H5 payment gets a fresh id. Unlike the Alipay path, no earlier order is reused.
        order.setOrderId(OrderIdGenerator.generate(15));
        order.setStatus("0");
        // Saved before the query, so an unanswered query still leaves the order for the next
        // start's order query.
        order.saveOrder();
        confirmOrder(order);
    }
}
