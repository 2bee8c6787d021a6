/*
 * Singleton that sends recommend, splash and certification-state requests on start and handles
 * each reply by its request id. A successful recommend reply (45) stores the game info, user IP
 * and today's date, and both success and failure of 45 lead to the update check. A splash logo
 * (301) is saved and its image cached unless an equal or null-id logo is already stored. The
 * certification state (154) is stored. When its three verify flags are 1, it requests user info
 * (156), stores those fields and opens the verify screen for users without real-name auth.
 */
package com.bridetra.platform.single.payment;

import android.content.Context;
import android.content.Intent;

import com.bridetra.platform.single.core.PlatformManager;
import com.bridetra.platform.single.item.AdBannerData;
import com.bridetra.platform.single.item.LogoInfo;
import com.bridetra.platform.single.item.VerifyConfig;
import com.bridetra.platform.single.item.VerifyInfo;
import com.bridetra.platform.single.json.JsonBuilder;
import com.bridetra.platform.single.net.HttpCallback;
import com.bridetra.platform.single.net.HttpClient2;
import com.bridetra.platform.single.net.response.BaseResponse;
import com.bridetra.platform.single.network.response.RecommendResponse;
import com.bridetra.platform.single.statistics.StatisticsManager;
import com.bridetra.platform.single.ui.DKVerifyActivity;
import com.bridetra.platform.single.util.CommonUtil;
import com.bridetra.platform.single.util.Logger;
import com.bridetra.platform.single.util.PrefsStore;

public class RecommendController implements HttpCallback, PaymentStarter {

  private static RecommendController instance;
  /**
   * Set by start before any request goes out; all response handlers read preferences through it.
   */
  private Context context = null;
  private Logger logger =
      Logger.getLogger(RecommendController.class.getSimpleName());
  /**
   * Limits the certification-state request to the first start call.
   */
  private boolean requested = false;

  private RecommendController() {

  }

  // 单例
  public static synchronized RecommendController getInstance() {
    if (null == instance) {
      instance = new RecommendController();
    }
    return instance;
  }

  // 请求返回失败时调用
  @Override
  public void onNetResponseErr(int reqId, int requestCode, int error, String errMsg) {
    logger.debug("onNetResponseErr  errorCode = " + error + " msg = " + errMsg);
    // Only recommend (45) failures are handled. Cached recommend data is deleted unless the last
    // success was today, and the update check runs either way.
    if (reqId == 45) {
      if (!CommonUtil.getToday().equals(
          PrefsStore.getInstance(context).getString(
              "dk_recommendgamedata_limit"))) {
        CommonUtil.deleteEntry(CommonUtil.RECOMMEND_FILE,
            CommonUtil.RECOMMEND_KEY);
      }
      UpdateManager.getInstance().startUpdateCheck(context);
    }
  }

  // 接收推荐游戏、启动图和实名认证数据并保存
  @Override
  public void onNetResponse(int requestAction, BaseResponse responseData, int requestCode) {
    // startUpdateCheck runs after the recommend response whatever its result code, so init never
    // waits on bad data.
    if (requestAction == 45) {
      RecommendResponse res = (RecommendResponse) responseData;
      if (res.getErrorCode() == 0) {
        logger.debug("------- error code is dc ok");
        // record show recommend games time
        PrefsStore.getInstance(context).putString(
            "dk_recommendgamedata_limit",
            CommonUtil.getToday());
        // save recommendGameData
        AdBannerData recommend = res.getAdBannerData();
        if (recommend != null) {
          PlatformManager.getInstance().setGameInfo(recommend);
          PrefsStore
              .getInstance(context)
              .putString("userip",
                  recommend.getUserIp());
          logger.debug("suspension window is show");
        } else {
          logger.debug("-------find DKCrossRecommendData is null");
        }
      } else {
        logger.debug("----error code is not ok");
      }
      UpdateManager.getInstance().startUpdateCheck(context);
    } else if (requestAction == 301) {
      LogoInfo info = (LogoInfo) responseData;
      if (info != null) {
        LogoInfo infoInFile =
            (LogoInfo) CommonUtil.readObject(CommonUtil.LOGO_FILE,
                CommonUtil.LOGO_KEY);
        // Example: stored id "a" and new id "b" saves the new logo and caches its image, while new
        // id "a" returns without saving. A stored logo with a null id also blocks saving.
        if (infoInFile != null) {
          String idinfile = infoInFile.getId();
          logger.debug("saveLogo idinfile = " + idinfile);
          if (idinfile == null || idinfile.equals(info.getId()))
            return;
        }
        CommonUtil.saveObject(CommonUtil.LOGO_FILE, CommonUtil.LOGO_KEY, info);
        CommonUtil.cacheImage(CommonUtil.LOGO_FILE, info.getImageUrl());
      }
    } else if (requestAction == 154) {
      logger.info("xxxx154responseData:" + responseData.toString());
      VerifyConfig res = (VerifyConfig) responseData;
      if (res != null) {
        int needVerify = res.getNeedVerify();
        PrefsStore.getInstance(context).putInt(
            "isNeedVerify", needVerify);
        int singleVerify = res.getSingleVerify();
        PrefsStore.getInstance(context).putInt(
            "isSingleVerify", singleVerify);
        int forceVerify = res.getForceVerify();
        PrefsStore.getInstance(context).putInt(
            "isForceVerify", forceVerify);
        int loginVerify = res.getLoginVerify();
        PrefsStore.getInstance(context).putInt(
            "isLoginVerify", loginVerify);
        logger.info("xxxx:" + needVerify + "  " + singleVerify + "  "
            + forceVerify);
        // needVerify, singleVerify and loginVerify must all be 1; forceVerify is stored but plays
        // no part in this check.
        if (needVerify == 1 && singleVerify == 1 && loginVerify == 1) {

          String verifyUrl = "https://gamesdk.m.gamecenter.example/standalone/getUserCertificationInfo";
          String jsVerifyData = JsonBuilder.getInstance().getUserToken();
          // The reply returns to onNetResponse under id 156 and is handled below.
          HttpClient2.getInstance().request(verifyUrl,
              156, jsVerifyData, this);
        }
      }
    } else if (requestAction == 156) {
      logger.info("xxxx156responseData = " + responseData.toString());
      VerifyInfo res = (VerifyInfo) responseData;
      String isRealNameAuth = res.getRealNameAuth();
      PrefsStore.getInstance(context).putString(
          "isRealNameAuth", isRealNameAuth);
      String userIDCard = res.getIdCard();
      PrefsStore.getInstance(context).putString(
          "userIDCard", userIDCard);
      String userPhoneNum = res.getPhoneNum();
      PrefsStore.getInstance(context).putString(
          "userPhoneNum", userPhoneNum);
      String userRealName = res.getRealName();
      PrefsStore.getInstance(context).putString(
          "userRealName", userRealName);
      String certificationType = res.getCertType();
      PrefsStore.getInstance(context).putString(
          "certificationType", certificationType);
      String isEnterCashier = res.getEnterCashier();
      PrefsStore.getInstance(context).putString(
          "isEnterCashier", isEnterCashier);
      String comment = res.getComment();
      PrefsStore.getInstance(context).putString(
          "comment", comment);
      String title = res.getTitle();
      PrefsStore.getInstance(context).putString(
          "title", title);
      // Only "0" marks isSingle false and opens the verify screen. FLAG_ACTIVITY_NEW_TASK is added
      // because the stored context is a plain Context, which needs it to start an activity.
      if (isRealNameAuth.equals("0")) {
        PrefsStore.getInstance(context).putBoolean(
            "isSingle", false);
        Intent verifyIntent =
            new Intent(context, DKVerifyActivity.class);
        verifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(verifyIntent);
      }
    }
  }

  /**
   * Transport-level errors and download progress are ignored for all requests.
   */
  @Override
  public void onCallbackError(CallbackError error, int reqTag) {}

  @Override
  public void onDownloadProgress(long total, long loaded, int reqTag) {}

  @Override
  public void start(Context context) {
    this.context = context;
    String params = JsonBuilder.getInstance().getRecommendParams();
    String splashParams = JsonBuilder.getInstance().getSplashParams();
    String certificationParams = JsonBuilder.getInstance().getCertParams();
    HttpClient2.getInstance()
        .request("https://gamesdk.m.gamecenter.example/standalone/getGameRecommendV140",
            45, params, this);
    HttpClient2.getInstance().request("https://dj.gus.gamecenter.example/danjiservice/getSplashAdV301",
        301, splashParams, this);
    if (!requested) {
      HttpClient2.getInstance().request(
          "https://gamesdk.m.gamecenter.example/standalone/getCertificationState",
          154, certificationParams,
          this);

      requested = true;
    }
    StatisticsManager.getInstance().record("loginbeg");
  }

}
