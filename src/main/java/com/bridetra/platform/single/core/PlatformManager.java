package com.bridetra.platform.single.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;

import com.baidu.platformsdk.BDPlatformSDK;
import com.baidu.platformsdk.ICallback;
import com.bridetra.platform.single.callback.IDKSDKCallBack;
import com.bridetra.platform.single.callback.SdkInitListener;
import com.bridetra.platform.single.channel.OrderDbManager;
import com.bridetra.platform.single.control.ViewType;
import com.bridetra.platform.single.item.AdBannerData;
import com.bridetra.platform.single.item.BannerInfo;
import com.bridetra.platform.single.item.DKCMMdoData;
import com.bridetra.platform.single.item.DKCMYBKData;
import com.bridetra.platform.single.item.GamePropsInfo;
import com.bridetra.platform.single.json.JsonBuilder;
import com.bridetra.platform.single.order.query.OrderQueryTask;
import com.bridetra.platform.single.payment.AdsManager;
import com.bridetra.platform.single.payment.InitCmFlagQuery;
import com.bridetra.platform.single.payment.OrderQueryManager;
import com.bridetra.platform.single.payment.RecommendController;
import com.bridetra.platform.single.payment.SmsChannelQuery;
import com.bridetra.platform.single.payment.ThirdpaySupportQuery;
import com.bridetra.platform.single.setting.DKPlatformSettings;
import com.bridetra.platform.single.setting.DKSingleSDKSettings;
import com.bridetra.platform.single.ui.DKContainerActivity;
import com.bridetra.platform.single.ui.DKRecommendActivity;
import com.bridetra.platform.single.util.CarrierUtil;
import com.bridetra.platform.single.util.CommonUtil;
import com.bridetra.platform.single.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * The SDK's engine behind AppManager: init against the SDK server, the pay container, order
 * queries and the game data from the recommend reply.
 */
public class PlatformManager implements PlatformApi {
    private static Logger LOG = Logger.getLogger(PlatformManager.class.getSimpleName());
    private static PlatformManager instance;
    private Context appContext;
    private AdBannerData gameInfo;
    private IDKSDKCallBack callback;
    private boolean initialized = false;
    /**
     * The installed packages ({pkgname, version, versionint}), sent with the update checks.
     */
    public JSONArray installedApps;

    private PlatformManager() {
    }

    /**
     * Synchronized so two threads cannot create two instances.
     */
    public static synchronized PlatformManager getInstance() {
        if (instance == null) {
            instance = new PlatformManager();
        }
        return instance;
    }

    public void setAppContext(Context context) {
        this.appContext = context;
    }

    public Context getAppContext() {
        return this.appContext;
    }

    public AdBannerData getGameInfo() {
        return this.gameInfo;
    }

    /**
     * Keeps the game data of the recommend reply, and caches it for the next start.
     */
    public void setGameInfo(AdBannerData data) {
        // A null value is kept as well, which turns off the lottery and the pause banners.
        this.gameInfo = data;
        CommonUtil.saveObject(CommonUtil.RECOMMEND_FILE, CommonUtil.RECOMMEND_KEY, data);
    }

    /**
     * Whether the game data of the recommend reply offers the lottery: a banner of type 4 in the
     * init or pause banners.
     */
    public boolean isLotteryActive() {
        return lotteryBanner() != null;
    }

    /**
     * Opens the lottery's page (the link of the type-4 banner). The draw runs on that page, so
     * nothing comes back to the SDK and the callback is not answered.
     */
    public void startLottery(IDKSDKCallBack callback) {
        BannerInfo banner = lotteryBanner();
        if (banner == null) {
            LOG.debug("no lottery in the game data");
            return;
        }
        // The banner's link is used when it is not null, even if empty; otherwise its url.
        CommonUtil.openPageWithUrl(this.appContext, banner.getLink() != null ? banner.getLink() : banner.getUrl());
    }

    private BannerInfo lotteryBanner() {
        // Before the recommend reply arrives there is no game data, and so no lottery.
        if (this.gameInfo == null || this.gameInfo.getBannerConfig() == null) {
            return null;
        }
        // Init banners are searched before pause banners; the first type-4 banner found wins.
        for (List<BannerInfo> list : Arrays.asList(this.gameInfo.getBannerConfig().getInitItems(),
                this.gameInfo.getBannerConfig().getPauseItems())) {
            // A null list is skipped.
            for (int i = 0; list != null && i < list.size(); i++) {
                if (list.get(i).getType() == 4) {
                    return list.get(i);
                }
            }
        }
        return null;
    }

    @Override
    public void setCallback(IDKSDKCallBack callback) {
        this.callback = callback;
    }

    /**
     * Runs as the logo closes; what init fetched and stored stays for the game's session.
     */
    @Override
    public void destroy() {
        LOG.debug("logo stage done");
    }

    @Override
    public boolean isInitialized() {
        return this.initialized;
    }

    /**
     * Reads the SDK's settings, sends the init queries (SMS channels 141, third-pay support 147,
     * carrier flags 144, recommend 45/301/154), queries the unfinished orders again, and tells the
     * listener when the carrier flags have come back.
     */
    @Override
    public void initSdk(Activity activity, boolean fullScreen, DKPlatformSettings.SdkMode mode, final SdkInitListener listener) {
        // The application context outlives the activity, so keeping it does not hold the activity.
        setAppContext(activity.getApplicationContext());
        // An app without meta-data gets an empty Bundle, so the ids below come out null rather
        // than throwing.
        Bundle meta = readMetaData(activity);
        DKSingleSDKSettings.SDK_APPID = meta.getString("DK_APPID");
        DKSingleSDKSettings.SDK_CHANNELID = meta.getString("CHANNEL");
        // 1 for portrait; 0 for landscape or an undefined orientation.
        DKSingleSDKSettings.SCREEN_ORIENT = activity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT ? 1 : 0;
        // The operator code that the SMS billing URLs carry: "cm", "cu", "ct", or "" for any other
        // carrier or none.
        DKSingleSDKSettings.PHONE_MNC = mnc(CarrierUtil.getCarrier(activity));
        // Every installed package is listed again at each init. On newer Android, package
        // visibility may shorten the list.
        this.installedApps = listInstalledApps(activity);
        // A callback set earlier wins; only otherwise is AppManager's used.
        if (this.callback == null) {
            this.callback = AppManager.getInstance().callback;
        }

        // The app key and id must be set before the query starts.
        SmsChannelQuery.getInstance().setQueryParams(meta.getString("DK_APPKEY"), DKSingleSDKSettings.SDK_APPID);
        SmsChannelQuery.getInstance().start(activity);
        ThirdpaySupportQuery.getInstance().start(activity);
        // Only the carrier flag query marks the SDK initialized and tells the listener.
        InitCmFlagQuery.getInstance().setCallback(new com.bridetra.platform.single.callback.InitCallback() {
            @Override
            public void onComplete() {
                // Set before the listener runs, so isInitialized is already true inside it.
                initialized = true;
                listener.onComplete();
            }
        });
        InitCmFlagQuery.getInstance().start(activity);
        RecommendController.getInstance().start(activity);
        AdsManager.getInstance(activity, this.callback, fullScreen).gameInit();
        // Runs at every init, so orders paid in an earlier session reach the game as 2010.
        queryUnfinishedOrders(activity, this.callback);
    }

    private static Bundle readMetaData(Context context) {
        try {
            // Without GET_META_DATA, metaData is always null.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new Bundle();
    }

    private static String mnc(CarrierUtil.Carrier carrier) {
        switch (carrier) {
            case ChinaMobile:
                return "cm";
            case ChinaUnicom:
                return "cu";
            case ChinaTelcom:
                return "ct";
            default:
                // Also used for an unknown carrier; the operator parameter is then empty.
                return "";
        }
    }

    private static JSONArray listInstalledApps(Context context) {
        JSONArray apps = new JSONArray();
        // Flag 0 asks for no extra details; only the name and versions are read.
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            try {
                // A null versionName removes the "version" key, because put with a null value
                // drops the mapping.
                apps.put(new JSONObject().put("pkgname", info.packageName).put("version", info.versionName).put("versionint", info.versionCode));
            } catch (JSONException e) {
                // A package that fails is left out and the rest are still listed.
                e.printStackTrace();
            }
        }
        return apps;
    }

    /**
     * Queries the stored orders that have no final status; each one found paid goes to the game
     * as 2010.
     */
    private void queryUnfinishedOrders(Context context, IDKSDKCallBack callback) {
        // The unfinished orders are read on the calling thread. THREAD_POOL_EXECUTOR lets the
        // query run beside other AsyncTasks instead of waiting behind them on the serial executor.
        new OrderQueryTask().setCallback(callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                OrderDbManager.getInstance(context).getUnfinishedOrders(), context);
    }

    /**
     * Sign-in goes through the platform sign-in SDK; the game gets its result code and text.
     */
    @Override
    public void login(Activity activity, IDKSDKCallBack callback) {
        BDPlatformSDK.getInstance().login(activity, new AccountCallback(callback));
    }

    @Override
    public void logout(Activity activity, IDKSDKCallBack callback) {
        BDPlatformSDK.getInstance().logout(activity, new AccountCallback(callback));
    }

    /**
     * Passes a sign-in SDK answer on to the game as {code, status}.
     */
    private static class AccountCallback implements ICallback {
        private final IDKSDKCallBack callback;

        AccountCallback(IDKSDKCallBack callback) {
            this.callback = callback;
        }

        @Override
        public void onCallback(int resultCode, String resultDesc, Object resultData) {
            // Only the code and text are passed on; resultData is dropped.
            callback.onResponse(JsonBuilder.getInstance().buildResultJson(resultCode, resultDesc));
        }
    }

    @Override
    public void buyProps(Context context, GamePropsInfo propsInfo, DKCMMdoData mdoData, DKCMYBKData ybkData, IDKSDKCallBack callback) {
        // The same as buyPropsWithExtra with a null extra.
        buyPropsWithExtra(context, propsInfo, mdoData, ybkData, callback, null);
    }

    /**
     * Opens the pay container on the pay center for the props.
     */
    @Override
    public void buyPropsWithExtra(Context context, GamePropsInfo propsInfo, DKCMMdoData mdoData, DKCMYBKData ybkData, IDKSDKCallBack callback, String extra) {
        Intent intent = new Intent(context, DKContainerActivity.class);
        intent.putExtra("cp_to_bridetra_data", propsInfo);
        // The casts pick the Parcelable overload of putExtra.
        intent.putExtra("cm_mdo_data", (Parcelable) mdoData);
        intent.putExtra("cm_ybk_data", (Parcelable) ybkData);
        intent.putExtra("extra", extra);
        // The container opens on the pay main view.
        intent.putExtra("viewId", ViewType.VT_PayMainBaseView.getViewId());
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        AppManager.getInstance().getReporter().launch(context, intent, callback);
    }

    @Override
    public void queryItem(Context context, String itemId, int type, IDKSDKCallBack callback) {
        // The params must be set on the shared instance before start runs.
        OrderQueryManager.getInstance().setOrderParams(itemId, type, callback);
        OrderQueryManager.getInstance().start(context);
    }

    /**
     * Opens the recommend centre on the recommended games (view 200).
     */
    @Override
    public void openRecommend(Context context, IDKSDKCallBack callback) {
        openRecommendCentre(context, ViewType.VT_RecommendMainView);
    }

    private static void openRecommendCentre(Context context, ViewType first) {
        Intent intent = new Intent(context, DKRecommendActivity.class);
        intent.putExtra("viewId", first.getViewId());
        // Needed for the same reason as in buyPropsWithExtra.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void openForum(Context context, IDKSDKCallBack callback) {
        BDPlatformSDK.getInstance().openPage(context, "forum", new AccountCallback(callback));
    }

    @Override
    public void openUserCenter(Activity activity, IDKSDKCallBack callback) {
        BDPlatformSDK.getInstance().openPage(activity, "usercenter", new AccountCallback(callback));
    }

    @Override
    public void openCharge(Context context, IDKSDKCallBack callback) {
        BDPlatformSDK.getInstance().openPage(context, "charge", new AccountCallback(callback));
    }

    /**
     * Delivers the orders paid while the game was not told: each one found paid goes to the
     * game as 2010.
     */
    @Override
    public void pay(Context context, IDKSDKCallBack callback) {
        queryUnfinishedOrders(context, callback);
    }

    @Override
    public void openGiftCenter(Context context, IDKSDKCallBack callback) {
        BDPlatformSDK.getInstance().openPage(context, "giftcenter", new AccountCallback(callback));
    }

    /**
     * Opens the recommend centre on its download manager (view 201).
     */
    @Override
    public void openDownloadCenter(Context context, IDKSDKCallBack callback) {
        openRecommendCentre(context, ViewType.VT_ApkUpgradeManagerView);
    }

    @Override
    public void attachApplication(Application application) {
        // The application itself is kept, so no activity is held.
        setAppContext(application);
    }

    @Override
    public void attachContext(Context context) {
        // Stores the application context, not the given context.
        setAppContext(context.getApplicationContext());
    }

    /**
     * The game is back from a pause: the ad manager shows the pause banners (show type 1) of the
     * recommend reply over the game's activity and answers the game's callback.
     */
    @Override
    public void onResume(Context context) {
        // Before the recommend reply, or with a context that is not an activity, nothing is shown
        // and the callback is not answered.
        if (this.gameInfo == null || !(context instanceof Activity)) {
            LOG.debug("onResume: no game data or no activity, no pause banner");
            return;
        }
        boolean fullScreen = AppManager.getInstance().isFullScreen();
        AdsManager.getInstance((Activity) context, this.callback, fullScreen)
                .onPause((Activity) context, this.gameInfo, this.callback, fullScreen);
    }

    /**
     * Whether the game's activity is on screen; init runs only then.
     */
    @Override
    public boolean isFloatShown(Activity activity) {
        // A finishing activity counts as not shown.
        return activity != null && !activity.isFinishing();
    }
}
