/*
 * Runnable that logs the dealing state and calls queryYibaoPay with the current order's dkOrderId,
 * reached through the OrderCallback's quickpay field.
 */
package com.bridetra.platform.single.quickpay;

import android.util.Log;

class SendStatusDealingTask implements Runnable {
    final QuickpayView.OrderCallback owner;

    SendStatusDealingTask(QuickpayView.OrderCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Log.d("QuickpayPaymentSendS", " ORDER_STATUS_DEALING");
        owner.quickpay.queryYibaoPay(owner.quickpay.orderInfo.dkOrderId);
    }
}
