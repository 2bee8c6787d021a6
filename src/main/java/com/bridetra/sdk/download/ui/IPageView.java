package com.bridetra.sdk.download.ui;

import android.app.Activity;
import android.view.View;

/**
 * One page of the game download screen, with its title and view, told of the screen's
 * lifecycle.
 */
public interface IPageView {

    /** Builds the page for the activity; the view is then getMainView(). */
    void onCreate(Activity activity);

    /**
     * The view that onCreate built; ask for it only after onCreate.
     */
    View getMainView();

    /**
     * The title shown for this page, marked when shouldShowHint is true.
     */
    String getPageTitle();

    void onDestroy();

    void onPause();

    /** Whether the page's title shows a hint mark (e.g. upgrades waiting). */
    boolean shouldShowHint();

    /** The page's data has changed. */
    void onNotify();

    void onResume();
}
