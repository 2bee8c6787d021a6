package com.bridetra.platform.single.item;

import com.bridetra.platform.single.net.response.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to the user certification query (156): whether the user passed real-name verification
 * ("1") or not ("0"), and what is known of the user.
 */
public class VerifyInfo extends BaseResponse {

    private String realNameAuth;
    private String idCard;
    private String phoneNum;
    private String realName;
    private String certType;
    private String enterCashier;
    private String comment;
    private String title;

    public VerifyInfo(int tag, JSONObject json) throws JSONException {
        super(tag, json);
        // This is the one required field: without it the reply is a PARSE_ERROR. Every other field
        // is null when missing.
        realNameAuth = json.getString("realNameAuth");
        idCard = optString(json, "idCard");
        phoneNum = optString(json, "phoneNum");
        realName = optString(json, "realName");
        certType = optString(json, "certType");
        enterCashier = optString(json, "enterCashier");
        comment = optString(json, "comment");
        title = optString(json, "title");
    }

    public String getRealNameAuth() {
        return realNameAuth;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getRealName() {
        return realName;
    }

    public String getCertType() {
        return certType;
    }

    public String getEnterCashier() {
        return enterCashier;
    }

    public String getComment() {
        return comment;
    }

    public String getTitle() {
        return title;
    }
}
