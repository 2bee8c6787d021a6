package com.bridetra.platform.single.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.bridetra.platform.single.control.ViewStackManager;
import com.bridetra.platform.single.control.ViewType;
import com.bridetra.platform.single.util.ResourceUtil;

/**
 * The recommend centre: recommended games and game upgrades, whose pages a ViewStackManager
 * stacks in the activity's container. The extra "viewId" names the first page: 200 the
 * recommended games (the default), 201 the download manager.
 */
public class DKRecommendActivity extends Activity {
    private ViewStackManager viewStackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "dk_layout_recommend"));
        viewStackManager = new ViewStackManager();
        // The manager needs its container before the first page is created.
        viewStackManager.init(this,
                (RelativeLayout) findViewById(ResourceUtil.getId(this, "dk_recommend_container")));
        // Any id other than the download manager's, including unknown ones, opens the main page.
        int viewId = getIntent().getIntExtra("viewId", ViewType.VT_RecommendMainView.getViewId());
        viewStackManager.createView(viewId == ViewType.VT_ApkUpgradeManagerView.getViewId()
                ? ViewType.VT_ApkUpgradeManagerView : ViewType.VT_RecommendMainView, null);
    }

    public ViewStackManager getViewStackManager() {
        return viewStackManager;
    }

    /** Back goes to the previous page, and closes the centre from the first. */
    @Override
    public void onBackPressed() {
        // Back is left entirely to the manager, so the current page's onBackwards runs first.
        viewStackManager.back();
    }
}
