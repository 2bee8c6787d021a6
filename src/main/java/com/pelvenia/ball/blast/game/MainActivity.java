package com.pelvenia.ball.blast.game;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.alribex.IFS;
import com.bridetra.platform.single.callback.IDKSDKCallBack;
import com.bridetra.platform.single.core.AppManager;
import com.bridetra.platform.single.setting.DKPlatformSettings;
import com.priletec.ads.AdsManager;
import com.priletec.ads.LayaAdsManager;
import com.priletec.analytics.Analytics;

/**
 * The launcher activity: binds the game shell, analytics and the ads to this Activity, and starts
 * the bundled game SDK. The LayaAir engine, which then calls into IFS and LayaAdsManager, is the
 * host's part.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // IFS is bound to this Activity before anything else is set up.
        IFS.getInstance().init(this);
        Analytics analytics = Analytics.instance();
        // The analytics app id is read from the manifest entry TA_APP_ID.
        analytics.initThinkingData(getApplicationContext(), analytics.readValueFromManifestToString(this, "TA_APP_ID"));
        analytics.setThinkingDataVisitorID(AdsManager.getIMEI(this, 0));
        analytics.setThinkingDataAutoTrack();
        // init must come before initLayaAdsManager, because the ad init it posts reads the
        // Activity that init stores.
        LayaAdsManager.init(this);
        LayaAdsManager.initLayaAdsManager();
        // The SDK's reply is only logged, and nothing here waits for it.
        AppManager.getInstance().initSdk(this, true, DKPlatformSettings.SdkMode.SDK_PAY, new IDKSDKCallBack() {
            @Override
            public void onResponse(String response) {
                Log.i("MainActivity", "SDK: " + response);
            }
        });
    }
}
