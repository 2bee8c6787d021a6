package com.bridetra.platform.single.alipay;

import com.bridetra.platform.single.order.OrderInfo;
import com.bridetra.platform.single.quickpay.model.PayChannelHolder;
import com.bridetra.platform.single.util.OrderIdGenerator;

/**
 * Pays with the China Mobile YBK billing. Argument: the pay channel holder (quickpay.model.PayChannelHolder).
 * <p>
 * The order is stored for the order query; the carrier's YBK client is not part of this app, so
 * the payment is whatever the SDK server has for the order (confirmOrder).
 */
public class YbkPayAction extends PayAction {

    public YbkPayAction() {
    }

    @Override
    public void start(Object... params) {
        // The order inside the holder is the one paid, and it always gets a fresh id.
        OrderInfo order = ((PayChannelHolder) params[0]).getOrder();
        order.setOrderId(OrderIdGenerator.generate(15));
        // No status is set here; the order is saved with the status it came with, then queried.
        order.saveOrder();
        confirmOrder(order);
    }
}
