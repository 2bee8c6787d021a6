package com.bridetra.platform.single.net.response;

import com.bridetra.platform.single.payment.ChannelAmount;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply to the pay channel amount query (145): the configuration version and the channels
 * with their billing amounts.
 */
public class ChannelAmountResponse extends BaseResponse {

    private int version;
    private List<ChannelAmount> amountList;

    public ChannelAmountResponse(int tag, JSONObject json) throws JSONException {
        super(tag, json);
        // A missing or non-numeric version reads as 0.
        version = json.optInt("version");
        // Without an amountList array the list stays null rather than empty; an empty array gives
        // an empty list.
        JSONArray amounts = json.optJSONArray("amountList");
        if (amounts != null) {
            amountList = new ArrayList<ChannelAmount>();
            // An element that is not an object makes getJSONObject throw, and that fails the whole
            // reply.
            for (int i = 0; i < amounts.length(); i++) {
                // Each object is in the form ChannelAmount reads (operator, channel_name,
                // amounts, isvalid, valid_start, valid_end, day_max, dest).
                amountList.add(new ChannelAmount(amounts.getJSONObject(i).toString()));
            }
        }
    }

    public int getVersion() {
        return version;
    }

    /**
     * The channels, or null when the reply has none.
     */
    public List<ChannelAmount> getAmountList() {
        return amountList;
    }
}
