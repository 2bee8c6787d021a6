package com.bridetra.platform.single.suspend;

import android.app.Activity;

import com.bridetra.platform.single.item.AdBannerData;
import com.bridetra.platform.single.item.AdItem;

/**
 * Shows the suspension window (the floating entry to the recommended games) and its banners
 * over the game's activity.
 */
public class SuspendBannerManager {
    private static SuspendBannerManager instance;

    public static synchronized SuspendBannerManager getInstance() {
        if (instance == null) {
            instance = new SuspendBannerManager();
        }
        return instance;
    }

    /** Shows the suspension window with the recommend data. */
    public void show(Activity activity, AdBannerData data) {
        throw new UnsupportedOperationException("issue 9");
    }

    /** Shows the suspension window again with the data it had. */
    public void show(Activity activity) {
        throw new UnsupportedOperationException("issue 9");
    }

    /** Shows the banner ad; keepAlive keeps it on screen. */
    public void showBanner(Activity activity, AdItem item, boolean keepAlive) {
        throw new UnsupportedOperationException("issue 9");
    }
}
