package com.bridetra.platform.single.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bridetra.platform.single.control.EventType;
import com.bridetra.platform.single.control.ViewType;
import com.bridetra.platform.single.core.AppManager;
import com.bridetra.platform.single.pay.view.CardRechargeView;
import com.bridetra.platform.single.pay.view.GameCardPayView;
import com.bridetra.platform.single.pay.view.LoadingDialog;
import com.bridetra.platform.single.pay.view.PayCenterView;
import com.bridetra.platform.single.pay.view.QuickPayView;
import com.bridetra.platform.single.pay.view.RealNameVerifyView;
import com.bridetra.platform.single.payment.LastOrderStatus;
import com.bridetra.platform.single.util.PrefsStore;
import com.bridetra.platform.single.view.BaseView;

import java.util.Stack;

/**
 * The activity that holds the pay views. ViewController starts it and shows, updates and closes
 * its views; the views send their pay steps through dispatchEvent.
 */
public class DKContainerActivity extends Activity {
    /** Set when the last order has to be looked at again before the pay view picks a channel. */
    public boolean needLoad;
    public LastOrderStatus lastOrderStatus;
    public RelativeLayout contentLayout;

    /**
     * May not be on viewStack: a view can be shown without being stacked, and closing such a view
     * does not pop anything.
     */
    private BaseView currentView;
    private LoadingDialog loadingDialog;
    /**
     * Views that asked to be stacked (isAddViewStack), oldest at the bottom. Back and close return
     * to the top one.
     */
    private Stack<BaseView> viewStack = new Stack<BaseView>();

    /**
     * Shows the view of the Intent's viewId. The pay center waits behind the real-name form while
     * the server asks for verification (isneedverify "1") and this device is not verified yet.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The reporter is given this container before any view is built, so events sent while the
        // first view initialises already refer to it.
        AppManager.getInstance().getReporter().setActivity(this);
        RelativeLayout root = new RelativeLayout(this);
        contentLayout = new RelativeLayout(this);
        // The width set here is replaced in showCurrentView. The height wraps the view, and the
        // content is centred both ways.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        root.addView(contentLayout, params);
        setContentView(root);

        ViewType viewType = null;
        for (ViewType type : ViewType.values()) {
            // The id comes from the "viewId" extra, which defaults to 0. If several types share an
            // id, the last one wins. If none matches, viewType stays null.
            if (type.getViewId() == getIntent().getIntExtra("viewId", 0)) {
                viewType = type;
            }
        }
        PrefsStore prefs = PrefsStore.getInstance(this);
        // Either verified flag set to "1" skips the form: the server's ("isverified") or the one
        // recorded on this device ("isverified_local").
        if (viewType == ViewType.VT_PayMainBaseView && "1".equals(prefs.getString("isneedverify"))
                && !"1".equals(prefs.getString("isverified"))
                && !"1".equals(prefs.getString("isverified_local"))) {
            // Only the pay center is redirected; every other view type is shown as asked.
            viewType = ViewType.VT_PayVerifyIDView;
        }
        showView(viewType, getIntent());
    }

    /**
     * The activity stays ViewController's until the next container starts, so a pay result that
     * comes after it closed still reaches the game.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing is dismissed, so it does not outlive the activity's window.
        hideLoading();
    }

    /**
     * The current view may handle back itself (onBackwards); otherwise back closes it.
     */
    @Override
    public void onBackPressed() {
        // onBackwards returning true means the view consumed back and nothing closes.
        if (currentView == null || !currentView.onBackwards()) {
            closeCurrentView();
        }
    }

    /**
     * Hands a view's pay step to ViewController.onResult, which routes pay views (ids 101-199) to
     * the pay controller.
     */
    public void dispatchEvent(ViewType viewType, EventType eventType, Object data, int viewId) {
        AppManager.getInstance().getReporter().onResult(viewType, eventType, data, viewId);
    }

    /**
     * Creates the view for viewType, initialises it with data and shows it. The pay center lists
     * the pay methods when the server's pay_show is "cashier_desk" (the default), and otherwise
     * goes straight to the channel PayViewSelector picks, as the SMS, other-pay and YBK types do.
     */
    public void showView(ViewType viewType, Object data) {
        BaseView view;
        switch (viewType) {
            case VT_PayMainBaseView:
                // A missing pay_show counts as "cashier_desk", so the flag is false and the pay
                // methods are listed.
                view = new PayCenterView(this, !"cashier_desk".equals(PrefsStore.getInstance(this)
                        .getStringOrDefault("pay_show", "cashier_desk")));
                break;
            case VT_PayMainPrepaidCardView:
                view = new CardRechargeView(this);
                break;
            case VT_PayMainGameCardView:
                view = new GameCardPayView(this);
                break;
            case VT_PayQuickpayView:
                view = new QuickPayView(this, false);
                break;
            case VT_PayVerifyIDView:
                view = new RealNameVerifyView(this, PrefsStore.getInstance(this).getString("isforceverify"));
                break;
            case VT_PayMainSMSView:
            case VT_PayMainOtherView:
            case VT_PayCPWoShopView:
            case VT_PayWoReadView:
            case VT_PayYBKView:
                view = new PayCenterView(this, true);
                break;
            default:
                // no view of this type in the SDK
                return;
        }
        // isShow and isAddViewStack are independent. A stacked view that is not shown appears only
        // once the views above it close.
        view.initWithData(data);
        if (view.isShow()) {
            currentView = view;
            showCurrentView();
        }
        if (view.isAddViewStack()) {
            viewStack.push(view);
        }
    }

    /**
     * Shows the view for viewType with the intent, then sends eventType for it.
     */
    public void showViewForEvent(ViewType viewType, EventType eventType, Intent intent, int viewId) {
        // The view is built first, so updateView for this event can already find it.
        showView(viewType, intent);
        dispatchEvent(viewType, eventType, intent, viewId);
    }

    /**
     * Passes the data to the view with the given id (its updateWithData).
     */
    public void updateView(EventType eventType, Object data, int viewId) {
        // Searched bottom to top. Only the first view with this id gets the data; currentView is
        // tried only if no stacked view matches.
        for (BaseView view : viewStack) {
            if (view.getViewId() == viewId) {
                view.updateWithData(eventType, data);
                return;
            }
        }
        if (currentView != null && currentView.getViewId() == viewId) {
            currentView.updateWithData(eventType, data);
        }
    }

    /**
     * Removes the current view and shows the previous one; with none left the container closes.
     */
    public void closeCurrentView() {
        // Pops only when the top of the stack is the current view. An unstacked current view is
        // simply replaced by the top.
        if (!viewStack.isEmpty() && viewStack.peek() == currentView) {
            viewStack.pop();
        }
        if (viewStack.isEmpty()) {
            // Closing the last view does not report 3014 to the game.
            finishView(false);
            return;
        }
        currentView = viewStack.peek();
        showCurrentView();
    }

    /**
     * Closes the container and its views; with flag set the game is first told the purchase was
     * left (3014).
     */
    public void finishView(boolean flag) {
        if (flag) {
            // Reported before the views are cleared and the activity finishes.
            AppManager.getInstance().getReporter().getEventRouter().handleRechargeResult(3014, null);
        }
        viewStack.clear();
        contentLayout.removeAllViews();
        finish();
    }

    public BaseView getCurrentView() {
        return currentView;
    }

    /**
     * Puts the current view in the content layout, at half the screen width when it is thin.
     */
    private void showCurrentView() {
        contentLayout.removeAllViews();
        contentLayout.addView(currentView.getView());
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // A thin view gets half the display width, e.g. 1920 pixels wide gives 960. Any other view
        // gets the full width.
        contentLayout.getLayoutParams().width = currentView.isThinFlag()
                ? metrics.widthPixels / 2 : ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * Shows the loading dialog with msg; one dialog is reused for the activity's life.
     */
    public void showLoading(String msg) {
        // Created on first use, then reused for each message.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.showMessage(msg);
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
