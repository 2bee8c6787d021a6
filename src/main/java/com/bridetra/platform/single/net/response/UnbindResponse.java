package com.bridetra.platform.single.net.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to unbinding a quick-pay card (133): the bind id of the card removed.
 */
public class UnbindResponse extends BaseResponse {

    private String bindId;

    public UnbindResponse(int tag, JSONObject json) throws JSONException {
        super(tag, json);
        // The same bindId key as the binding list (135), so it matches the bindId of a listed
        // card.
        bindId = optString(json, "bindId");
    }

    public String getBindId() {
        return bindId;
    }
}
