package com.bridetra.platform.single.net.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to the carrier billing support query (144): the YBK (China Mobile) SDK support and
 * discount, the order of the mobile billing channels, the order and discounts of the pay
 * channels, which cashier views to show, and whether the account data must be confirmed.
 */
public class InitCmFlagResponse extends BaseResponse {

    private int ybkSupport;
    private int ybkConfig;
    private String mobileBillingSequence;
    private String payorderDiscount;
    private String payShow;
    private String payShowSecond;
    private boolean needShowDataConfirm;

    public InitCmFlagResponse(int tag, JSONObject json) throws JSONException {
        super(tag, json);
        // Missing numbers read as 0 and a missing needShowDataConfirm reads as false, so an absent
        // flag means unsupported or not needed.
        ybkSupport = json.optInt("ybkSupport");
        ybkConfig = json.optInt("ybkConfig");
        mobileBillingSequence = optString(json, "mobileBillingSequence");
        payorderDiscount = optString(json, "payorderDiscount");
        payShow = optString(json, "payShow");
        payShowSecond = optString(json, "payShowSecond");
        needShowDataConfirm = json.optBoolean("needShowDataConfirm");
    }

    /**
     * 1 when the YBK SDK may be used.
     */
    public int getYbkSupport() {
        return ybkSupport;
    }

    public int getYbkConfig() {
        return ybkConfig;
    }

    /**
     * The mobile billing channel order, kept as one string as the server sent it.
     */
    public String getMobileBillingSequence() {
        return mobileBillingSequence;
    }

    /**
     * The pay channels in display order, comma separated.
     */
    public String getPayorderDiscount() {
        return payorderDiscount;
    }

    /**
     * payShow and payShowSecond are passed on as received, with no parsing here.
     */
    public String getPayShow() {
        return payShow;
    }

    public String getPayShowSecond() {
        return payShowSecond;
    }

    public boolean getNeedShowDataConfirm() {
        return needShowDataConfirm;
    }
}
