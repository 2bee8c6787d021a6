package com.bridetra.platform.single.order;

import android.content.Context;
import android.telephony.SmsManager;

import com.bridetra.platform.single.channel.OrderDbManager;

/**
 * Sends the two billing SMS of a channel that asks for two messages: mo to called, then mo2 to
 * called2, for one order.
 */
public class SmsSender {
    private Context context;
    private String called;
    private String mo;
    private String called2;
    private String mo2;
    private OrderInfo order;

    public SmsSender(Context context, String called, String mo, String called2, String mo2,
            OrderInfo order) {
        this.context = context;
        this.called = called;
        this.mo = mo;
        this.called2 = called2;
        this.mo2 = mo2;
        this.order = order;
    }

    /**
     * Sends both messages through SmsManager and stores the order (OrderDbManager).
     */
    public void send() {
        SmsManager sms = SmsManager.getDefault();
        // mo is sent first and mo2 right after it. No sent or delivery intents are given, so
        // neither outcome is seen here, and the order is stored in every case.
        sms.sendTextMessage(called, null, mo, null, null);
        sms.sendTextMessage(called2, null, mo2, null, null);
        OrderDbManager.getInstance(context).insertOrder(order);
    }
}
