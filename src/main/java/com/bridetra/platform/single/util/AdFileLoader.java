package com.bridetra.platform.single.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bridetra.platform.single.callback.IDKSDKCallBack;
import com.bridetra.platform.single.core.PlatformManager;
import com.bridetra.platform.single.item.AdBannerData;
import com.bridetra.platform.single.payment.AdsManager;

/**
 * Gets the ad data (AdBannerData) the init banners need when it is not in memory yet, from the
 * local file it is cached in (CommonUtil.RECOMMEND_FILE). The recommend request that fetches
 * the data may still be running, so each attempt first waits {@link #RETRY_DELAY_MS}.
 *
 * <p>An attempt reads the file off the main thread; back on the main thread it puts the data
 * found in place (PlatformManager.setGameInfo) and runs the ad init again (AdsManager's message
 * 0), which calls {@link #load} for another attempt while there is still no data, and
 * {@link #stop} once data is found or its attempts are used up.
 */
public class AdFileLoader {

    /** Wait before each attempt. */
    static final long RETRY_DELAY_MS = 2000L;

    private static AdFileLoader instance;
    private final Logger logger = Logger.getLogger(AdFileLoader.class.getName());
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The attempt under way, null when none. Only this attempt may deliver.
     */
    private Attempt attempt;

    private AdFileLoader() {
    }

    public static synchronized AdFileLoader getInstance() {
        if (instance == null) {
            instance = new AdFileLoader();
        }
        return instance;
    }

    /**
     * Starts an attempt, unless one is already under way.
     */
    public synchronized void load(Activity activity, IDKSDKCallBack callback, boolean debug) {
        if (attempt != null) {
            logger.debug("load: an attempt is under way");
            return;
        }
        attempt = new Attempt(activity, callback, debug);
        // The delay gives the recommend request time to write the file before it is read.
        handler.postDelayed(attempt, RETRY_DELAY_MS);
    }

    /**
     * Drops the attempt under way, if any; its outcome is not delivered.
     */
    public synchronized void stop() {
        if (attempt != null) {
            // This cancels only the wait. A read already started still posts its delivery, which
            // deliver drops because it no longer matches.
            handler.removeCallbacks(attempt);
            attempt = null;
        }
    }

    private synchronized void deliver(Attempt done, AdBannerData data) {
        // A stopped or replaced attempt is not delivered.
        if (attempt != done) {
            return;
        }
        // Cleared before the ad init runs, so the init's own call to load can start the next
        // attempt instead of being turned away.
        attempt = null;
        if (data != null) {
            PlatformManager.getInstance().setGameInfo(data);
        }
        // The ad init runs again with the activity, callback and debug flag it was asked with.
        AdsManager.getInstance(done.activity, done.callback, done.debug).getHandler().sendEmptyMessage(0);
    }

    /**
     * One attempt: runs on the main thread after the wait, reads the file on a worker thread,
     * delivers on the main thread.
     */
    private class Attempt implements Runnable {
        final Activity activity;
        final IDKSDKCallBack callback;
        final boolean debug;

        Attempt(Activity activity, IDKSDKCallBack callback, boolean debug) {
            this.activity = activity;
            this.callback = callback;
            this.debug = debug;
        }

        @Override
        public void run() {
            // run is called on the main thread by the handler, so the file read moves to its own
            // thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // null when the file or key is absent, or no context was kept yet.
                    final AdBannerData data = (AdBannerData) CommonUtil.readObject(
                            CommonUtil.RECOMMEND_FILE, CommonUtil.RECOMMEND_KEY);
                    logger.debug("ad data in file: " + (data != null));
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            deliver(Attempt.this, data);
                        }
                    });
                }
            }).start();
        }
    }
}
