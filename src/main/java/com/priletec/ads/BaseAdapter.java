/*
 * Defines a base ad adapter whose public request, show and hide methods are empty and whose
 * availability checks return false. Subclasses override them and report progress through the
 * AdsListener callbacks. Protected fields hold the unit IDs, a debug flag and in-progress flags
 * that such overrides share. Two static helpers read a manifest meta-data string and classify the
 * active network.
 */
package com.priletec.ads;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.ViewGroup;

public class BaseAdapter {

    /**
     * Callbacks a subclass invokes as ads move through request, load, display and click. Each
     * method ending in Failed or Error carries the failure as a String.
     */
    public interface AdsListener {

        void getDeviceID(String id);

        void initAds(String message);

        void onInitSucceed();

        void onSplashRequest();

        void onSplashClick();

        void onSplashFailed(String error);

        void onSplashImpression();

        void onInterstitialRequest();

        void onInterstitialLoaded();

        void onInterstitialLoadedFailed(String error);

        void onInterstitialTrigger();

        void onInterstitialOpen();

        void onInterstitialPlayFailed(String error);

        void onInterstitialClick();

        void onInterstitialClose();

        void onRewardVideoRequest();

        void onRewardVideoLoaded();

        void onRewardVideoLoadedFailed(String error);

        void onRewardVideoTrigger();

        void onRewardVideoOpen();

        void onRewardVideoInterrupt();

        void onRewardVideoPlayFailed(String error);

        void onRewardVideoPlayBackError(String error);

        void onRewardVideoClick();

        void onRewardVideoImpression();

        void onBannerRequest();

        void onBannerLoadedFailed(String error);

        void onBannerImpressionFailed(String error);

        void onBannerImpression();

        void onBannerClick();

    }

    /**
     * Stays null until setAdsListener is called; a later call replaces the earlier listener.
     */
    protected AdsListener adsListener;

    protected String splashID;
    protected String bannerID;
    protected String interstitialID;
    protected String rewardVideoID;

    protected boolean debug;

    public void setAdsListener(AdsListener listener) {
        adsListener = listener;
    }

    public void initAds(Activity activity, boolean test) {
    }

    /**
     * Private, so a subclass method with the same signature does not override it.
     */
    private void loadAdsConfig(Activity activity) {
    }

    public void requestSplash(Activity activity, int timeOut) {
    }

    public void requestSplash(Activity activity, ViewGroup container, int timeOut) {
    }

    public void showBanner(Activity activity, ViewGroup container) {
    }

    public void showBanner(Activity activity, boolean show) {
    }

    public void hideBanner() {
    }

    protected boolean isRequestingInterstitial;
    /**
     * Default reports no interstitial ready. It is protected, while hasRewardVideo is public.
     */
    protected boolean hasInterstitial(Activity activity) {
        return false;
    }

    public void requestInterstitial(Activity activity) {
    }

    public void showInterstitial(Activity activity) {
    }

    protected boolean isRequestingRewardVideo;
    protected boolean isCompleteRewardVideo;

    public boolean hasRewardVideo(Activity activity) {
        return false;
    }

    public void requestRewardVideo(Activity activity) {
    }

    public void showRewardVideo(Activity activity) {
    }

    //** Common **//

    public static String readValueFromManifestToString(Context context, String key) {
        // This empty-string default is returned when the manifest has no meta-data bundle or the
        // lookup throws.
        String value = "";
        PackageManager pm = context.getPackageManager();
        try {
            final ApplicationInfo applicationInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            final Bundle bundle = applicationInfo.metaData;
            if (bundle != null) {
                // Bundle.getString yields null when the key is absent, so callers can get null as
                // well as the empty string.
                value = bundle.getString(key);
            }
        } catch (Exception e) {
            // Failures such as the package not being found are printed and swallowed rather than
            // propagated.
            e.printStackTrace();
        }
        return value;
    }

    //判断网络状态: 0 无网络, 1 WIFI, 2 移动网络
    public static int checkNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
        // A network that is present but not connected counts as none.
        if (null != activeNetworkInfo && activeNetworkInfo.isConnected()) {
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return 1;
            } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return 2;
            }
        }
        // Reached for no network and also for connected types other than Wi-Fi and mobile, such as
        // Ethernet, so 0 does not strictly mean offline.
        return 0;
    }

    /**
     * Empty here, so log output appears only if a subclass overrides it.
     */
    protected void log(Object o) {
    }

}
