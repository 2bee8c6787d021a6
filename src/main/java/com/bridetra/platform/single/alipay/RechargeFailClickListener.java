/*
 * Handles the button on the recharge-failure dialog. It saves the order as not notified, builds
 * the JSON reply from the stored code and order, dismisses the controller's dialog and finishes
 * the activity that hosted it, then passes the reply to the controller's callback. The code, order
 * and activity are captured when the dialog is created, while the dialog and callback are read
 * from the controller at click time.
 */
package com.bridetra.platform.single.alipay;

import android.app.Activity;
import android.view.View;

import com.bridetra.platform.single.core.AppManager;
import com.bridetra.platform.single.item.DKOrderInfoData;
import com.bridetra.platform.single.json.JsonBuilder;
import com.bridetra.platform.single.util.PrefsStore;

class RechargeFailClickListener implements View.OnClickListener {
    final PayController payController;
    final DKOrderInfoData orderInfo;
    final int resultCode;
    final Activity activity;

    RechargeFailClickListener(PayController pc, DKOrderInfoData data, int code, Activity dialogContent) {
        payController = pc;
        orderInfo = data;
        resultCode = code;
        activity = dialogContent;
    }

    @Override
    public void onClick(View v) {
        if (orderInfo != null) {
            // The notify flag is always false here, whatever the order status.
            PrefsStore.getInstance(AppManager.getInstance().getReporter().getActivity()).saveOrderResult(orderInfo.getDkOrderId(),
                    orderInfo.getPayChannelString(), false);
        } else {
            PrefsStore.getInstance(AppManager.getInstance().getReporter().getActivity()).saveOrderResult("", "", false);
        }
        String retJsonStr = JsonBuilder.getInstance().buildResult(resultCode, orderInfo);
        // The dialog is dismissed before its activity finishes, and the callback runs last.
        payController.rechargeDialog.dismiss();
        activity.finish();
        payController.callback.onResponse(retJsonStr);
    }
}
