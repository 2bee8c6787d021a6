package com.bridetra.platform.single.net.response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of apps: the reply to the game white list (299) and to the version update (300)
 * requests, or a list the SDK fills itself.
 */
public class AppListResponse extends BaseResponse {

    /**
     * Never null. It stays empty when the reply has no "apps" array, and the no-argument
     * constructor leaves it empty for the SDK to fill.
     */
    public List<AppInfo> apps = new ArrayList<AppInfo>();

    public AppListResponse() {
    }

    public AppListResponse(int tag, JSONObject json) throws JSONException {
        super(tag, json);
        JSONArray list = json.optJSONArray("apps");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                // An element that is not an object throws, which makes the whole reply a
                // PARSE_ERROR.
                JSONObject item = list.getJSONObject(i);
                // AppInfo is an inner class, so outside this class it needs an instance:
                // response.new AppInfo().
                AppInfo app = new AppInfo();
                app.packageName = optString(item, "packageName");
                app.appLabel = optString(item, "appLabel");
                app.version = optString(item, "version");
                app.versionName = optString(item, "versionName");
                app.versionCode = optString(item, "versionCode");
                app.downloadUrl = optString(item, "downloadUrl");
                app.updateDesc = optString(item, "updateDesc");
                apps.add(app);
            }
        }
    }

    /**
     * One app: its package, label and version, where its apk is downloaded from, and the md5 of
     * the apk already on the device, if any.
     */
    public class AppInfo {
        public String packageName;
        public CharSequence appLabel;
        public String version;
        public String versionName;
        public String versionCode;
        public String downloadUrl;
        public String updateDesc;
        /**
         * Never read from the reply; it stays null until the SDK sets it.
         */
        public String apkMd5;
    }
}
