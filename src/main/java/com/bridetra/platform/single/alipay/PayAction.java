package com.bridetra.platform.single.alipay;

import com.bridetra.platform.single.json.JsonBuilder;
import com.bridetra.platform.single.net.HttpClient2;
import com.bridetra.platform.single.order.OrderInfo;
import com.bridetra.platform.single.util.StringUtil;

/**
 * One pay channel's handler. PayController hands it the event's data through start; each
 * channel takes its own arguments.
 */
public abstract class PayAction {

    /**
     * The params are positional and unchecked. A wrong type or count fails with ClassCastException
     * or ArrayIndexOutOfBoundsException.
     */
    public abstract void start(Object... params);

    /**
     * Asks the SDK server for the order's state (4), which the channel's billing reports to it;
     * the game is then told 3010 when the order is paid, else 3011 (OrderStateCallback).
     */
    void confirmOrder(OrderInfo order) {
        // The query uses the order's current id, so the id must be set before this call. The extra
        // info is encoded before it goes into the params.
        String params = JsonBuilder.getInstance().buildOrderQueryParams(order.getOrderId(),
                StringUtil.encode(order.getExtraInfo()));
        HttpClient2.getInstance().request("https://gamesdk.sdkhost.example/standalone/queryOrderById", 4,
                params, new OrderStateCallback(order));
    }
}
