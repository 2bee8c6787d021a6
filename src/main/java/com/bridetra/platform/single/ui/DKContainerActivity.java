package com.bridetra.platform.single.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.RelativeLayout;

import com.bridetra.platform.single.control.EventType;
import com.bridetra.platform.single.control.ViewType;
import com.bridetra.platform.single.core.AppManager;
import com.bridetra.platform.single.pay.view.LoadingDialog;
import com.bridetra.platform.single.payment.LastOrderStatus;
import com.bridetra.platform.single.view.BaseView;

/**
 * The activity that holds the pay views. ViewController starts it and shows, updates and closes
 * its views; the views send their pay steps through dispatchEvent.
 */
public class DKContainerActivity extends Activity {
    /** Set when the last order has to be looked at again before the pay view picks a channel. */
    public boolean needLoad;
    public LastOrderStatus lastOrderStatus;
    public RelativeLayout contentLayout;

    private BaseView currentView;
    private LoadingDialog loadingDialog;

    /**
     * Hands a view's pay step to ViewController.onResult, which routes pay views (ids 101-199) to
     * the pay controller.
     */
    public void dispatchEvent(ViewType viewType, EventType eventType, Object data, int viewId) {
        AppManager.getInstance().getReporter().onResult(viewType, eventType, data, viewId);
    }

    /**
     * Creates the view for viewType, initialises it with data and shows it.
     */
    public void showView(ViewType viewType, Object data) {
        throw new UnsupportedOperationException("issue 5");
    }

    /**
     * Shows the view for viewType with the intent, then sends eventType for it.
     */
    public void showViewForEvent(ViewType viewType, EventType eventType, Intent intent, int viewId) {
        throw new UnsupportedOperationException("issue 5");
    }

    /**
     * Passes the data to the view with the given id (its updateWithData).
     */
    public void updateView(EventType eventType, Object data, int viewId) {
        throw new UnsupportedOperationException("issue 5");
    }

    /**
     * Removes the current view and shows the previous one.
     */
    public void closeCurrentView() {
        throw new UnsupportedOperationException("issue 5");
    }

    /**
     * Closes the container and its views.
     */
    public void finishView(boolean flag) {
        throw new UnsupportedOperationException("issue 5");
    }

    public BaseView getCurrentView() {
        return currentView;
    }

    /**
     * Shows the loading dialog with msg; one dialog is reused for the activity's life.
     */
    public void showLoading(String msg) {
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
