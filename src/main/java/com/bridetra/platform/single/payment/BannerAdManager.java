/*
 * Shows a suspended banner from an AdBannerData group, either now or after the first item's delay.
 * startBanner stores the activity, data and flags in the singleton. It then either calls
 * showFirstBanner or arms a one-shot Timer whose task posts MSG_BANNER_TIMEOUT to BannerHandler,
 * which repeats showFirstBanner with those stored values.
 */
package com.bridetra.platform.single.payment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.bridetra.platform.single.item.AdBannerData;
import com.bridetra.platform.single.item.AdItem;
import com.bridetra.platform.single.suspend.SuspendBannerManager;
import com.bridetra.platform.single.util.Logger;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BannerAdManager {

    /**
     * Milliseconds taken from the first item's delay; it is still 0 before startBanner runs, so a
     * timer started earlier fires at once.
     */
    private int delayMillis = 0;

    private Logger logger = Logger.getLogger(BannerAdManager.class.getSimpleName());

    static final int MSG_BANNER_TIMEOUT = 1;

    private static BannerAdManager instance;
    Activity activity;
    AdBannerData bannerData;
    boolean showImmediately;
    private boolean keepAlive;
    boolean isShowing;
    private Timer timer;
    private BannerTimerTask timerTask;
    /**
     * Built with the singleton, so it is bound to the Looper of the thread that first calls
     * getInstance, and that thread must have one.
     */
    private Handler handler = new BannerHandler(this);

    private BannerAdManager() {

    }

    public synchronized static BannerAdManager getInstance() {
        if (instance == null) {
            instance = new BannerAdManager();
        }
        return instance;

    }

    /**
     * @param immediately
     */
    public void showSuspendBanner(Activity activity, AdItem item, boolean immediately) {
        // Reads preferences through the activity stored by startBanner, not through the parameter,
        // so startBanner must have run first.
        SharedPreferences config = this.activity.getSharedPreferences("isShow", Context.MODE_PRIVATE);
        isShowing = config.getBoolean("isView", false);
        isShowing = false;
         if (!isShowing) {
             SuspendBannerManager.getInstance().showBanner(activity, item,keepAlive);
             // Cancels any pending timer so it cannot trigger a second show after this one.
             stopTimer();
         }
    }

    /**
     * 显示第二个，没有则显示第一个
     *
     * @param activity
     * @param delayShow
     */
    public void showFirstBanner(Activity activity, AdBannerData adData, boolean delayShow) {

        List<AdItem> items = adData.getBannerGroup().getItems();
        int showNum = 1;
        AdItem firstItem = null;
        AdItem secondItem = null;
        // Every item gets show number 1; with three items the second is shown, with one item the
        // first, and with none nothing happens.
        for (int i = 0; i < items.size(); i++) {
            adData.getBannerGroup().getItems().get(i).setShowNum(showNum);
            if (i == 0) {
                // 第一个
                firstItem = adData.getBannerGroup().getItems().get(i);

            } else if (i == 1) {
                // 第二个

                secondItem = adData.getBannerGroup().getItems().get(i);

            }

        }
        if (secondItem != null) {
            showSuspendBanner(activity, secondItem, delayShow);

        } else if (firstItem != null) {
            showSuspendBanner(activity, firstItem, delayShow);

        }
    }

    public void startBanner(Activity activity, AdBannerData gameDataObj, boolean immediately, boolean isKeepAlive) {
        this.activity = activity;
        this.bannerData = gameDataObj;
        this.showImmediately = immediately;
        keepAlive = isKeepAlive;
        List<AdItem> adsBannerItemLst = gameDataObj.getBannerGroup().getItems();
        if (adsBannerItemLst != null && adsBannerItemLst.size() > 0) {
            logger.debug("dkAdsBannerGameData:" + adsBannerItemLst.toString());
            // 取第一个
            AdItem adsBannerItem = adsBannerItemLst.get(0);
            // Only the first item's delay counts, e.g. 5 seconds gives 5000 ms.
            delayMillis = adsBannerItem.getDelaySeconds() * 1000;
            if (immediately) {
                // 定时后显示
                startTimer();
            } else {
                // 显示广告
                showFirstBanner(activity, this.bannerData, this.showImmediately);
            }
        } else {
            logger.debug("dkAdsBannerGameData:数据为空");
        }
    }

    public void startTimer() {
        // The old Timer is cancelled, so two pending shows never stack.
        stopTimer();
        timer = new Timer();
        timerTask = new BannerTimerTask();
        // The task runs once on the Timer's own thread and only posts a message, so the show
        // itself happens on the handler's thread.
        timer.schedule(timerTask, delayMillis);
    }
    public void stopTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            // The fields are nulled because a cancelled Timer cannot schedule again; the next
            // startTimer builds new ones.
            timer.purge();
            timer = null;
        }
    }

    private class BannerTimerTask extends TimerTask {

        @Override
        public void run() {
            handler.sendEmptyMessage(MSG_BANNER_TIMEOUT);
        }
    }

}
