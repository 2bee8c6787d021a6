package com.bridetra.platform.single.view;

import android.app.Activity;
import android.app.Dialog;

import com.bridetra.platform.single.item.BannerInfo;

import java.util.List;

/**
 * The banner ad dialog: pages through the banners (downloaded games first, then the recommended
 * ones) and is told by the banner pager once a banner was clicked.
 */
public class BannerActionListener extends Dialog {
    private final List<BannerInfo> banners;
    private final boolean debugMode;

    public BannerActionListener(Activity activity, List<BannerInfo> banners, boolean debugMode) {
        super(activity);
        this.banners = banners;
        this.debugMode = debugMode;
    }

    /** A banner was clicked and its action run. */
    public void onAction() {
        throw new UnsupportedOperationException("issue 9");
    }
}
