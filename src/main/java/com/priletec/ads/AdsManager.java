/*
 * Chooses one ad adapter at runtime and routes every ad call and ad event through it. init takes
 * the adapter's simple class name either from manifest meta-data or from a JSON config fetched
 * over HTTP on a new thread. initMediation then builds the adapter by reflection and registers
 * this object as its listener. The load and show methods forward to that adapter and do nothing,
 * or return false, until it exists. The adapter reports back through the AdsListener callbacks,
 * each of which writes a debug log line, forwards an event name to AdsCallbackCenter and records
 * an analytics event; shared counters and start times supply request counts, retry numbers and
 * load durations.
 */
package com.priletec.ads;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.ViewGroup;

import com.priletec.analytics.Analytics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class AdsManager implements BaseAdapter.AdsListener {

    /**
     * The trailing dot is needed because the adapter's simple class name is appended directly to
     * form the fully qualified name for Class.forName.
     */
    private static final String PACKAGE_NAME = "com.priletec.";

    /**
     * Simple class name of the adapter. It is set by init or getConfig before initMediation reads
     * it, and it is also reported in the LOAD_CONFIG analytics event.
     */
    private String selectedMediationName = "";//当前聚合主平台
    /**
     * Gates log(); initMediation passes the same flag to the adapter.
     */
    private boolean debug;
    /**
     * Created lazily by instance() on the first call.
     */
    private static AdsManager instance;

    /**
     * In remote-config mode this is written on the config thread and read from callers on other
     * threads; volatile makes the assignment visible to them. While it is null, every forwarding
     * method is a no-op.
     */
    private volatile BaseAdapter baseAdapter;

    /**
     * Running totals since the process started. They are incremented in the matching on*Request
     * callback, never reset here, and reported as load_times.
     */
    protected int requestInterstitialTimes; // 请求插屏广告次数
    protected int requestRewardVideoTimes; // 请求视频次数
    /**
     * 是否使用本地配置
     */
    boolean localConfig = false;


    /**
     * Epoch milliseconds held as a double. initAds measures from init and then resets it, so
     * onInitSucceed measures from the config callback. Example: init at 1000, initAds at 1800
     * gives a duration of 800 and a reset to 1800; onInitSucceed at 2300 then gives 500.
     */
    private double startInitAdsTime;//开始初始化广告时间
    /**
     * Set on each interstitial request callback and subtracted in onInterstitialLoaded to get the
     * load duration.
     */
    private double startRequestInterstitialTime;//开始请求插屏广告时间
    /**
     * Set on each reward request callback and subtracted in onRewardVideoLoaded to get the load
     * duration.
     */
    private double startRequestRewardVideoTime;//开始请求激励广告时间

    /**
     * Consecutive interstitial load failures. It is incremented after each failure and reset to 0
     * on a successful load, so 0 means the current attempt is the first one.
     */
    public int currentlyRecycleRequestInterstitialTimes;
    public int maxRecycleRequestInterstitialTimes = 3;//最大尝试请求插屏次数
    public int maxRecycleRequestRewardVideoTimes = 3;//最大尝试请求激励视频次数


    /**
     * Optional hook fired from onInitSucceed when it is non-null; it is normally set through
     * setAdsInitListener.
     */
    public AdsInitSucceedListener adsInitSucceedListener;//广告平台初始化成功


    /**
     * Consecutive reward video load failures, with the same rules as the interstitial counter: it
     * goes up after each failure and back to 0 on load.
     */
    public int currentlyRecycleRequestRewardVideoTimes;


    /**
     * Returns the shared instance, creating it on the first call; every later call gets the same
     * object.
     */
    public static AdsManager instance() {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }


    /* ----------------------------广告初始化流程开始-------------------------------------------*/

    /**
     * 进入游戏开始初始化广告（使用本地配置）
     *
     * @param activity       activity
     * @param adsIsDebugMode 测试广告开关
     */
    protected void initAdsFromLaya(Activity activity, boolean adsIsDebugMode) {
        // Passing true selects the manifest path, so no network fetch happens and the adapter is
        // created on the caller's thread.
        init(activity, true, adsIsDebugMode);
    }

    private void log(Object str) {
        // Every debug line goes out at error level under the tag "Ads". Because str.toString() is
        // called, a null argument throws.
        if (debug) Log.e("Ads", str.toString());
    }


    /**
     * Looks up getImei(int) by reflection and invokes it for the given SIM slot. Any exception,
     * such as a missing method, a refused permission or a null service, yields an empty string. A
     * null returned by the call itself passes through the cast as null.
     */
    public static String getIMEI(Context context, int slotId) {
        try {
            TelephonyManager mTelephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
            Class<?> mTelephonyClass = mTelephonyManager.getClass();
            Method mTelephonyMethod = mTelephonyClass.getMethod("getImei", int.class);
            return (String) mTelephonyMethod.invoke(mTelephonyManager, slotId);
        } catch (Exception e) {
            return "";
        }
    }


    /**
     * @param localConfig 是否使用本地配置
     * @param debug       调试开关
     */
    public void init(final Activity activity, boolean localConfig, final boolean debug) {
        // The flags and the start time are stored before anything can trigger adapter callbacks,
        // because those callbacks read them.
        this.localConfig = localConfig;
        startInitAdsTime = System.currentTimeMillis();
        this.debug = debug;
        // The slot 0 identifier is sent at once, before any adapter exists; an adapter may later
        // send a different one through getDeviceID.
        AdsCallbackCenter.sendGoogleId(getIMEI(activity, 0));
        if (localConfig) {
            selectedMediationName = readValueFromManifestToString(activity, "MediationType");
            // Runs synchronously here, so the adapter exists when init returns unless the lookup
            // or construction failed.
            initMediation(activity, debug);
        } else {
            final String adsUrl = readValueFromManifestToString(activity, "AdsUrl");
            // The fetch runs on a new plain thread, so getConfig, initMediation and the adapter's
            // initAds all run there rather than on the caller's thread.
            new Thread(() -> getConfig(activity, adsUrl, debug)).start();
        }
    }

    /**
     * Replaces any earlier listener. It must be set before init succeeds to be notified, since
     * onInitSucceed does not replay past events.
     */
    public void setAdsInitListener(AdsInitSucceedListener adsInitSucceedListener) {
        this.adsInitSucceedListener = adsInitSucceedListener;
    }


    // 从远端拉取聚合平台配置
    private void getConfig(Activity activity, String url, boolean debug) {
        // Starts as null so the finally block disconnects only when a connection was actually
        // opened.
        HttpURLConnection httpURLConnection = null;
        try {
            // A null or malformed URL from the manifest throws MalformedURLException, which is an
            // IOException and is caught below; no adapter is created in that case.
            httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setRequestProperty("Charset", "UTF-8");
            httpURLConnection.setRequestProperty("Content-Type", "text/html;charset=UTF-8");
            httpURLConnection.connect();
            // Only HTTP 200 proceeds. Any other status ends the method without an error log and
            // without an adapter.
            if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream is = httpURLConnection.getInputStream();
                // Without an explicit charset, InputStreamReader uses the platform default, which
                // is UTF-8 on Android.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder builder = new StringBuilder();
                String line;
                // readLine strips line breaks, so the body is joined without them; that does not
                // change how JSON is parsed.
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                is.close();
                Log.e("Ads", "getConfig: " + builder.toString());
                JSONObject json = new JSONObject(builder.toString());
                // getString throws JSONException when the key is absent; that exception is caught
                // below and initialization stops.
                selectedMediationName = json.getString("MediationType");
                // Runs on this background thread, and only after selectedMediationName has been
                // set from the response.
                initMediation(activity, debug);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the error paths, so the connection is always released.
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }

        }
    }

    // 通过反射创建聚合平台适配器
    private void initMediation(Activity activity, boolean debug) {

        // Starts as null only to satisfy definite assignment. The return in the catch block
        // guarantees it is non-null below.
        Class<?> aClass = null;
        try {
            // The adapter class is found by name: the "MediationType" value from the manifest or
            // from the remote JSON is appended to "com.priletec.", so the value must be a simple
            // class name under that package. An empty or missing value fails here and init stops
            // after logging.
            aClass = Class.forName(PACKAGE_NAME + selectedMediationName);
            log("=====" + aClass);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Log.e("Ads", "ClassNotFoundException: " + e.getLocalizedMessage());
            return;
        }
        try {
            // newInstance needs an accessible no-argument constructor, and the class must extend
            // BaseAdapter for the cast to succeed. Because the field is assigned before initAds
            // runs, forwarding calls made in the meantime already reach the adapter.
            baseAdapter = (BaseAdapter) aClass.newInstance();
            // The listener is set before initAds so that callbacks fired during initialization,
            // such as initAds or onInitSucceed, reach this object.
            baseAdapter.setAdsListener(this);
            baseAdapter.initAds(activity, debug);
            baseAdapter.debug = debug;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Log.e("Ads", "IllegalAccessException: " + e.getLocalizedMessage());
        } catch (InstantiationException e) {
            e.printStackTrace();
            Log.e("Ads", "InstantiationException: " + e.getLocalizedMessage());
        }
    }

    /* ----------------------------广告加载展示流程开始-------------------------------------------*/

    /**
     * 加载开屏
     *
     * @param activity
     * @param timeOut
     */
    public void loadSplash(Activity activity, int timeOut) {
        // Like every forwarding method here, this does nothing while no adapter exists, that is,
        // before initMediation succeeds. The request is dropped, not queued.
        if (baseAdapter != null) {
            baseAdapter.requestSplash(activity, timeOut);
        }
    }

    /**
     * 加载开屏
     *
     * @param activity
     * @param adContainer
     * @param timeOut
     */
    public void loadSplash(Activity activity, ViewGroup adContainer, int timeOut) {
        // This variant hands the caller's container to the adapter instead of leaving the
        // placement to it.
        if (baseAdapter != null) {
            baseAdapter.requestSplash(activity, adContainer, timeOut);
        }

    }

    /**
     * 加载banner
     *
     * @param activity
     */
    public void showBanner(Activity activity, boolean isRecycle) {
        if (baseAdapter != null) {
            // isRecycle is passed through unchanged; its meaning is up to the adapter.
            baseAdapter.showBanner(activity, isRecycle);
        }
    }

    /**
     * 加载banner
     *
     * @param activity
     */
    public void showBanner(Activity activity, ViewGroup viewGroup) {
        if (baseAdapter != null) {
            baseAdapter.showBanner(activity, viewGroup);
        }
    }

    /**
     * 移除banner
     */
    public void hideBanner() {
        if (baseAdapter != null) {
            baseAdapter.hideBanner();
        }

    }

    /**
     * 加载插屏
     *
     * @param activity
     */
    protected void requestInterstitial(Activity activity) {
        // Protected, so only this package and subclasses start interstitial loads; the outcome
        // arrives through the onInterstitial* callbacks.
        if (baseAdapter != null) {
            baseAdapter.requestInterstitial(activity);
        }


    }

    /**
     * 是否有插屏
     *
     * @param activity
     */
    public boolean hasInterstitial(Activity activity) {
        if (baseAdapter != null) {
            // Returns false until an adapter exists, so callers can poll this before calling
            // showInterstitial.
            return baseAdapter.hasInterstitial(activity);
        } else {
            return false;
        }

    }

    /**
     * 展示插屏
     */
    public void showInterstitial(Activity activity) {
        if (baseAdapter != null) {
            baseAdapter.showInterstitial(activity);
        }
    }

    /**
     * 加载激励视频
     *
     * @param activity
     */
    protected void requestRewardVideo(Activity activity) {
        if (baseAdapter != null) {
            // Protected like requestInterstitial; the result arrives through the onRewardVideo*
            // callbacks.
            baseAdapter.requestRewardVideo(activity);
        }
    }

    /**
     * 展示激励视频
     */
    public void showRewardVideo(Activity activity) {
        if (baseAdapter != null) {
            baseAdapter.showRewardVideo(activity);
        }
    }

    /**
     * 是否有视频
     *
     * @param activity
     */
    public boolean hasRewardVideo(Activity activity) {
        if (baseAdapter != null) {
            // Returns false while no adapter exists, just as hasInterstitial does.
            return baseAdapter.hasRewardVideo(activity);
        }
        return false;
    }

    private String readValueFromManifestToString(Activity activity, String key) {
        // Stays as the empty string only when an exception occurs. Example: if the app has no
        // meta-data at all, metaData is null, the NullPointerException is caught and "" is
        // returned. If meta-data exists but lacks the key, getString returns null and null is
        // returned.
        String value = "";
        PackageManager packageManager = activity.getPackageManager();
        try {
            // GET_META_DATA is required; without it, metaData would be null.
            ApplicationInfo appInfo = packageManager.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            value = appInfo.metaData.getString(key);
        } catch (Exception e) {
            Log.e("===", "readValueFromManifest: " + e);
            e.printStackTrace();
        }
        return value;
    }

    /* ----------------------------广告加载展示流程结束-------------------------------------------*/


    /* ----------------------------广告平台回调开始-------------------------------------------*/
    @Override
    public void initAds(String mediationType) {
        // The engine is notified first, and then the time since init is reported together with the
        // chosen adapter name and the config source.
        AdsCallbackCenter.sendMessageToEngine("INIT_ADS");
        JSONObject jsonObject = new JSONObject();
        double duration = System.currentTimeMillis() - startInitAdsTime;
        try {
            jsonObject.put("duration", duration);
            jsonObject.put("mediationType", selectedMediationName);
            jsonObject.put("is_local_config", localConfig);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics.instance().logThinkingDataEvent("LOAD_CONFIG", jsonObject);
        // Resetting here makes onInitSucceed measure only the time from this callback to success.
        startInitAdsTime = System.currentTimeMillis();
    }

    @Override
    public void getDeviceID(String deviceID) {
        log("获取到的设备id" + deviceID);
        // Sends the adapter's identifier after the IMEI-based one that init sent, so later
        // consumers receive this value.
        AdsCallbackCenter.sendGoogleId(deviceID);
    }

    @Override
    public void onInitSucceed() {
        log("广告聚合/平台初始化成功");
        // Measures from initAds if that callback fired, otherwise from init.
        double duration = System.currentTimeMillis() - startInitAdsTime;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("duration", duration);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The app listener runs before the analytics event and the engine message, and on whatever
        // thread the adapter calls back on.
        if (adsInitSucceedListener != null) {
            adsInitSucceedListener.onSucceed();
        }
        Analytics.instance().logThinkingDataEvent("INIT_SUCCEED", jsonObject);
        AdsCallbackCenter.sendMessageToEngine("INIT_SUCCEED");
    }

    @Override
    public void onSplashRequest() {
        log("请求开屏广告");
        // Events that carry no data pass null as their properties.
        Analytics.instance().logThinkingDataEvent("SPLASH_REQUEST", null);
        AdsCallbackCenter.sendMessageToEngine("SPLASH_REQUEST");
    }

    @Override
    public void onSplashImpression() {
        log("开屏广告展示成功");
        Analytics.instance().logThinkingDataEvent("SPLASH_IMPRESSION", null);
        AdsCallbackCenter.sendMessageToEngine("SPLASH_IMPRESSION");
    }

    @Override
    public void onSplashFailed(String msg) {
        log("开屏加载失败" + msg);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("error", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics.instance().logThinkingDataEvent("SPLASH_FAILED", jsonObject);
        AdsCallbackCenter.sendMessageToEngine("SPLASH_FAILED");
    }

    @Override
    public void onSplashClick() {
        log("点击开屏广告");
        Analytics.instance().logThinkingDataEvent("SPLASH_CLICK", null);
        AdsCallbackCenter.sendMessageToEngine("SPLASH_CLICK");
    }

    @Override
    public void onBannerRequest() {
        log("请求banner广告");
        // Banner callbacks notify the engine before analytics, the reverse of the splash
        // callbacks.
        AdsCallbackCenter.sendMessageToEngine("BANNER_REQUEST");
        Analytics.instance().logThinkingDataEvent("BANNER_REQUEST", null);

    }

    @Override
    public void onBannerLoadedFailed(String msg) {

        log("banner加载失败");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("error", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdsCallbackCenter.sendMessageToEngine("BANNER_FAILED");
        Analytics.instance().logThinkingDataEvent("BANNER_FAILED", jsonObject);
    }

    @Override
    public void onBannerImpressionFailed(String msg) {
        log("Banner展示失败");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("error", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdsCallbackCenter.sendMessageToEngine("BANNER_IMPRESSION_FAILED");
        Analytics.instance().logThinkingDataEvent("BANNER_IMPRESSION_FAILED", jsonObject);
    }

    @Override
    public void onBannerClick() {
        log("banner点击");
        AdsCallbackCenter.sendMessageToEngine("BANNER_CLICK");
        Analytics.instance().logThinkingDataEvent("BANNER_CLICK", null);
    }

    @Override
    public void onBannerImpression() {
        log("banner展示成功");
        AdsCallbackCenter.sendMessageToEngine("BANNER_SHOW");
        Analytics.instance().logThinkingDataEvent("BANNER_SHOW", null);
    }

    @Override
    public void onInterstitialRequest() {
        // The count is incremented before logging, so the first request reports load_times 1. Each
        // request restarts the clock, so overlapping requests are timed from the latest one.
        requestInterstitialTimes++;
        startRequestInterstitialTime = System.currentTimeMillis();
        log("第" + requestInterstitialTimes + "请求插屏广告");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("load_times", requestInterstitialTimes);
            // Reports failures so far in this retry run: 0 on the first attempt, 1 after one
            // failure, and so on.
            jsonObject.put("RECYCLE_TIME", currentlyRecycleRequestInterstitialTimes);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdsCallbackCenter.sendMessageToEngine("INTERSTITIAL_REQUEST");
        Analytics.instance().logThinkingDataEvent("INTERSTITIAL_REQUEST", jsonObject);
    }

    @Override
    public void onInterstitialLoadedFailed(String msg) {

        // 0 means no failure has been recorded since the last successful load.
        if (currentlyRecycleRequestInterstitialTimes == 0) {
            log("首次请求插屏广告失败" + msg);

        } else {
            log("第" + currentlyRecycleRequestInterstitialTimes + "循环请求插屏广告失败" + msg);

        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("load_times", requestInterstitialTimes);
            jsonObject.put("error", msg);
            jsonObject.put("RECYCLE_TIME", currentlyRecycleRequestInterstitialTimes);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdsCallbackCenter.sendMessageToEngine("INTERSTITIAL_FAILED");
        Analytics.instance().logThinkingDataEvent("INTERSTITIAL_FAILED", jsonObject);

        // The counter is incremented after reporting, so the event carries its value before this
        // failure. Example: the first failure reports RECYCLE_TIME 0 and leaves the counter at 1,
        // so the next request reports 1.
        currentlyRecycleRequestInterstitialTimes++;


    }


    @Override
    public void onInterstitialLoaded() {
        // The reset comes before the JSON is built, so RECYCLE_TIME in the LOADED event is always
        // 0.
        currentlyRecycleRequestInterstitialTimes = 0;
        log("第" + requestInterstitialTimes + "插屏广告加载成功");
        JSONObject jsonObject = new JSONObject();
        // Time since the most recent onInterstitialRequest.
        double duration = System.currentTimeMillis() - startRequestInterstitialTime;
        try {
            jsonObject.put("load_times", requestInterstitialTimes);
            jsonObject.put("duration", duration);
            jsonObject.put("RECYCLE_TIME", currentlyRecycleRequestInterstitialTimes);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdsCallbackCenter.sendMessageToEngine("INTERSTITIAL_LOADED");
        Analytics.instance().logThinkingDataEvent("INTERSTITIAL_LOADED", jsonObject);
    }

    @Override
    public void onInterstitialTrigger() {
        log("第" + requestInterstitialTimes + "插屏广告触发");
        // Only analytics hears about this, under the name INTERSTITIAL_SHOW; the engine gets no
        // message for this callback.
        Analytics.instance().logThinkingDataEvent("INTERSTITIAL_SHOW", null);
    }

    @Override
    public void onInterstitialOpen() {

        log("第" + requestInterstitialTimes + "插屏广告打开");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("load_times", requestInterstitialTimes);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdsCallbackCenter.sendMessageToEngine("INTERSTITIAL_OPEN");
        Analytics.instance().logThinkingDataEvent("INTERSTITIAL_OPEN", jsonObject);
    }

    @Override
    public void onInterstitialClick() {

        log("第" + requestInterstitialTimes + "插屏广告点击");
        AdsCallbackCenter.sendMessageToEngine("INTERSTITIAL_CLICK");
        Analytics.instance().logThinkingDataEvent("INTERSTITIAL_CLICK", null);
    }

    @Override
    public void onInterstitialClose() {

        log("第" + requestInterstitialTimes + "插屏广告关闭");
        AdsCallbackCenter.sendMessageToEngine("INTERSTITIAL_CLOSE");
        Analytics.instance().logThinkingDataEvent("INTERSTITIAL_CLOSE", null);
    }

    @Override
    public void onInterstitialPlayFailed(String msg) {

        log("第" + requestInterstitialTimes + "插屏广告播放错误" + msg);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("load_times", requestInterstitialTimes);
            jsonObject.put("error", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdsCallbackCenter.sendMessageToEngine("INTERSTITIAL_PLAY_FAILED");
        Analytics.instance().logThinkingDataEvent("INTERSTITIAL_PLAY_FAILED", jsonObject);
    }

    @Override
    public void onRewardVideoRequest() {
        // Follows the same order as onInterstitialRequest: count, then start time, then report.
        requestRewardVideoTimes++;
        startRequestRewardVideoTime = System.currentTimeMillis();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("load_times", requestRewardVideoTimes);
            jsonObject.put("RECYCLE_TIME", currentlyRecycleRequestRewardVideoTimes);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        log("第" + requestRewardVideoTimes + "请求激励广告");
        AdsCallbackCenter.sendMessageToEngine("REWARD_REQUEST");
        Analytics.instance().logThinkingDataEvent("REWARD_REQUEST", jsonObject);
    }

    @Override
    public void onRewardVideoLoadedFailed(String msg) {
        if (currentlyRecycleRequestRewardVideoTimes == 0) {
            log("首次请求激励广告失败" + msg);
        } else {
            log("第" + currentlyRecycleRequestRewardVideoTimes + "次循环请求激励广告失败" + msg);
        }


        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("load_times", requestRewardVideoTimes);
            jsonObject.put("error", msg);
            jsonObject.put("RECYCLE_TIME", currentlyRecycleRequestRewardVideoTimes);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdsCallbackCenter.sendMessageToEngine("REWARD_FAILED");
        Analytics.instance().logThinkingDataEvent("REWARD_FAILED", jsonObject);

        // Incremented after reporting, so the REWARD_FAILED event carries the count from before
        // this failure.
        currentlyRecycleRequestRewardVideoTimes++;

    }


    @Override
    public void onRewardVideoLoaded() {
        // The reset comes before building the event; unlike the interstitial case, the LOADED
        // event carries no RECYCLE_TIME.
        currentlyRecycleRequestRewardVideoTimes = 0;
        log("第" + requestRewardVideoTimes + "激励广告加载成功");
        double duration = System.currentTimeMillis() - startRequestRewardVideoTime;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("load_times", requestRewardVideoTimes);
            jsonObject.put("duration", duration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdsCallbackCenter.sendMessageToEngine("REWARD_LOADED");
        Analytics.instance().logThinkingDataEvent("REWARD_LOADED", jsonObject);
    }

    @Override
    public void onRewardVideoTrigger() {

        log("第" + requestRewardVideoTimes + "激励广告触发");
        // Unlike the interstitial trigger, this callback also tells the engine, with REWARD_SHOW.
        AdsCallbackCenter.sendMessageToEngine("REWARD_SHOW");
        Analytics.instance().logThinkingDataEvent("REWARD_SHOW", null);
    }

    @Override
    public void onRewardVideoOpen() {

        log("第" + requestRewardVideoTimes + "激励广告打开");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("load_times", requestRewardVideoTimes);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdsCallbackCenter.sendMessageToEngine("REWARD_OPEN");
        Analytics.instance().logThinkingDataEvent("REWARD_OPEN", jsonObject);
    }

    @Override
    public void onRewardVideoPlayBackError(String msg) {
        log("第" + requestRewardVideoTimes + "激励广告回放错误" + msg);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("error", msg);
            jsonObject.put("load_times", requestRewardVideoTimes);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdsCallbackCenter.sendMessageToEngine("REWARD_PLAYBACK_ERROR");
        Analytics.instance().logThinkingDataEvent("REWARD_PLAYBACK_ERROR", jsonObject);
    }

    @Override
    public void onRewardVideoClick() {
        log("第" + requestRewardVideoTimes + "激励广告点击");
        AdsCallbackCenter.sendMessageToEngine("REWARD_CLICK");
        Analytics.instance().logThinkingDataEvent("REWARD_CLICK", null);
    }

    @Override
    public void onRewardVideoInterrupt() {
        log("第" + requestRewardVideoTimes + "激励广告中途关闭");
        // The engine sees an interrupted video as REWARD_CLOSE.
        AdsCallbackCenter.sendMessageToEngine("REWARD_CLOSE");
        Analytics.instance().logThinkingDataEvent("REWARD_CLOSE", null);
    }

    @Override
    public void onRewardVideoImpression() {
        log("第" + requestRewardVideoTimes + "激励完成");
        // The engine receives REWARD_COMPLETE, while analytics records the same callback as
        // REWARD_IMPRESSION.
        AdsCallbackCenter.sendMessageToEngine("REWARD_COMPLETE");
        Analytics.instance().logThinkingDataEvent("REWARD_IMPRESSION", null);
    }

    @Override
    public void onRewardVideoPlayFailed(String msg) {
        log("第" + requestRewardVideoTimes + "播放错误");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("error", msg);
            jsonObject.put("load_times", requestRewardVideoTimes);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The engine gets the same REWARD_PLAYBACK_ERROR as onRewardVideoPlayBackError; only
        // analytics tells the two apart, through REWARD_PLAY_FAILED.
        AdsCallbackCenter.sendMessageToEngine("REWARD_PLAYBACK_ERROR");
        Analytics.instance().logThinkingDataEvent("REWARD_PLAY_FAILED", jsonObject);
    }



    /**
     * The body is empty, so calling it has no effect.
     */
    protected void setLayaActivity(Activity activity) {
    }


    /**
     * Notified once per onInitSucceed callback, on the adapter's callback thread.
     */
    public interface AdsInitSucceedListener {
        public void onSucceed();
    }
}
