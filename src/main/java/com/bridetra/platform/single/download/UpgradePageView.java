/*
 * Download-page tab titled "升级" that wraps an UpgradeGameView with the same create, resume and
 * destroy flow as HotPageView. Its hint follows UpdateManager's pending upgrade count.
 */
package com.bridetra.platform.single.download;

import android.app.Activity;
import android.view.View;

import com.bridetra.platform.single.payment.UpdateManager;
import com.bridetra.platform.single.ui.view.UpgradeGameView;
import com.bridetra.sdk.download.ui.IPageView;

public class UpgradePageView implements IPageView {
    private UpgradeGameView upgradeView;
    private View mainView;
    @Override
    public void onCreate(Activity activity) {
        upgradeView = new UpgradeGameView(activity);
        mainView = upgradeView.createView(null,null,null);
        upgradeView.loadData();

    }

    @Override
    public View getMainView() {
        return mainView;
    }

    @Override
    public String getPageTitle() {
        return "升级";
    }

    @Override
    public void onDestroy() {
        // Called before onCreate, upgradeView is null and this throws.
        upgradeView.destroy();
    }

    @Override
    public void onPause() {
    }

    /**
     * A pending count of 3 shows the hint; a count of 0 hides it.
     */
    @Override
    public boolean shouldShowHint() {
    //用于检测升级计数的变动
        return UpdateManager.getInstance().getPendingCount() > 0;
    }

    @Override
    public void onNotify() {
    }

    @Override
    public void onResume() {
        // The null check lets a resume before onCreate do nothing.
        if(upgradeView != null){
            upgradeView.refresh();
        }
    }
}
