package com.bridetra.platform.single.alipay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bridetra.platform.single.net.HttpClient2;
import com.bridetra.platform.single.util.ToastUtil;

import java.io.IOException;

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
        // Any result other than RESULT_OK ends the payment; resetPayment unregisters this
        // receiver.
        if (getResultCode() != Activity.RESULT_OK) {
            ToastUtil.showText(dialog.context, "短信发送失败,请稍后再试");
            PaymentDialog.resetPayment(dialog);
            return;
        }
        // Unregistered before the check, so a second broadcast for this payment is not handled.
        // Nulling sendReceiver keeps resetPayment from unregistering it again.
        dialog.context.unregisterReceiver(this);
        dialog.sendReceiver = null;
        if (dialog.listener != null) {
            try {
                // The check asks by tradeId, which must have been set before the SMS was sent.
                new FkhdPaymentCheckTask(dialog, HttpClient2.serverUrl("http://pay.fkhd.example/fkhdCheck?tradeid="
                        + dialog.tradeId)).execute();
            } catch (IOException e) {
                dialog.logger.error("billing url: " + e);
                PaymentDialog.resetPayment(dialog);
            }
        } else {
            dialog.confirmOrder(dialog.order);
        }
    }
}
