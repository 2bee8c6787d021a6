package com.bridetra.platform.single.order;

import android.content.Context;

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

    public void send() {
        throw new UnsupportedOperationException("issue 5");
    }
}
