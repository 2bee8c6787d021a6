package com.bridetra.platform.single.net.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to the order upload (3, makeOrder). Status 4 means the server refuses the order id and
 * the order must be uploaded again under a new one.
 */
public class UploadPayResponse extends BaseResponse {

    private int orderStatus;

    public UploadPayResponse(int tag, JSONObject json) throws JSONException {
        super(tag, json);
        // A missing orderStatus reads as 0, which is not the refusal value 4.
        orderStatus = json.optInt("orderStatus");
    }

    public int getOrderStatus() {
        return orderStatus;
    }
}
