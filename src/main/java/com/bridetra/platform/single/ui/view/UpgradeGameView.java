package com.bridetra.platform.single.ui.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The list of installed games with an upgrade to download (the "升级" page).
 */
public class UpgradeGameView {
    private final Activity activity;

    public UpgradeGameView(Activity activity) {
        this.activity = activity;
    }

    /** Builds the page's view. */
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        throw new UnsupportedOperationException("issue 8");
    }

    /** Loads the games to show. */
    public void loadData() {
        throw new UnsupportedOperationException("issue 8");
    }

    /** Shows the games' current download states again. */
    public void refresh() {
        throw new UnsupportedOperationException("issue 8");
    }

    /** Releases what the page holds. */
    public void destroy() {
        throw new UnsupportedOperationException("issue 8");
    }
}
