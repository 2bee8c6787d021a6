package com.bridetra.platform.single.net.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to the order query (4) and to the card recharge (5): the state of one order.
 */
public class OrderQueryResponse extends BaseResponse {

    private String orderId;
    private int orderStatus;
    private String orderPrice;

    /**
     * The order query and the card recharge replies share this reader, so both carry the same
     * three fields.
     */
    public OrderQueryResponse(int tag, JSONObject json) throws JSONException {
        super(tag, json);
        orderId = optString(json, "orderId");
        // Reads 0 when orderStatus is missing. OrderStatusPoller treats only 3 as paid.
        orderStatus = json.optInt("orderStatus");
        orderPrice = optString(json, "orderPrice");
    }

    public String getOrderId() {
        return orderId;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public String getOrderPrice() {
        return orderPrice;
    }
}
