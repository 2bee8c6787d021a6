/*
 * Download-page tab titled "热门" that wraps a HotGameView. onCreate builds the view and starts
 * loading, getMainView returns that view, onResume refreshes it and onDestroy destroys it. Its
 * hint is never shown.
 */
package com.bridetra.platform.single.download;

import android.app.Activity;
import android.view.View;

import com.bridetra.platform.single.ui.view.HotGameView;
import com.bridetra.sdk.download.ui.IPageView;

public class HotPageView implements IPageView {
    private Activity activity;
    private HotGameView pageView;
    private View mainView;
    @Override
    public void onCreate(Activity activity) {
        this.activity = activity;
        pageView = new HotGameView(activity);
        mainView = pageView.createView(null,null,null);
        pageView.loadData();
    }

    @Override
    public View getMainView() {
        return mainView;
    }

    @Override
    public String getPageTitle() {
        return "热门";
    }

    @Override
    public void onDestroy() {
        // Called before onCreate, pageView is null and this throws.
        pageView.destroy();
    }

    @Override
    public void onPause() {
    }

    @Override
    public boolean shouldShowHint() {
        return false;
    }

    @Override
    public void onNotify() {
    }


    @Override
    public void onResume() {
        // The null check lets a resume that comes before onCreate pass quietly.
        if(pageView != null){
            pageView.refresh();
        }
    }
}
