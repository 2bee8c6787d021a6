/*
 * Serializable pair of the chosen pay channel description and its order, set and read through
 * plain accessors without checks. Serializing succeeds only if both held objects can be serialized
 * too.
 */
package com.bridetra.platform.single.quickpay.model;

import com.bridetra.platform.single.order.OrderInfo;

import java.io.Serializable;

/**
 * 快捷支付持有的信息类
 */

public class PayChannelHolder implements Serializable {
    private PayChannelViewValue channelValue;
    private OrderInfo order;

    public PayChannelViewValue getChannelValue() {
        return channelValue;
    }

    public void setOrder(OrderInfo order) {
        this.order = order;
    }

    public void setChannelValue(PayChannelViewValue channelValue) {
        this.channelValue = channelValue;
    }

    public OrderInfo getOrder() {
        return order;
    }
}
