package com.bridetra.platform.single.request;

import com.bridetra.platform.single.setting.DKSingleSDKSettings;
import com.bridetra.platform.single.util.CommonUtil;
import com.bridetra.platform.single.util.Md5Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON bodies of the quick-pay requests (the request tag is given on each builder).
 * Like json.JsonBuilder's, every body carries "appId", "channelId" and "deviceId"; the server
 * keeps the bound cards by deviceId. A null value leaves its field out.
 */
public class OrderRequestBuilder {

    public OrderRequestBuilder() {
    }

    /**
     * pairs alternate name and value. An odd count throws ArrayIndexOutOfBoundsException, and a
     * non-String name throws ClassCastException. The common fields go in first, so a pair with the
     * same name replaces them.
     */
    private static JSONObject body(Object... pairs) {
        JSONObject body = new JSONObject();
        put(body, "appId", DKSingleSDKSettings.SDK_APPID);
        put(body, "channelId", DKSingleSDKSettings.SDK_CHANNELID);
        put(body, "deviceId", CommonUtil.getDeviceId());
        for (int i = 0; i < pairs.length; i += 2) {
            put(body, (String) pairs[i], pairs[i + 1]);
        }
        return body;
    }

    /**
     * JSONObject.put with a null value removes the name, which is how null leaves a field out. A
     * JSONException, such as one for a NaN number, is only printed, and that field is skipped.
     */
    private static void put(JSONObject json, String name, Object value) {
        try {
            json.put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * amount goes out as "price", productCode as "propsId" and productName as "propsName".
     */
    private static JSONObject order(String channelCode, String orderId, String amount,
            String productCode, String extra, String productName, String productDesc) {
        return body("payChannel", channelCode, "orderId", orderId, "price", amount,
                "propsId", productCode, "extra", extra, "propsName", productName,
                "productDesc", productDesc);
    }

    /**
     * 3: makes the order before it is paid.
     */
    public String buildOrder(String channelCode, String orderId, String amount, String productCode,
            String extra, String productName, String productDesc) {
        return order(channelCode, orderId, amount, productCode, extra, productName,
                productDesc).toString();
    }

    /**
     * 3: makes the order again, signed, once it is paid.
     */
    public String buildOrderSigned(String channelCode, String orderId, String amount,
            String productCode, String extra, String productName, String productDesc) {
        // The sign covers only appId, orderId, amount and productCode, joined without separators.
        // For example, "100", "7", "6.00" and "p1" hash "10076.00p1". A change to any other field
        // keeps the same sign, and a null part is joined as "null". getBytes uses the platform
        // charset, which is UTF-8 on Android.
        JSONObject body = order(channelCode, orderId, amount, productCode, extra, productName,
                productDesc);
        // the order's fields, hashed so the server can tell the order was not altered
        put(body, "sign", Md5Util.encode((DKSingleSDKSettings.SDK_APPID + orderId + amount
                + productCode).getBytes(), false));
        return body.toString();
    }

    /**
     * 134: asks what card a card number is.
     */
    public String buildCardInfoRequest(String cardNumber) {
        // cardNumber goes out as "cardNo".
        return body("cardNo", cardNumber).toString();
    }

    /**
     * 133: unbinds a card.
     */
    public String buildUnbindRequest(String uid, String bindId) {
        return body("uid", uid, "bindId", bindId).toString();
    }

    /**
     * 136: pays with a credit card.
     */
    public String buildCreditPayRequest(String cardNumber, String validDate, String cvv,
            String phone, String price, String orderId, String verifyCode, String extraInfo,
            String sessionId) {
        // cvv goes out as "cvv2". validDate is sent as typed.
        return body("cardNo", cardNumber, "validDate", validDate, "cvv2", cvv, "phone", phone,
                "price", price, "orderId", orderId, "verifyCode", verifyCode,
                "extraInfo", extraInfo, "sessionId", sessionId).toString();
    }

    /**
     * 138: pays with a bound card.
     */
    public String buildBindPayRequest(String bindId, String price, String orderId,
            String verifyCode, String bankName, String lastNum, String extraInfo, String payType,
            int cardType) {
        // cardType is the only int field here, so JSONObject writes it as a number, not a string.
        return body("bindId", bindId, "price", price, "orderId", orderId,
                "verifyCode", verifyCode, "bankName", bankName, "lastNum", lastNum,
                "extraInfo", extraInfo, "payType", payType, "cardType", cardType).toString();
    }

    /**
     * 137: pays with a debit card.
     */
    public String buildDebitPayRequest(String cardNumber, String userName, String userId,
            String phone, String password, String price, String orderId, String verifyCode,
            String extraInfo, String sessionId) {
        // userId goes out as "idCardNo".
        return body("cardNo", cardNumber, "userName", userName, "idCardNo", userId,
                "phone", phone, "password", password, "price", price, "orderId", orderId,
                "verifyCode", verifyCode, "extraInfo", extraInfo, "sessionId", sessionId)
                .toString();
    }

    /**
     * 139: sends the verify code again.
     */
    public String buildVerifyCodeRequest(String phone) {
        return body("phone", phone).toString();
    }

    /**
     * 131: asks how a quick payment stands.
     */
    public String buildYibaoQueryRequest(String orderId) {
        return body("orderId", orderId).toString();
    }

    /**
     * 135: lists the bound cards.
     */
    public String buildBindingListRequest() {
        // Carries only the three common fields, so deviceId alone selects the cards.
        return body().toString();
    }
}
