package com.bridetra.platform.single.item;

import com.bridetra.platform.single.net.response.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to the certification state query (154): the real-name verification flags, each 1 when
 * set.
 */
public class VerifyConfig extends BaseResponse {

    private int needVerify;
    private int singleVerify;
    private int forceVerify;
    private int loginVerify;

    public VerifyConfig(int tag, JSONObject json) throws JSONException {
        super(tag, json);
        // optInt gives 0 for a missing or non-numeric flag, so an absent flag reads as not set.
        needVerify = json.optInt("needVerify");
        singleVerify = json.optInt("singleVerify");
        forceVerify = json.optInt("forceVerify");
        loginVerify = json.optInt("loginVerify");
    }

    public int getNeedVerify() {
        return needVerify;
    }

    public int getSingleVerify() {
        return singleVerify;
    }

    public int getForceVerify() {
        return forceVerify;
    }

    public int getLoginVerify() {
        return loginVerify;
    }
}
