package com.bridetra.platform.single.net.response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Reply to the third-party pay support query (147): the real-name verification flags, the
 * Tencent pay settings, the pay tools package, and which third-party channels are supported,
 * with the yeepay amounts, the version and the channel discounts to store with them.
 */
public class ThirdpaySupportResponse extends BaseResponse {

    private String needVerify;
    private String verified;
    private String forceVerify;
    private String parentUrl;
    private int tencentPayType;
    private String tencentPayName;
    private int payToolsVersion;
    private String payToolsUrl;
    private Map<String, Boolean> supportList;
    private String yeepayAmounts;
    private String versionCode;
    private String alipayDiscount;
    private String tencentDiscount;

    public ThirdpaySupportResponse(int tag, JSONObject json) throws JSONException {
        super(tag, json);
        needVerify = optString(json, "needVerify");
        verified = optString(json, "verified");
        forceVerify = optString(json, "forceVerify");
        parentUrl = optString(json, "parentUrl");
        // tencentPayType and payToolsVersion read 0 when they are missing.
        tencentPayType = json.optInt("tencentPayType");
        tencentPayName = optString(json, "tencentPayName");
        payToolsVersion = json.optInt("payToolsVersion");
        payToolsUrl = optString(json, "payToolsUrl");
        // The map is never null; without a channels array it is empty. A channel absent from the
        // reply has no entry, so get returns null, which throws if it is unboxed straight to
        // boolean.
        supportList = new HashMap<String, Boolean>();
        JSONArray channels = json.optJSONArray("channels");
        if (channels != null) {
            for (int i = 0; i < channels.length(); i++) {
                JSONObject channel = channels.getJSONObject(i);
                // Unlike the other fields, these use getString and getBoolean, so a channel
                // missing channelName or supported throws and fails the whole reply. A repeated
                // channelName keeps the last value.
                supportList.put(channel.getString("channelName"),
                        channel.getBoolean("supported"));
            }
        }
        JSONArray amounts = json.optJSONArray("yeepayAmounts");
        // Kept as JSON text. It is null when yeepayAmounts is absent or is not an array.
        yeepayAmounts = amounts == null ? null : amounts.toString();
        versionCode = optString(json, "versionCode");
        alipayDiscount = optString(json, "alipayDiscount");
        tencentDiscount = optString(json, "tencentDiscount");
    }

    public String getNeedVerify() {
        return needVerify;
    }

    public String getVerified() {
        return verified;
    }

    public String getForceVerify() {
        return forceVerify;
    }

    public String getParentUrl() {
        return parentUrl;
    }

    public int getTencentPayType() {
        return tencentPayType;
    }

    public String getTencentPayName() {
        return tencentPayName;
    }

    public int getPayToolsVersion() {
        return payToolsVersion;
    }

    public String getPayToolsUrl() {
        return payToolsUrl;
    }

    /**
     * Channel name to whether it is supported.
     */
    public Map<String, Boolean> getSupportList() {
        return supportList;
    }

    /**
     * The yeepay card amounts, as the JSON array text the channel store keeps.
     */
    public String getSupportContent() {
        return yeepayAmounts;
    }

    /**
     * Here the version is a string, unlike the int versionCode of CardPayResult.
     */
    public String getSupportVersion() {
        return versionCode;
    }

    /**
     * The alipay discount flag.
     */
    public String getSupportFlags() {
        return alipayDiscount;
    }

    /**
     * The tencentmm discount flag.
     */
    public String getSupportConfig() {
        return tencentDiscount;
    }
}
