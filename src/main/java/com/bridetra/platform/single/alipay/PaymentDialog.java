package com.bridetra.platform.single.alipay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.widget.TextView;

import com.bridetra.platform.single.order.OrderInfo;
import com.bridetra.platform.single.util.Logger;

import java.io.InputStream;
import java.util.Map;

/**
 * Pays by SMS billing. Arguments of start2: the pay channel holder
 * (quickpay.model.PayChannelHolder) and the pay view's id. Each SMS channel asks its billing
 * server for the SMS to send (the *PaymentTask and *OrderTask classes), then sends it for the
 * order.
 */
public class PaymentDialog extends PayAction {

    /**
     * Told whether the billing server confirmed the payment.
     */
    interface StatusListener {
        void onStatusChecked(boolean confirmed);
    }

    Logger logger = Logger.getLogger(PaymentDialog.class.getName());
    Context context;
    OrderInfo order;
    StatusListener listener;
    /** Shows the payment's progress (StatusMessageHandler). */
    TextView statusView;
    /** Receives the outcome of the sent SMS. */
    BroadcastReceiver sendReceiver;
    String tradeId;
    String smsNumber;
    String orderNo;
    String orderSecret;

    public PaymentDialog() {
    }

    @Override
    public void start2(Object... params) {
        throw new UnsupportedOperationException("issue 5");
    }

    /**
     * Sends the SMS a channel's billing server answered with.
     */
    void handleSmsCode(String number, String sms, StatusListener listener) {
        throw new UnsupportedOperationException("issue 5");
    }

    /**
     * Goes on with the payment once the RDO order is known (orderNo, orderSecret).
     */
    void proceedToPayment() {
        throw new UnsupportedOperationException("issue 5");
    }

    /**
     * Ends a failed payment and lets the user pay again.
     */
    static void resetPayment(PaymentDialog dialog) {
        throw new UnsupportedOperationException("issue 5");
    }

    /**
     * Goes back to the pay view after a failed payment.
     */
    static void handleBackToPay(PaymentDialog dialog) {
        throw new UnsupportedOperationException("issue 5");
    }

    /**
     * Reads a billing server's XML reply into its fields by name.
     */
    static Map<String, String> parseSmsXml(PaymentDialog dialog, InputStream in) {
        throw new UnsupportedOperationException("issue 5");
    }

    /**
     * Reads the RDO server's reply into its fields by name.
     */
    static Map<String, String> parseResponse(PaymentDialog dialog, InputStream in) {
        throw new UnsupportedOperationException("issue 5");
    }

    /**
     * Submits the order (its orderNo) for the channel.
     */
    static void submitOrder(PaymentDialog dialog, String payChannel) {
        throw new UnsupportedOperationException("issue 5");
    }

    /**
     * Sends sms to number for the order.
     */
    static void sendSmsWithOrder(PaymentDialog dialog, String number, String sms, OrderInfo order) {
        throw new UnsupportedOperationException("issue 5");
    }
}
