/*
 * Stand-in for the ThinkingData analytics SDK (an outside analytics service). One instance per
 * app id; it keeps every call it is given, in order, in "log", for the launcher to print and for
 * tests to read. Nothing is sent anywhere.
 */
package cn.thinkingdata.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ThinkingAnalyticsSDK {

    public enum AutoTrackEventType { APP_INSTALL, APP_START, APP_END, APP_CRASH }

    private static final Map<String, ThinkingAnalyticsSDK> instances = new HashMap<>();

    public final List<String> log = new ArrayList<>();

    public static synchronized ThinkingAnalyticsSDK sharedInstance(Context context, String appId, String serverUrl) {
        ThinkingAnalyticsSDK sdk = instances.get(appId);
        if (sdk == null) {
            sdk = new ThinkingAnalyticsSDK();
            instances.put(appId, sdk);
        }
        return sdk;
    }

    /**
     * Does nothing in this stub, unlike the real SDK, where true makes it print its calls to
     * logcat.
     */
    public static void enableTrackLog(boolean enable) {
    }

    private void keep(String call, Object value) {
        log.add(value == null ? call : call + " " + value);
    }

    public void enableAutoTrack(List<AutoTrackEventType> types) { keep("enableAutoTrack", types); }

    public void track(String event) { keep("track", event); }

    public void track(String event, JSONObject properties) { keep("track", event + " " + properties); }

    public void timeEvent(String event) { keep("timeEvent", event); }

    public void user_set(JSONObject properties) { keep("user_set", properties); }

    public void user_setOnce(JSONObject properties) { keep("user_setOnce", properties); }

    public void user_add(JSONObject properties) { keep("user_add", properties); }

    public void user_delete() { keep("user_delete", null); }

    public void setSuperProperties(JSONObject properties) { keep("setSuperProperties", properties); }

    public void unsetSuperProperty(String property) { keep("unsetSuperProperty", property); }

    public void login(String accountId) { keep("login", accountId); }

    public void logout() { keep("logout", null); }

    public void identify(String distinctId) { keep("identify", distinctId); }
}
