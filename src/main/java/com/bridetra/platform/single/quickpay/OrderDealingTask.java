/*
 * Runnable that logs the dealing state and calls queryYibaoPay with the current order's dkOrderId,
 * reaching the quick-pay view through the QueryCallback's quickpay field.
 */
package com.bridetra.platform.single.quickpay;

import android.util.Log;

class OrderDealingTask implements Runnable {
    final QuickpayView.QueryCallback owner;

    OrderDealingTask(QuickpayView.QueryCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Log.d("QuickpayPaymentOrder", " ORDER_STATUS_DEALING");
        owner.quickpay.queryYibaoPay(owner.quickpay.orderInfo.dkOrderId);
    }
}
