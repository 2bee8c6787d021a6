/*
 * Singleton front for the platform SDK: initSdk stores the caller's activity, callback and screen
 * flag, lets InitInterceptor defer the start, and then runs doInit. doInit does one of two things.
 * If isFloatShown is false, it only schedules the activity to finish and the process to end.
 * Otherwise it reads a cached logo config and may show a logo dialog, then starts the platform
 * init with a CompleteCallback, posts the activity to MainHandler and arms the logo timer. When
 * that timer or a skip click fires, LogoTimerHandler destroys the platform API, closes the logo
 * and sends one 5001 response to the stored callback. Most other public methods forward unchanged
 * to the PlatformApi taken from PlatformManager.
 */
package com.bridetra.platform.single.core;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridetra.platform.single.setting.DKPlatformSettings;
import com.bridetra.platform.single.callback.IDKSDKCallBack;
import com.bridetra.platform.single.item.DKCMMdoData;
import com.bridetra.platform.single.item.DKCMYBKData;
import com.bridetra.platform.single.item.GamePropsInfo;
import com.bridetra.platform.single.item.LogoConfig;
import com.bridetra.platform.single.suspend.SuspendBannerManager;
import com.bridetra.platform.single.util.CommonUtil;
import com.bridetra.platform.single.util.InitInterceptor;
import com.bridetra.platform.single.util.Logger;
import com.bridetra.platform.single.util.MTAReportUtil;
import com.bridetra.platform.single.util.ResourceUtil;
import com.bridetra.platform.single.view.DKLogoView;

public class AppManager {
    /**
     * Shared with the package's callback and handler classes, which log through AppManager.LOG.
     */
    static Logger LOG = Logger.getLogger(AppManager.class.getSimpleName());
    //表示普通初始化消息
    static final int ACTIVITY_MSG_WHAT = 100;
    //    表示logo计时结束的消息
    static final int LOGO_FINISH_WHAT = 1100;
    private static AppManager instance;
    private long minLogoDelay = 1500L;
    //	    LOGO图片框显示多久
    private long logoDuration = 3000L;
    private LogoConfig logoConfig;
    DKPlatformSettings.SdkMode sdkMode;
    private DKLogoView logoView;
    /**
     * With the default type 1, doInit builds no dialog; a dialog needs a type other than 1 and a
     * style of 0.
     */
    private int logoType = 1;
    private int logoStyle = 1;
    /**
     * Stays null unless doInit built it; dismissLogo checks for null, but SkipClickListener reads
     * it directly.
     */
    Dialog logoDialog;
    private boolean initDone = false;
    private long startTime;
    //	    最终要回调的
    IDKSDKCallBack callback;
    Activity activity;
    boolean fullScreen;
    Activity topActivity = null;
    /**
     * new Handler() binds to the looper of the thread that first calls getInstance, so messages
     * run there.
     */
    private Handler mainHandler = new MainHandler(this);;
    //	    表示是否超过了logo显示时间
    boolean timerFired = false;
    private Handler timerHandler = new LogoTimerHandler(this);
    /**
     * Fixed when the singleton is built; every forwarding method uses this one instance.
     */
    PlatformApi sdkApi = PlatformManager.getInstance();
    /**
     * Both stay null without a logo dialog, which is why CompleteCallback null-checks them.
     */
    RelativeLayout logoLayout = null;
    TextView logoLoadingText = null;
    private com.bridetra.platform.single.control.ViewController reporter = new com.bridetra.platform.single.control.ViewController();

    private AppManager() {
    }

    /**
     * Waits for what remains of logoDuration, counted from startTime, with a 100 ms default. With
     * a duration of 3000 and 400 ms elapsed, the delay is 2600. If elapsed is 0 or at least 3000,
     * the delay stays 100.
     */
    private void showLogoThenCallback(long startTime, IDKSDKCallBack callback) {
        LOG.debug("logo_time:" + this.logoDuration);
        long delay = 100L;
        long elapsed = System.currentTimeMillis() - startTime;
        if(elapsed > 0L && this.logoDuration > elapsed) {
            delay = this.logoDuration - elapsed;
        }

        LOG.debug("finishLoadLogo  time = " + delay);
        Message message = new Message();
        message.obj = callback;
        message.what = LOGO_FINISH_WHAT;
        this.timerHandler.sendMessageDelayed(message, delay);
        LOG.debug("initSDK  end time = " + System.currentTimeMillis());
    }

    /**
     * Lazy creation under the class lock, so concurrent first calls still share one instance.
     */
    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }

        return instance;
    }

    /**
     * Expects initSdk to have set topActivity and fullScreen already; the fullScreen argument is
     * passed on to the platform init.
     */
    private void doInit(Activity activity, boolean fullScreen, DKPlatformSettings.SdkMode mode, IDKSDKCallBack callback) {
        this.activity = activity;
        this.sdkMode = mode;
        this.callback = callback;
        // With no float shown, nothing is initialized; two seconds later KillProcessTask finishes
        // the activity and kills the process.
        if(!this.sdkApi.isFloatShown(activity)) {
            Handler handler = new Handler();
            handler.postDelayed(new KillProcessTask(this, activity), 2000L);
        } else {
            // The cached config may be absent; then the defaults (3000 ms, type 1, style 1) stay
            // in effect.
            this.logoConfig = (LogoConfig) CommonUtil.readObject(CommonUtil.CACHE_PATH, CommonUtil.LOGO_CONFIG_KEY);
            if(this.logoConfig != null) {
                String logoTime = this.logoConfig.getLogoTime();
                if(logoTime != null && !logoTime.equals("")) {
                    // Converts seconds to rounded milliseconds; a non-numeric value throws
                    // NumberFormatException here.
                    this.logoDuration = Math.round(Double.parseDouble(logoTime) * 1000.0D);
                }

                this.logoType = this.logoConfig.getLogoType();
                this.logoStyle = this.logoConfig.getLogoStyle();
                LOG.debug("logo_time:" + logoTime + "   logo_type:" + this.logoType);
            }

            if(activity != null && this.logoType != 1 && this.logoStyle == 0) {
                this.logoView = new DKLogoView(activity);
                this.logoDialog = new Dialog(activity, ResourceUtil.getStyleId(activity, "DK.Theme.NoBackGround"));
                // It must be requested before setContentView.
                this.logoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                this.logoDialog.setContentView(this.logoView);
                // Both views are looked up by resource name at runtime; if logo_layout is not
                // found, the next line throws.
                this.logoLayout = (RelativeLayout) this.logoDialog.findViewById(ResourceUtil.getId(activity, "logo_layout"));
                this.logoLoadingText = (TextView) this.logoDialog.findViewById(ResourceUtil.getId(activity, "logo_loading"));
                // The skip layout stays hidden until CompleteCallback shows it.
                this.logoLayout.setVisibility(View.INVISIBLE);
                this.logoLayout.setOnClickListener(new SkipClickListener(this));
                this.logoDialog.show();
            }

            // Taken after the dialog is shown, so the logo time counts from here and not from
            // initSdk.
            this.startTime = System.currentTimeMillis();
            this.timerFired = false;

            this.reporter.initialize(activity);

            // The listener reveals the skip layout once the platform reports completion.
            this.sdkApi.initSdk(activity, fullScreen, mode, new CompleteCallback(this));
            // Handled later on mainHandler's looper, after this method returns.
            this.mainHandler.sendMessage(this.mainHandler.obtainMessage(ACTIVITY_MSG_WHAT, activity));

            MTAReportUtil.getInstance(activity).reportKVEvent("init");
            // Arms the finish timer; a skip click can fire it early through dismissLogo.
            this.showLogoThenCallback(this.startTime, callback);
        }

    }

    /**
     * Returns early if there is no dialog or it is already hidden. Otherwise it dismisses the
     * dialog and clears every pending timerHandler message. If the timer has not fired yet, it
     * posts the finish message at once so the callback still gets its response.
     */
    final void dismissLogo() {
        if(this.logoDialog != null) {
            LOG.warn("DKPlatformInternal disMisDialog" + this.logoDialog.isShowing());
            if(!this.logoDialog.isShowing()) {
                return;
            }

            this.logoDialog.dismiss();
            this.timerHandler.removeCallbacksAndMessages(null);
            if(!this.timerFired) {
                Message message = new Message();
                message.obj = this.callback;
                message.what = LOGO_FINISH_WHAT;
                this.timerHandler.sendMessage(message);
            }
        }

    }

    /**
     * Holds the activity from the most recent initSdk call; InitDoneCallback reads it to resume.
     */
    public Activity getTopActivity() {
        return this.topActivity;
    }

    public void suspend(Activity activity) {
        SuspendBannerManager.getInstance().show(activity);
    }

    public void login(Activity activity, IDKSDKCallBack callback) {
        this.sdkApi.login(activity, callback);
    }

    public void buyProps(Activity activity, GamePropsInfo propsInfo, DKCMMdoData mdoData, DKCMYBKData ybkData, IDKSDKCallBack callback) {
        this.sdkApi.buyProps(activity, propsInfo, mdoData, ybkData, callback);
    }

    public void buyPropsWithExtra(Activity activity, GamePropsInfo propsInfo, DKCMMdoData mdoData, DKCMYBKData ybkData, IDKSDKCallBack callback, String extra) {
        this.sdkApi.buyPropsWithExtra(activity, propsInfo, mdoData, ybkData, callback, extra);
    }

    /**
     * Stores topActivity, callback and fullScreen before the intercept check because
     * InitDoneCallback reads them later to call this method again. On that call the interceptor is
     * consulted once more before doInit.
     */
    public void initSdk(Activity activity, boolean fullScreen, DKPlatformSettings.SdkMode mode, IDKSDKCallBack callback) {
        LOG.debug("initSDK  time = " + System.currentTimeMillis());
        this.topActivity = activity;
        this.callback = callback;
        this.fullScreen = fullScreen;
//        保存上下文
        PlatformManager.getInstance().setAppContext(activity.getApplicationContext());

        // 被拦截时，由回调稍后重新进入initSdk
        if(InitInterceptor.intercept(activity, new InitDoneCallback(this, mode))) {
            return;
        }

        this.doInit(activity, fullScreen, mode, callback);
    }

    public void attachApplication(Application application) {
        this.sdkApi.attachApplication(application);
    }

    public void attachContext(Context context) {
        this.sdkApi.attachContext(context);
    }

    public void pay(Context context, IDKSDKCallBack callback) {
        this.sdkApi.pay(context, callback);
    }

    public void queryItem(Context context, String itemId, int type, IDKSDKCallBack callback) {
        this.sdkApi.queryItem(context, itemId, type, callback);
    }
    public void setCallback(IDKSDKCallBack callback) {
        this.sdkApi.setCallback(callback);
    }

    public void logout(Activity activity, IDKSDKCallBack callback) {
        this.sdkApi.logout(activity, callback);
    }

    public void onResume(Context context) {
        this.sdkApi.onResume(context);
    }

    public void openForum(Context context, IDKSDKCallBack callback) {
        this.sdkApi.openForum(context, callback);
    }



    public void openUserCenter(Activity activity, IDKSDKCallBack callback) {
        this.sdkApi.openUserCenter(activity, callback);
    }

    public void openRecommend(Context context, IDKSDKCallBack callback) {
        this.sdkApi.openRecommend(context, callback);
    }


    /**
     * Reports the platform API's own initialized state, which is separate from the logo timer.
     */
    public boolean isSdkReady() {
        return this.sdkApi.isInitialized();
    }

    /**
     * Initialized with the activity inside doInit, so it is not initialized until the non-exit
     * path of doInit has run.
     */
    public com.bridetra.platform.single.control.ViewController getReporter() {
        return this.reporter;
    }

    public void openGiftCenter(Context context, IDKSDKCallBack callback) {
        this.sdkApi.openGiftCenter(context, callback);
    }

    /**
     * Holds the value from the last initSdk call; MainHandler passes it to AdsManager.
     */
    public boolean isFullScreen() {
        return this.fullScreen;
    }

    public void openCharge(Context context, IDKSDKCallBack callback) {
        this.sdkApi.openCharge(context, callback);
    }

    public void openDownloadCenter(Context context, IDKSDKCallBack callback) {
        this.sdkApi.openDownloadCenter(context, callback);
    }
}
