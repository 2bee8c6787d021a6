package com.bridetra.platform.single.alipay;

import com.bridetra.platform.single.channel.OrderDbManager;
import com.bridetra.platform.single.core.AppManager;
import com.bridetra.platform.single.order.OrderInfo;
import com.bridetra.platform.single.util.OrderIdGenerator;

/**
 * Pays an order with Alipay. Arguments: the order (order.OrderInfo) and the pay view's id.
 * <p>
 * An unpaid Alipay order of the same item (stored with status "6") is paid again under its id;
 * otherwise a new order is stored with status "6", so the order query of the next start still
 * finds it. Alipay's client is not part of this app, so the payment is whatever the SDK server
 * has for the order (confirmOrder).
 */
public class AlipayPayManager extends PayAction {

    public AlipayPayManager() {
    }

    @Override
    public void start(Object... params) {
        OrderInfo order = (OrderInfo) params[0];
        // The order store is opened with the reporter's activity. A stored unpaid order of the
        // same product is reused, so its id is queried rather than a new one.
        String orderId = OrderDbManager.getInstance(AppManager.getInstance().getReporter().getActivity()).getAlipayOrderId(order.productId);
        if (orderId == null) {
            // A new order is saved at status "6", so the next purchase of this product finds and
            // reuses it.
            order.setOrderId(OrderIdGenerator.generate(15));
            order.setStatus("6");
            order.saveOrder();
        } else {
            // A reused order is not saved again and keeps its stored status.
            order.setOrderId(orderId);
        }
        confirmOrder(order);
    }
}
