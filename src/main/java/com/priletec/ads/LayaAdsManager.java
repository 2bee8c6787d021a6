package com.priletec.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.pelvenia.ball.blast.game.BuildConfig;

/**
 * The JS face of the ads: LayaAir calls these statics by name. Every AdsState event comes back to
 * JS under "initLayaAdsManager", and the device id under "getIDFA" (see AdsCallbackCenter).
 * Work is posted to the UI thread with the Activity given to init.
 */
public class LayaAdsManager {

    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread JS calls
     * from.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set only by init. Posted calls read it when they run, so init must come first.
     */
    private static Activity sActivity;

    public static void init(Activity activity) {
        sActivity = activity;
        AdsManager.instance().setLayaActivity(activity);
    }

    public static void initLayaAdsManager() {
        handler.post(() -> AdsManager.instance().initAdsFromLaya(sActivity, BuildConfig.DEBUG));
    }

    /**
     * The id reaches JS later through AdsCallbackCenter, not as a return value.
     */
    public static void getIDFA() {
        handler.post(() -> AdsCallbackCenter.sendGoogleId(AdsManager.getIMEI(sActivity, 0)));
    }

    public static void loadSplash(int timeOut) {
        handler.post(() -> AdsManager.instance().loadSplash(sActivity, timeOut));
    }

    public static void showBanner(boolean isRecycle) {
        handler.post(() -> AdsManager.instance().showBanner(sActivity, isRecycle));
    }

    public static void hideBanner() {
        handler.post(() -> AdsManager.instance().hideBanner());
    }

    public static void requestInterstitial() {
        handler.post(() -> AdsManager.instance().requestInterstitial(sActivity));
    }

    /**
     * Unlike the other calls, this one answers on the caller's thread and is not posted.
     */
    public static boolean hasInterstitial() {
        return AdsManager.instance().hasInterstitial(sActivity);
    }

    public static void showInterstitial() {
        handler.post(() -> AdsManager.instance().showInterstitial(sActivity));
    }

    public static void requestRewardVideo() {
        handler.post(() -> AdsManager.instance().requestRewardVideo(sActivity));
    }

    /**
     * Also answered on the caller's thread, not posted.
     */
    public static boolean hasRewardVideo() {
        return AdsManager.instance().hasRewardVideo(sActivity);
    }

    public static void showRewardVideo() {
        handler.post(() -> AdsManager.instance().showRewardVideo(sActivity));
    }
}
