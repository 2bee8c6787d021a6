package com.bridetra.platform.single.alipay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bridetra.platform.single.util.ToastUtil;

/**
 * Hears whether the billing SMS went. A sent SMS is not yet a payment: fkhd (a status listener
 * is set) asks its billing server, the other channels ask the SDK server for the order's state.
 * An SMS that did not go ends the payment, and the user may pay again.
 */
class SmsSentReceiver extends BroadcastReceiver {
    final PaymentDialog dialog;

    SmsSentReceiver(PaymentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (getResultCode() != Activity.RESULT_OK) {
            ToastUtil.showMessage(dialog.context, "短信发送失败,请稍后再试");
            PaymentDialog.resetPayment(dialog);
            return;
        }
        dialog.context.unregisterReceiver(this);
        dialog.sendReceiver = null;
        if (dialog.listener != null) {
            new FkhdPaymentCheckTask(dialog, PaymentDialog.serverUrl("http://pay.fkhd.example/fkhdCheck?tradeid="
                    + dialog.tradeId)).execute();
        } else {
            dialog.confirmOrder(dialog.order);
        }
    }
}
