package com.bridetra.platform.single.net.response;

import com.bridetra.platform.single.item.BillingPoint;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reply to the SMS pay channel query (141): the SMS billing points of the game, the user's
 * province, and, in version 1, the MDO (China Mobile) discount.
 */
public class SmsAmountsResponse extends BaseResponse {

    private int version;
    private int mdoConfig;
    private String province;
    private ArrayList<BillingPoint> billingPoints;

    public SmsAmountsResponse(int tag, JSONObject json) throws JSONException {
        super(tag, json);
        // A missing version reads as 0. Only 1 means mdoConfig holds the discount, so check
        // version before trusting mdoConfig.
        version = json.optInt("version");
        mdoConfig = json.optInt("mdoConfig");
        province = optString(json, "province");
        // A missing billingPoints leaves the list null. Each element must be an object, or
        // getJSONObject throws and the whole reply fails.
        JSONArray points = json.optJSONArray("billingPoints");
        if (points != null) {
            billingPoints = new ArrayList<BillingPoint>();
            for (int i = 0; i < points.length(); i++) {
                JSONObject item = points.getJSONObject(i);
                BillingPoint point = new BillingPoint();
                point.setPropsId(optString(item, "propsId"));
                // price stays the string the server sent; it is never parsed here.
                point.setPrice(optString(item, "price"));
                point.setOperator(optString(item, "operator"));
                point.setChannel(optString(item, "channel"));
                point.setCode(optString(item, "code"));
                point.setDest(optString(item, "dest"));
                billingPoints.add(point);
            }
        }
    }

    /**
     * 1 when the reply carries the MDO discount.
     */
    public int getVersion() {
        return version;
    }

    public int getMdoConfig() {
        return mdoConfig;
    }

    public String getProvince() {
        return province;
    }

    /**
     * The billing points, or null when the reply has none.
     */
    public ArrayList<BillingPoint> getBillingPoints() {
        return billingPoints;
    }
}
