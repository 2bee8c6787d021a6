package com.bridetra.platform.single.net.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of the SDK server to one request. Every reply is a JSON object carrying "errorCode"
 * (0 when the request succeeded) and "errorMessage"; each subclass reads the other fields of
 * its request from the same object.
 */
public class BaseResponse {

    /**
     * The no-argument constructor leaves tag and errorCode 0 and errorMessage null, so an
     * SDK-built reply reads as a success.
     */
    private int tag;
    private int errorCode;
    private String errorMessage;

    /**
     * An empty reply, for lists the SDK builds itself before any server data arrives.
     */
    protected BaseResponse() {
    }

    /**
     * @param tag  the request tag the reply answers
     * @param json the reply; a missing "errorCode" makes it unparseable
     */
    public BaseResponse(int tag, JSONObject json) throws JSONException {
        this.tag = tag;
        errorCode = json.getInt("errorCode");
        errorMessage = optString(json, "errorMessage");
    }

    public int getTag() {
        return tag;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * The string value of the field, or null when the reply does not carry it.
     */
    protected static String optString(JSONObject json, String name) {
        // isNull is true for a missing field and for JSON null, which optString alone would turn
        // into "" or "null". A number comes back as its text, e.g. 12 as "12".
        return json.isNull(name) ? null : json.optString(name);
    }
}
