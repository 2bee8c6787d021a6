package com.bridetra.platform.single.suspend;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bridetra.platform.single.item.AdBannerData;
import com.bridetra.platform.single.item.AdItem;
import com.bridetra.platform.single.util.Logger;
import com.bridetra.platform.single.view.SuspendView;

/**
 * Shows the suspension window (the floating entry to the recommended games) and its banners
 * over the game's activity.
 */
public class SuspendBannerManager {
    /** How long a banner stays out when it is not kept alive. */
    static final long BANNER_SHOW_MS = 5000L;

    private static SuspendBannerManager instance;
    private final Logger logger = Logger.getLogger(SuspendBannerManager.class.getSimpleName());
    /**
     * Uses the main looper, so the hide always runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One Runnable is kept so that removeCallbacks can cancel a pending hide.
     */
    private final Runnable hideBanner = new Runnable() {
        @Override
        public void run() {
            hideBanner();
        }
    };
    private AdBannerData data;
    private SuspendView view;

    public static synchronized SuspendBannerManager getInstance() {
        if (instance == null) {
            instance = new SuspendBannerManager();
        }
        return instance;
    }

    /** Shows the suspension window with the recommend data. */
    public void show(Activity activity, AdBannerData data) {
        this.data = data;
        show(activity);
    }

    /** Shows the suspension window again with the data it had; without data there is none. */
    public void show(Activity activity) {
        if (data == null) {
            logger.debug("no suspension data yet");
            return;
        }
        // The window lives in the activity's content; another activity gets a window of its own.
        if (view == null || view.getContext() != activity) {
            // The old window is first taken out of its previous activity's content.
            if (view != null && view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            view = new SuspendView(activity);
            // WRAP_CONTENT, placed at the left edge and centred vertically in the content frame.
            activity.addContentView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL));
        }
        // bind runs on every call, so a later show with new data refreshes an existing window.
        view.bind(data);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the banner ad beside the suspension window; keepAlive keeps it on screen, otherwise
     * it goes back after {@link #BANNER_SHOW_MS}. While it is out, the "isView" flag of the
     * "isShow" preferences (which the ad manager clears at init) is set.
     */
    public void showBanner(Activity activity, AdItem item, boolean keepAlive) {
        show(activity);
        // show returns early without data, leaving view null. This return keeps view.showBanner
        // from running in that case.
        if (data == null) {
            return;
        }
        logger.debug("showBanner " + item + " keepAlive = " + keepAlive);
        view.showBanner();
        // commit writes synchronously on the calling thread.
        activity.getSharedPreferences("isShow", Context.MODE_PRIVATE).edit().putBoolean("isView", true).commit();
        // Any hide still pending from an earlier banner is dropped first, so it cannot cut this
        // banner short. With keepAlive, only a later call that posts a hide removes the banner.
        handler.removeCallbacks(hideBanner);
        if (!keepAlive) {
            handler.postDelayed(hideBanner, BANNER_SHOW_MS);
        }
    }

    private void hideBanner() {
        // The preferences come from the window's own activity, because the activity passed to
        // showBanner is not kept.
        view.hideBanner();
        view.getContext().getSharedPreferences("isShow", Context.MODE_PRIVATE).edit().putBoolean("isView", false).commit();
    }
}
