/*
 * Wraps the ThinkingData analytics SDK behind a lazily created singleton and adds empty hooks for
 * other analytics services, plus helpers that turn JSON text into a JSONObject or Bundle and read
 * manifest meta-data. initThinkingData must run first, because each SDK call checks the shared SDK
 * field and only logs an error while it is null. The auto-track flag is set only by the
 * super-property and visitor-ID setters, so setThinkingDataAutoTrack takes effect only when called
 * after one of them. Each String overload parses its argument into JSON and delegates to its
 * JSONObject or Bundle sibling.
 */
package com.priletec.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Analytics {
    private String TAG = "KKAnalytics";
    /**
     * Public, so instance() returns whatever object was last stored here and only builds a plain
     * Analytics when it is still null.
     */
    public static Analytics instance = null;
    //THINKING DATA
    private ThinkingAnalyticsSDK thinkingAnalyticsSDK;
    /**
     * Starts false and becomes true only inside the super-property and visitor-ID setters, both of
     * which run only once the SDK exists.
     */
    private boolean canAutoTrackThinkingDataEvent;

    public static Analytics instance() {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    /**
     * The log switch is static on the SDK class, yet it is flipped only after initThinkingData has
     * stored an instance.
     */
    public void setThinkingDataDebugLog() {
        if (thinkingAnalyticsSDK != null) {
            ThinkingAnalyticsSDK.enableTrackLog(true);
        }
    }

    public void initThinkingData(Context context, String appID) {
        if (thinkingAnalyticsSDK == null) {
            // A second call keeps the first SDK object and only logs an error, so the app ID
            // passed on a later call is ignored.
            thinkingAnalyticsSDK = ThinkingAnalyticsSDK.sharedInstance(context, appID, "http://analytics.example/");
            // This runs before any setter could set the auto-track flag, so here it logs and
            // returns; enabling auto-track needs a later call.
            setThinkingDataAutoTrack();
        } else {
            Log.e(TAG, "请不要重复初始化数数");
        }
    }

    public void setThinkingDataAutoTrack() {
        if (thinkingAnalyticsSDK != null) {
            if (!canAutoTrackThinkingDataEvent) {
                Log.e(TAG, "请先设置用户属性或访客id后，在进行调用: ");
                return;
            }
            // Enables install, start, end and crash auto-tracking in a single call.
            List<ThinkingAnalyticsSDK.AutoTrackEventType> eventList = new ArrayList<>();
            eventList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL);
            eventList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);
            eventList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);
            eventList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CRASH);
            thinkingAnalyticsSDK.enableAutoTrack(eventList);
        } else {
            Log.e(TAG, "请先初始化数数");
        }
    }

    /**
     * Empty or malformed JSON yields null, so the event is still sent, with no properties.
     */
    protected void logThinkingDataEvent(String eventName, String properties) {
        logThinkingDataEvent(eventName, convertJsonStringToJsonObject(properties));
    }


    public void logThinkingDataEvent(String eventName, JSONObject properties) {
        if (thinkingAnalyticsSDK != null) {
            if (properties != null) {
                thinkingAnalyticsSDK.track(eventName, properties);
            } else {
                thinkingAnalyticsSDK.track(eventName);
            }

        } else {
            Log.e(TAG, "请先初始化数数");
        }
    }

    public void logThinkingDataTimeEvent(String eventName) {
        if (thinkingAnalyticsSDK != null) {

            thinkingAnalyticsSDK.timeEvent(eventName);

        } else {
            Log.e(TAG, "请先初始化数数");
        }
    }

    protected void setThinkingDataUserProperty(String properties) {
        setThinkingDataUserProperty(convertJsonStringToJsonObject(properties));
    }


    public void setThinkingDataUserProperty(JSONObject properties) {
        if (thinkingAnalyticsSDK != null) {
            thinkingAnalyticsSDK.user_set(properties);
        } else {
            Log.e(TAG, "请先初始化数数");
        }
    }

    protected void setThinkingDataUserSuperProperty(String properties) {
        setThinkingDataUserSuperProperty(convertJsonStringToJsonObject(properties));
    }

    public void setThinkingDataUserSuperProperty(JSONObject properties) {
        if (thinkingAnalyticsSDK != null) {
            // The flag is set before the properties are applied, whatever the properties contain.
            canAutoTrackThinkingDataEvent = true;
            thinkingAnalyticsSDK.setSuperProperties(properties);
        } else {
            Log.e(TAG, "请先初始化数数");
        }
    }

    public void unSetThinkingDataUserSuperProperty(String property) {
        if (thinkingAnalyticsSDK != null) {
            thinkingAnalyticsSDK.unsetSuperProperty(property);
        } else {
            Log.e(TAG, "请先初始化数数");
        }
    }

    public void setThinkingDataUserID(String accountID) {
        if (thinkingAnalyticsSDK != null) {
            // A null or empty account ID is skipped without any log.
            if (!TextUtils.isEmpty(accountID)) {
                thinkingAnalyticsSDK.login(accountID);
            }

        } else {
            Log.e(TAG, "请先初始化数数");
        }
    }

    public void setThinkingDataLogout() {
        if (thinkingAnalyticsSDK != null) {
            thinkingAnalyticsSDK.logout();
        } else {
            Log.e(TAG, "请先初始化数数");
        }
    }

    public void setThinkingDataVisitorID(String visitorID) {
        if (thinkingAnalyticsSDK != null) {
            // The flag is set even when the visitor ID is empty and identify is skipped.
            canAutoTrackThinkingDataEvent = true;
            if (!TextUtils.isEmpty(visitorID)) {
                thinkingAnalyticsSDK.identify(visitorID);
            }

        } else {
            Log.e(TAG, "请先初始化数数");
        }
    }

    public void setThinkingDataUserAdd(JSONObject properties) {
        if (thinkingAnalyticsSDK != null) {
            // Null properties, such as from a malformed JSON string, are dropped, unlike user_set,
            // which is passed null as it is.
            if (properties != null) {
                thinkingAnalyticsSDK.user_add(properties);
            }

        } else {
            Log.e(TAG, "请先初始化数数");
        }
    }

    protected void setThinkingDataUserAdd(String properties) {
        setThinkingDataUserAdd(convertJsonStringToJsonObject(properties));
    }

    public void setThinkingDataUserOnce(JSONObject properties) {
        if (thinkingAnalyticsSDK != null) {
            if (properties != null) {
                thinkingAnalyticsSDK.user_setOnce(properties);
            }

        } else {
            Log.e(TAG, "请先初始化数数");
        }
    }

    protected void setThinkingDataUserOnce(String properties) {
        setThinkingDataUserOnce(convertJsonStringToJsonObject(properties));
    }


    public void deleteThinkingDataUser() {
        if (thinkingAnalyticsSDK != null) {
            thinkingAnalyticsSDK.user_delete();
        } else {
            Log.e(TAG, "请先初始化数数");
        }
    }

    public void logFacebookEvent(Activity activity, String eventName, Bundle bundle) {
        //overrideme
    }

    protected void logFacebookEvent(Activity activity, String eventName, String properties) {
        //overrideme
    }

    public void logFacebookFirebaseEvent(Activity activity, String eventName, Bundle bundle) {
        //overrideme
    }

    /**
     * The JSON text becomes a Bundle of string values, or null when the text is empty, and goes to
     * the Bundle overload.
     */
    protected void logFacebookFirebaseEvent(Activity activity, String eventName, String properties) {
        logFacebookFirebaseEvent(activity, eventName, convertJsonToBundle(properties));
    }

    public void logFirebaseEvent(Activity activity, String event, Bundle properties) {
        //overrideme
    }

    protected void logFirebaseEvent(Activity activity, String event, String properties) {
        //overrideme
    }

    public void setFirebaseUserProperty(Activity activity, String property, String value) {
        //overrideme
    }

    public void logAdjustEvent(String eventToken) {
        //overrideme
    }

    public void logAdjustRevenueEvent(String eventToken, double amount, String currencyCode) {
        //overrideme
    }

    public void logAdjustAdsRevenue(JSONObject extra) {
        //overrideme
    }
    //common

    public JSONObject convertJsonStringToJsonObject(String jsonString) {
        // Stays null for null, empty or unparseable input, so every caller must handle a null
        // result.
        JSONObject jsonObject = null;
        if (jsonString != null && !TextUtils.isEmpty(jsonString)) {
            try {
                jsonObject = new JSONObject(jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return jsonObject;
    }

    /**
     * 参数是实现从AndroidManifest.xml文件的类里面读取常量字符串的值
     *
     * @param ctx 上下文
     * @param key AndroidManifest.xml配置的meta值
     */
    public String readValueFromManifestToString(Context ctx, String key) {
        PackageManager pm = ctx.getPackageManager();
        try {
            // A missing package or null metaData throws, and the catch turns both into an empty
            // string.
            ApplicationInfo appInfo = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            // Returns null, not the empty string, when metaData exists but lacks the key.
            return appInfo.metaData.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Defaults to true only when the lookup throws; a present metaData without the key yields
     * false from getBoolean.
     */
    public boolean readValueFromManifestForBool(Context ctx, String key) {
        boolean value = true;
        PackageManager pm = ctx.getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            value = appInfo.metaData.getBoolean(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public Bundle convertJsonToBundle(String params) {
        // Null stays the result only for null or empty input.
        Bundle bundle = null;
        if (params != null && !TextUtils.isEmpty(params)) {
            try {
                // Created before parsing, so malformed JSON returns an empty Bundle, and a failure
                // partway keeps the keys already copied.
                bundle = new Bundle();
                JSONObject jsonObject = new JSONObject(params);
                Iterator<String> iterator = jsonObject.keys();
                String jsonKey;
                while (iterator.hasNext()) {
                    jsonKey = iterator.next();
                    Object value = jsonObject.get(jsonKey);
                    // Every value is stored as text: {"level":3,"vip":true} becomes "3" and
                    // "true", and a nested object becomes its JSON string.
                    bundle.putString(jsonKey, String.valueOf(value));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bundle;
    }
}
