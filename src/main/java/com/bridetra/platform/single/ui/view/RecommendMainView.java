package com.bridetra.platform.single.ui.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.bridetra.platform.single.control.EventType;
import com.bridetra.platform.single.control.ViewType;
import com.bridetra.platform.single.download.HotPageView;
import com.bridetra.platform.single.download.UpgradePageView;
import com.bridetra.platform.single.payment.UpdateManager;
import com.bridetra.platform.single.ui.DKRecommendActivity;
import com.bridetra.platform.single.util.Logger;
import com.bridetra.platform.single.util.ResourceUtil;
import com.bridetra.platform.single.view.BaseView;
import com.bridetra.sdk.download.ui.IPageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The recommend centre's main page: the recommended games ("热门") and the upgrades ("升级") as
 * two pages under tabs, and the way to the download manager.
 */
public class RecommendMainView extends BaseView implements UpdateManager.StateListener {
    private static final Logger LOG = Logger.getLogger(RecommendMainView.class.getSimpleName());
    /**
     * Parallel to tabs: tab i shows page i, so the order of the adds below fixes which tab is
     * which.
     */
    private final List<IPageView> pages = new ArrayList<IPageView>();
    private final List<Button> tabs = new ArrayList<Button>();
    private int selected;

    public RecommendMainView(Context context) {
        super(context);
    }

    @Override
    protected void setViewType() {
        mViewType = ViewType.VT_RecommendMainView;
    }

    @Override
    protected void setListener() {
        findViewById(findResId("dk_recommend_back")).setOnClickListener(this);
        findViewById(findResId("dk_recommend_manager")).setOnClickListener(this);
        for (Button tab : tabs) {
            tab.setOnClickListener(this);
        }
    }

    @Override
    public void initWithData(Object data) {
        mShowView = (ViewGroup) LayoutInflater.from(mContext).inflate(
                ResourceUtil.getLayoutId(mContext, "dk_layout_recommend_main"), null);
        // Both pages' views live in this frame; select keeps only one visible.
        FrameLayout frame = (FrameLayout) findViewById(findResId("dk_recommend_pages"));
        tabs.add((Button) findViewById(findResId("dk_recommend_tab_hot")));
        tabs.add((Button) findViewById(findResId("dk_recommend_tab_upgrade")));
        pages.add(new HotPageView());
        pages.add(new UpgradePageView());
        for (IPageView page : pages) {
            page.onCreate((Activity) mContext);
            frame.addView(page.getMainView());
        }
        // Must run after tabs is filled, since it attaches the listener to each tab.
        setListener();
        // Removed again in onBackwards.
        UpdateManager.getInstance().addStateListener(this);
        select(0);
    }

    /** Shows the page at index, as it is now. */
    private void select(int index) {
        selected = index;
        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).getMainView().setVisibility(i == index ? View.VISIBLE : View.GONE);
        }
        // The page is resumed on every selection, so switching tabs shows its current state.
        pages.get(index).onResume();
        showTabs();
    }

    /** Each tab shows its page's title, marked when the page has a hint. */
    private void showTabs() {
        for (int i = 0; i < pages.size(); i++) {
            IPageView page = pages.get(i);
            tabs.get(i).setText(page.shouldShowHint()
                    ? mContext.getString(ResourceUtil.getStringId(mContext, "dk_page_hint"), page.getPageTitle())
                    : page.getPageTitle());
            tabs.get(i).setBackgroundColor(ResourceUtil.getColor(mContext,
                    i == selected ? "dk_recommend_tab_on" : "dk_recommend_tab_off"));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == findResId("dk_recommend_back")) {
            ((Activity) mContext).onBackPressed();
        } else if (id == findResId("dk_recommend_manager")) {
            ((DKRecommendActivity) mContext).getViewStackManager()
                    .createView(ViewType.VT_ApkUpgradeManagerView, null);
        } else {
            // A click that is neither back nor the manager is taken to be a tab, and the tab's
            // index selects the page.
            select(tabs.indexOf(v));
        }
    }

    @Override
    public void onStateChanged() {
        // A state change only rewrites the tab titles and colours; the pages are not reloaded.
        showTabs();
    }

    /** Leaving the centre: the pages are released. */
    @Override
    public boolean onBackwards() {
        // Returning false lets the stack go back once the listener and pages are released.
        UpdateManager.getInstance().removeStateListener(this);
        for (IPageView page : pages) {
            page.onDestroy();
        }
        return false;
    }

    /** The shown page's data has changed: it is shown again. */
    @Override
    public void updateWithData(EventType eventType, Object data) {
        // Only the shown page is reloaded; the other one catches up when its tab is selected.
        pages.get(selected).onResume();
    }

    @Override
    public void onError(EventType eventType, int errorCode) {
        LOG.debug("recommend error " + eventType + " " + errorCode);
    }
}
