package com.bridetra.platform.single.net.response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to the recharge card list query (146). The list is kept as the server sent it; each
 * card is an object with the KEY_* fields, its supportList an array of
 * {precision, priceGroup} objects, priceGroup a comma separated list of prices.
 */
public class CardPayResult extends BaseResponse {

    public static final String KEY_CARD_ID = "cardId";
    public static final String KEY_CARD_NAME = "cardName";
    public static final String KEY_SUPPORT_LIST = "supportList";
    public static final String KEY_PRECISION = "precision";
    public static final String KEY_PRICE_GROUP = "priceGroup";

    private int versionCode;
    private JSONArray cardList;

    public CardPayResult(int tag, JSONObject json) throws JSONException {
        super(tag, json);
        // optInt gives 0 when versionCode is missing or not a number, so 0 stands for an absent
        // version.
        versionCode = json.optInt("versionCode");
        cardList = json.optJSONArray("cardList");
    }

    public int getVersionCode() {
        return versionCode;
    }

    /**
     * The cards, or null when the reply has none (the stored list is still current).
     */
    public JSONArray getCardList() {
        return cardList;
    }

    /**
     * The list text as received, ready to store. Call this only after getCardList has returned
     * non-null.
     */
    public String getCardListJson() {
        return cardList.toString();
    }
}
