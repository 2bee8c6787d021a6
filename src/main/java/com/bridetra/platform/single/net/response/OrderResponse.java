package com.bridetra.platform.single.net.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to a quick-pay payment (136 credit, 137 debit, 138 bound card) and to the quick-pay
 * order query (131). data is set when the payment waits for an SMS verification code.
 */
public class OrderResponse extends BaseResponse {

    private String data;
    private String status;
    private String orderId;

    public OrderResponse(int tag, JSONObject json) throws JSONException {
        super(tag, json);
        data = optString(json, "data");
        status = optString(json, "status");
        orderId = optString(json, "orderId");
    }

    /**
     * Only the error code is checked here. status and data play no part, so a payment that still
     * waits for an SMS code can count as success.
     */
    public boolean isSuccess() {
        return getErrorCode() == 0;
    }

    public String getData() {
        return data;
    }

    public String getStatus() {
        return status;
    }

    public String getOrderId() {
        return orderId;
    }
}
