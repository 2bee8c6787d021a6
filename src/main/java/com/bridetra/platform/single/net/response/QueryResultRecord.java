package com.bridetra.platform.single.net.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to the card info query (134). resultCode "1" means the card can be used; cardType is
 * "1" for a debit card and "2" for a credit card.
 */
public class QueryResultRecord extends BaseResponse {

    private String resultCode;
    private String bindId;
    private String sessionId;
    private String cardType;

    public QueryResultRecord(int tag, JSONObject json) throws JSONException {
        super(tag, json);
        // All four fields stay strings, so compare resultCode and cardType with "1" and "2" as
        // text, not as numbers.
        resultCode = optString(json, "resultCode");
        bindId = optString(json, "bindId");
        sessionId = optString(json, "sessionId");
        cardType = optString(json, "cardType");
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getBindId() {
        return bindId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getCardType() {
        return cardType;
    }
}
