package com.bridetra.platform.single.json;

import com.bridetra.platform.single.item.DKOrderInfoData;
import com.bridetra.platform.single.item.DKOrderPayChannelData;
import com.bridetra.platform.single.request.OrderRequestBuilder;
import com.bridetra.platform.single.setting.DKSingleSDKSettings;
import com.bridetra.platform.single.util.CommonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON the SDK sends: the body of each request to the SDK server (the request tag is
 * given on each builder), and each result passed to the game's IDKSDKCallBack.
 * <p>
 * Every request body carries "appId" and "channelId" (DKSingleSDKSettings) and "deviceId"
 * (CommonUtil.getDeviceId) beside its own fields. Every result carries "code"; order results add
 * "orderId", "productId", "price", "payChannel" (DKOrderPayChannelData code) and "status" (the
 * order status, as text). A null value leaves its field out.
 */
public class JsonBuilder {
    /**
     * init makes this object. The OrderRequestBuilder below is made separately, on the first
     * getBuilder call. Both are guarded by the class lock.
     */
    private static JsonBuilder instance;
    private static OrderRequestBuilder builder;

    private JsonBuilder() {
    }

    /**
     * Creates the shared builder; runs when the SDK starts.
     */
    public static synchronized void init() {
        if (instance == null) {
            instance = new JsonBuilder();
        }
    }

    /**
     * Calls init first, so it works even when the SDK start has not run.
     */
    public static synchronized JsonBuilder getInstance() {
        init();
        return instance;
    }

    /**
     * The builder of the quick-pay request bodies (131, 133-139, and the signed order 3).
     */
    public static synchronized OrderRequestBuilder getBuilder() {
        if (builder == null) {
            builder = new OrderRequestBuilder();
        }
        return builder;
    }

    /**
     * The fields every request carries.
     */
    private JSONObject requestBody() {
        // A fresh object per call, so the fields of one request never reach another.
        JSONObject body = new JSONObject();
        put(body, "appId", DKSingleSDKSettings.SDK_APPID);
        put(body, "channelId", DKSingleSDKSettings.SDK_CHANNELID);
        put(body, "deviceId", CommonUtil.getDeviceId());
        return body;
    }

    /**
     * JSONObject.put with a null value removes the name, which is how a null leaves its field out.
     * A JSONException is only printed, and the body goes without that field.
     */
    private static void put(JSONObject json, String name, Object value) {
        try {
            json.put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // ---- requests ----

    /**
     * 141 (SMS pay channels): values are {appKey, clientId}. 144 (carrier SDK support): values
     * are {userId, token}.
     */
    public String buildRequest(int reqTag, String[] values) {
        // For 141 and 144, values needs at least two entries, or this throws
        // ArrayIndexOutOfBoundsException. Any other tag gets only the common fields.
        JSONObject body = requestBody();
        switch (reqTag) {
            case 141:
                put(body, "appKey", values[0]);
                put(body, "clientId", values[1]);
                break;
            case 144:
                put(body, "userId", values[0]);
                put(body, "token", values[1]);
                break;
        }
        return body.toString();
    }

    /**
     * 145: the carrier's channel amounts for this SIM, newer than the stored configVersion.
     */
    public String buildChannelAmountRequest(String imsi, int configVersion) {
        JSONObject body = requestBody();
        put(body, "imsi", imsi);
        // Sent as a JSON number, e.g. {"configVersion":3}, not as text.
        put(body, "configVersion", configVersion);
        return body.toString();
    }

    /**
     * 147: the third-party pay channels, newer than the stored contentVersion.
     */
    public String buildThirdpaySupportRequest(int contentVersion) {
        JSONObject body = requestBody();
        put(body, "contentVersion", contentVersion);
        return body.toString();
    }

    /**
     * 4: the status of one order, asked by the game through queryItem.
     */
    public String buildOrderQueryRequest(String orderId, DKOrderPayChannelData payChannel) {
        JSONObject body = requestBody();
        put(body, "orderId", orderId);
        // A null payChannel leaves the field out rather than sending null.
        put(body, "payChannel", payChannel == null ? null : payChannel.getCode());
        return body.toString();
    }

    /**
     * 4: the status of one stored order, with the order's extra info as the caller encoded it.
     */
    public String buildOrderQueryParams(String orderId, String extraInfo) {
        JSONObject body = requestBody();
        put(body, "orderId", orderId);
        put(body, "extraInfo", extraInfo);
        return body.toString();
    }

    /**
     * 45: the recommend and banner-ad data.
     */
    public String getRecommendParams() {
        // This body and the 301, 154, 156 and 135 bodies hold the common fields only. The request
        // tag alone tells them apart.
        return requestBody().toString();
    }

    /**
     * 301: the splash logo.
     */
    public String getSplashParams() {
        return requestBody().toString();
    }

    /**
     * 154: whether this game asks for real-name verification.
     */
    public String getCertParams() {
        return requestBody().toString();
    }

    /**
     * 156: the user's verification details.
     */
    public String getUserToken() {
        return requestBody().toString();
    }

    /**
     * 299: which of the installed packages the server knows.
     */
    public String buildWhiteListRequest(JSONArray packages) {
        JSONObject body = requestBody();
        // Nested as a JSON array, not as its text. A null array leaves the field out.
        put(body, "packages", packages);
        return body.toString();
    }

    /**
     * 300: updates for the given packages.
     */
    public String buildVersionUpdateRequest(JSONArray packages) {
        JSONObject body = requestBody();
        put(body, "packages", packages);
        return body.toString();
    }

    /**
     * 135: the bank cards bound on this device.
     */
    public String buildQuickpayBindingParams() {
        return requestBody().toString();
    }

    /**
     * 146: the prepaid-card list, newer than the stored versionCode.
     */
    public String buildRechargeCardParams(int versionCode) {
        JSONObject body = requestBody();
        put(body, "versionCode", versionCode);
        return body.toString();
    }

    /**
     * 161: the user's real name, id card number and phone.
     */
    public String buildIdentityInfo(String realName, String idNumber, String phone) {
        JSONObject body = requestBody();
        put(body, "realName", realName);
        put(body, "idNumber", idNumber);
        put(body, "phone", phone);
        return body.toString();
    }

    /**
     * 3: makes the order for a prepaid-card payment.
     */
    public String buildUploadCardPay(String userId, String orderId, String price, String propsId,
            String extra, String propsName, String userData) {
        JSONObject body = requestBody();
        put(body, "userId", userId);
        // userId goes in first. No order field shares its name, so the order cannot overwrite it.
        putOrder(body, orderId, price, propsId, extra, propsName, userData);
        return body.toString();
    }

    /**
     * 3: makes the order for a game-card payment; appId is the order's app id.
     */
    public String buildUploadGameCardPay(String appId, String orderId, String price, String propsId,
            String extra, String propsName, String userData) {
        JSONObject body = requestBody();
        // Replaces the appId that requestBody set, so this body carries the order's app id, not
        // SDK_APPID. A null appId removes the field altogether.
        put(body, "appId", appId);
        putOrder(body, orderId, price, propsId, extra, propsName, userData);
        return body.toString();
    }

    private void putOrder(JSONObject body, String orderId, String price, String propsId,
            String extra, String propsName, String userData) {
        put(body, "orderId", orderId);
        put(body, "price", price);
        put(body, "propsId", propsId);
        put(body, "extra", extra);
        put(body, "propsName", propsName);
        put(body, "userData", userData);
    }

    /**
     * 5: pays an order with a prepaid or game card.
     *
     * @param cardId    the kind of card
     * @param cardCount how many cards pay the order
     * @param channel   the card channel
     */
    public String buildStartCardPay(String orderId, int cardId, int cardCount, String price,
            String cardNumber, String cardPassword, int channel, String propsId) {
        JSONObject body = requestBody();
        put(body, "orderId", orderId);
        put(body, "cardId", cardId);
        put(body, "cardCount", cardCount);
        put(body, "price", price);
        put(body, "cardNumber", cardNumber);
        put(body, "cardPassword", cardPassword);
        put(body, "channel", channel);
        put(body, "propsId", propsId);
        return body.toString();
    }

    // ---- results for the game ----

    /**
     * A result with its code and order fields; 5001 (init done) passes them empty.
     */
    public String build(int code, String orderId, String productId, String price) {
        // Nulls leave fields out, e.g. build(5001, null, null, null) gives {"code":5001}.
        JSONObject result = new JSONObject();
        put(result, "code", code);
        put(result, "orderId", orderId);
        put(result, "productId", productId);
        put(result, "price", price);
        return result.toString();
    }

    /**
     * A pay result: 3010 paid, 3011 failed, 3014 left without paying; 2010 for a stored order
     * found paid.
     */
    public String buildResult(int code, DKOrderInfoData order) {
        JSONObject result = new JSONObject();
        put(result, "code", code);
        // 3014 (left without paying) may come without an order
        if (order == null) {
            return result.toString();
        }
        put(result, "orderId", order.getDkOrderId());
        put(result, "productId", order.getDkOrderProductId());
        put(result, "price", order.getDkOrderPrice());
        put(result, "payChannel", order.getDkOrderPayChannel() == null ? null
                : order.getDkOrderPayChannel().getCode());
        // status goes out as text, e.g. a status code 2 becomes "2". payChannel keeps the code's
        // own type.
        put(result, "status", order.getDkOrderStatus() == null ? null
                : String.valueOf(order.getDkOrderStatus().getCode()));
        return result.toString();
    }

    /**
     * An order query result: 4000 with the order status the server gave, 4001 when the query
     * failed.
     */
    public String buildResultJson(int code, String status) {
        JSONObject result = new JSONObject();
        put(result, "code", code);
        // A null status leaves only the code, e.g. {"code":4001}.
        put(result, "status", status);
        return result.toString();
    }
}
