package com.bridetra.platform.single.net.response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to the pay channel amount query (145): the configuration version and the channels
 * with their billing amounts.
 */
public class ChannelAmountResponse extends BaseResponse {

    private int version;
    private JSONArray amountList;

    public ChannelAmountResponse(int tag, JSONObject json) throws JSONException {
        super(tag, json);
        version = json.optInt("version");
        amountList = json.optJSONArray("amountList");
    }

    public int getVersion() {
        return version;
    }

    /**
     * The channels, each an object in the form ChannelAmount reads (operator, channel_name,
     * amounts, isvalid, valid_start, valid_end, day_max, dest).
     */
    public JSONArray getAmountList() {
        return amountList;
    }
}
