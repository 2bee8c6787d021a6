/*
 * Singleton that chooses which promotional banner dialogs to show at game init and on pause,
 * mixing configured recommend items with apps downloaded through GamePlus. The activity, callback
 * and debug flag are static and are set through getInstance. gameInit, which AdsHandler also
 * calls, reads the game info and either shows ads or reloads the ad file, up to eight times.
 * showAds may show the suspension banner, resets the shown flag, builds the init dialog, starts
 * the banner and then reports stored download counts on a background task. The download list is
 * shared static state that DownloadListTask loads and DownloadCallback extends.
 */
package com.bridetra.platform.single.payment;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.bridetra.platform.single.callback.IDKSDKCallBack;
import com.bridetra.platform.single.core.PlatformManager;
import com.bridetra.platform.single.gameplus.app.GamePlusAPI;
import com.bridetra.platform.single.gameplus.app.listener.IGPDownloadCallbackListener;
import com.bridetra.platform.single.gameplus.mode.GPDownloadedAppInfo;
import com.bridetra.platform.single.item.AdBannerData;
import com.bridetra.platform.single.item.BannerInfo;
import com.bridetra.platform.single.network.NetChecker;
import com.bridetra.platform.single.setting.DKSingleSDKSettings;
import com.bridetra.platform.single.statistics.StatisticsManager;
import com.bridetra.platform.single.suspend.SuspendBannerManager;
import com.bridetra.platform.single.util.AdFileLoader;
import com.bridetra.platform.single.util.CommonUtil;
import com.bridetra.platform.single.util.DialogManager;
import com.bridetra.platform.single.util.Logger;
import com.bridetra.platform.single.view.BannerDialog;
import com.bridetra.platform.single.view.SuspendView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdsManager {

  private static AdsManager instance;
  public SuspendView suspendView;
  private static Activity activity;
  private static IDKSDKCallBack callback;
  private static boolean debugMode;
  /**
   * List of downloaded apps read from disk by DownloadListTask; it stays null until that task has
   * stored a result.
   */
  static List<GPDownloadedAppInfo> downloadList;
  /**
   * Apps that finished downloading in this session. DownloadCallback appends to it and saves it,
   * and initGamePlus clears it.
   */
  public static List<GPDownloadedAppInfo> completedList = new ArrayList<GPDownloadedAppInfo>();
  Logger logger = Logger.getLogger(AdsManager.class.getSimpleName());
  /**
   * Number of ad-file reloads gameInit has started; retrying stops once it reaches 8.
   */
  private int checkCount = 0;
  private Handler handler = new AdsHandler(this);
  IGPDownloadCallbackListener downloadListener = new DownloadCallback(this);
  /**
   * Set by DownloadCallback when any download finishes; the downloads-only dialogs and the app
   * entries in buildItemList need it to be true.
   */
  boolean hasDownloaded = false;


  private AdsManager() {}

  /**
   * Copies the downloaded app's fields into a banner item, turning its size into a string, with an
   * empty description and priority -1.
   */
  private BannerInfo toAppItem(GPDownloadedAppInfo appInfo) {
    BannerInfo item = new BannerInfo();
    item.setBgUrl(appInfo.getBgurl());
    item.setDownloadUrl(appInfo.getDownloadUrl());
    item.setGameName(appInfo.getGameName());
    item.setGameId(appInfo.getGameId());
    item.setSaveName(appInfo.getSaveName());
    item.setSize(String.valueOf(appInfo.getSize()));
    item.setPromotion(appInfo.getPromotion());
    item.setPackageName(appInfo.getPackageName());
    item.setDescription("");
    item.setPriority(-1);
    return item;
  }

  /**
   * Activity, callback and debug flag are replaced only when both activity and callback are
   * non-null, so getInstance(null, null, false) returns the existing singleton and leaves them
   * unchanged.
   */
  public static synchronized AdsManager getInstance(Activity newActivity,
      IDKSDKCallBack newCallback, boolean debug) {
    if (newActivity != null && newCallback != null) {
      activity = newActivity;
      callback = newCallback;
      debugMode = debug;
    }
    if (null == instance) {
      instance = new AdsManager();
    }
    return instance;
  }

  // 已下载但未安装的应用排在前面，其后是其他推荐项
  private List<BannerInfo> buildItemList(Context context, List<BannerInfo> initItems,
      List<GPDownloadedAppInfo> appInfoList, boolean flag) {
    List<BannerInfo> itemsList = new ArrayList<BannerInfo>();
    // initItems is the init or the pause list. For each downloaded app, only typed items (type != 0)
    // are added when nothing finished downloading this session, flag is false, or the app is
    // already installed. Otherwise the app goes first if it has a background, followed by items
    // for other games. The items repeat once per app.
    if (appInfoList != null && appInfoList.size() > 0) {
      for (int k = 0; k < appInfoList.size(); k++) {
        GPDownloadedAppInfo appInfo = appInfoList.get(k);
        if (!hasDownloaded
            || !flag
            || CommonUtil.isInstalled(context, appInfo.getPackageName(),
                appInfo.getVersionInt())) {
          if (initItems != null) {
            for (BannerInfo item : initItems) {
              if (item.getType() != 0)
                itemsList.add(item);
            }
          }
        } else {
          BannerInfo item = toAppItem(appInfo);
          if (!item.getImageUrl().equals(""))
            itemsList.add(item);
          for (int j = 0; initItems != null && j < initItems.size(); j++) {
            BannerInfo other = initItems.get(j);
            if (other.getType() != 0
                && !appInfo.getGameId().equals(other.getId())) {
              itemsList.add(other);
            }
          }
        }
      }
    } else {
      if (initItems != null) {
        for (BannerInfo item : initItems) {
          if (item.getType() != 0)
            itemsList.add(item);
        }
      }
    }
    return itemsList;
  }

  /**
   * flag is passed on to showInitAd, where it becomes the debug flag for the dialogs and the
   * banner.
   */
  private void showAds(AdBannerData adData, boolean flag) {
    logger.debug("showAdsInit");
    // add suspension banner
    if (PlatformManager.getInstance().isLotteryActive()
        || (null != adData.getSuspensionList())
        && adData.getSuspensionList().size() > 0 || adData.getAdType() == 2
        && null != adData.getSuspendText()
        && !adData.getSuspendText().equals("")) {
      logger.debug("showAdsInit show suspension");
      SuspendBannerManager.getInstance().show(activity, adData);
    }
    clearShowFlag();
    showInitAd(activity, adData, callback, flag);
    // Stored download and install counts are reported off the main thread once the ads have been
    // set up.
    InitTask task = new InitTask(this);
    task.execute();
  }

  /**
   * Builds items only for apps with a non-empty background URL. appInfoList must be non-null.
   */
  private List<BannerInfo> buildItems(List<GPDownloadedAppInfo> appInfoList) {
    List<BannerInfo> itemsList = new ArrayList<BannerInfo>();
    for (int i = 0; i < appInfoList.size(); i++) {
      GPDownloadedAppInfo appInfo = appInfoList.get(i);
      if (!appInfo.getBgurl().equals(""))
        itemsList.add(toAppItem(appInfo));
    }
    return itemsList;
  }

  /**
   * The first branch builds a mixed dialog when show type is 0, the network is up and there is a
   * recommend URL or any pause items. Otherwise a downloads-only dialog is built when a download
   * finished, its first apk exists and it is not installed.
   */
  private void showInitAd(Activity act, AdBannerData adData,
      IDKSDKCallBack callback, boolean debugMode) {
    boolean existApk = checkApkExists();
    boolean isDefaultShowType =
        adData.getBannerConfig().getShowType() == 0;
    boolean hasAvailableNetwork = NetChecker.isNetworkAvailable();

    boolean hasRecommendUrl = false;
    if (adData.getBannerConfig().getPauseItems() != null
        && adData.getBannerConfig().getPauseItems().size() > 0)
      hasRecommendUrl = true;

    if (isDefaultShowType && hasAvailableNetwork
        && ((adData.getRecommendData() != null && !adData
            .getRecommendData().getRecommendUrl().equals("")) || hasRecommendUrl)) {
      List<BannerInfo> itemsList =
          buildItemList(act, adData.getBannerConfig().getInitItems(), downloadList, existApk);
      if (itemsList != null && itemsList.size() > 0)
        DialogManager.currentDialog =
            new BannerDialog(act, itemsList, debugMode);
    } else if (adData.getBannerConfig().getShowType() == 0
        && NetChecker.isNetworkAvailable() && hasDownloaded
        && existApk
        && !CommonUtil.isInstalled(act, downloadList.get(0).getPackageName(),
            downloadList.get(0).getVersionInt()) && NetChecker.isNetworkAvailable()) {
      DialogManager.currentDialog =
          new BannerDialog(act, buildItems(downloadList), debugMode);
    }

    // The banner starts whenever the network is up, whether or not a dialog was built, and the
    // callback is told init succeeded in every case.
    if (NetChecker.isNetworkAvailable())
      BannerAdManager.getInstance().startBanner(act, adData, true, debugMode);
    if (callback != null)
      callback.onResponse("Init : success!!!");
  }

  /**
   * Turns stored counters into statistics records, one per unit. For example, download_num 3 and
   * install_num 1 give three download_num records and one install_num record. The stored entry is
   * then deleted so the same counts are not reported twice.
   */
  final void reportDownloadNums() {

    @SuppressWarnings("unchecked")
    Map<String, Integer> downloadMap =
        (HashMap<String, Integer>) CommonUtil.readObject(CommonUtil.STAT_FILE,
            CommonUtil.STAT_KEY);
    if (downloadMap != null) {
      Integer numInteger = downloadMap.get("download_num");
      if (null != numInteger) {
        Integer downloadNum = numInteger.intValue();
        // The post-decrement runs the loop body exactly downloadNum times, and not at all for zero
        // or negative values.
        while ((downloadNum--) > 0)
          StatisticsManager.getInstance().record("download_num", "", "",
              1);
      }
      numInteger = downloadMap.get("install_num");
      if (null != numInteger) {
        Integer installNum = numInteger;
        while ((installNum--) > 0)
          StatisticsManager.getInstance().record("install_num", "", "",
              1);
      }
      CommonUtil.deleteEntry(CommonUtil.STAT_FILE, CommonUtil.STAT_KEY);
    }

  }


  private void clearShowFlag() {
    activity.getSharedPreferences("isShow", Context.MODE_PRIVATE).edit()
        .putBoolean("isView", false).commit();
  }

  /**
   * The task loads the list asynchronously, so this check sees only the list already in memory and
   * returns false while it is still null. It returns true only when the first downloaded app has a
   * local path and GamePlus finds that file.
   */
  private boolean checkApkExists() {
    DownloadListTask task = new DownloadListTask(this);
    task.execute();
    if (downloadList == null)
      return false;
    else
      return (downloadList.size() > 0 && downloadList.get(0).getLocalPath() != null && GamePlusAPI
          .getInstance().checkApkFileExsit(downloadList.get(0).getLocalPath()));
  }

  public Handler getHandler() {
    return handler;
  }


  /**
   * A dialog is built only for show type 1 with a network. It is mixed with the pause items when
   * there are any, otherwise downloads-only under the same first-apk checks as at init. The
   * callback is notified in every case.
   */
  public void onPause(Activity act, AdBannerData adData,
      IDKSDKCallBack callback, boolean debugMode) {
    boolean existApk = checkApkExists();
    List<BannerInfo> recommendList =
        adData.getBannerConfig().getPauseItems();
    if (adData.getBannerConfig().getShowType() == 1
        && NetChecker.isNetworkAvailable()) {
      if (recommendList != null && recommendList.size() > 0
          && NetChecker.isNetworkAvailable()) {
        List<BannerInfo> itemsList =
            buildItemList(act, recommendList, downloadList, existApk);
        if (itemsList.size() > 0)
          DialogManager.currentDialog =
              new BannerDialog(act, itemsList, debugMode);
      } else if (hasDownloaded
          && existApk
          && !CommonUtil.isInstalled(act, downloadList.get(0).getPackageName(),
              downloadList.get(0).getVersionInt())
          && NetChecker.isNetworkAvailable()) {
        DialogManager.currentDialog =
            new BannerDialog(act, buildItems(downloadList), debugMode);
      }
    }
    if (callback != null)
      callback.onResponse("Pause : success!!!");
  }

  /**
   * Clears the completed list before GamePlus init, then passes downloadListener to
   * IGetDownloadList so that finished downloads reach DownloadCallback.
   */
  public void initGamePlus(Application application) {
    logger.debug("初始化游戏Plus");
    if (completedList != null && completedList.size() > 0) {
      completedList.clear();
    }
    GamePlusAPI.getInstance().init(application, "BMG_OFFLINE",
        DKSingleSDKSettings.SDK_APPID);
    GamePlusAPI.getInstance().IGetDownloadList(downloadListener);
  }

  /**
   * With no game info yet, each call while checkCount is below 8 starts another load and returns
   * without stopping the loader. After eight such calls the ninth reports the error to the
   * callback and stops the loader.
   */
  public void gameInit() {
    logger.debug("gameInit");
    AdBannerData adData = PlatformManager.getInstance().getGameInfo();
    if (adData != null) {
      showAds(adData, debugMode);
    } else {
      logger.debug("gameInit getLocationFileData checkCount = " + checkCount);
      if (checkCount < 8) {
        AdFileLoader.getInstance().load(activity, callback, debugMode);
        checkCount++;
        return;
      } else {
        if (callback != null)
          callback.onResponse("request ad error: no data");
      }
    }
    // Reached after ads are shown or once retries run out; the retry path returns before this so
    // that loading continues.
    AdFileLoader.getInstance().stop();
  }

}
