package com.bridetra.platform.single.net.response;

import com.bridetra.platform.single.item.CardItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply to the quick-pay binding list query (135): the bank cards the user has bound.
 */
public class QuickPayResult extends BaseResponse {

    private ArrayList<CardItem> cards;

    public QuickPayResult(int tag, JSONObject json) throws JSONException {
        super(tag, json);
        // Without a cards array the list stays null; an empty array gives an empty list.
        JSONArray list = json.optJSONArray("cards");
        if (list != null) {
            cards = new ArrayList<CardItem>();
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                // The argument order must match the CardItem constructor: bindId, cardId,
                // bankName, lastNum, payType, then cardType as an int. cardType reads 0 when it is
                // missing.
                cards.add(new CardItem(optString(item, "bindId"), optString(item, "cardId"),
                        optString(item, "bankName"), optString(item, "lastNum"),
                        optString(item, "payType"), item.optInt("cardType")));
            }
        }
    }

    /**
     * The bound cards, or null when the reply has none.
     */
    public List<CardItem> getCardList() {
        return cards;
    }
}
