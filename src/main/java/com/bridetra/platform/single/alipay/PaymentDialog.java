package com.bridetra.platform.single.alipay;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.telephony.SmsManager;
import android.util.Xml;
import android.widget.TextView;

import com.bridetra.platform.single.core.AppManager;
import com.bridetra.platform.single.net.HttpClient2;
import com.bridetra.platform.single.order.OrderInfo;
import com.bridetra.platform.single.quickpay.model.PayChannelHolder;
import com.bridetra.platform.single.quickpay.model.PayChannelViewValue;
import com.bridetra.platform.single.setting.DKSingleSDKSettings;
import com.bridetra.platform.single.util.Logger;
import com.bridetra.platform.single.util.OrderIdGenerator;
import com.bridetra.platform.single.util.StringUtil;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Pays by SMS billing. Arguments of start: the pay channel holder
 * (quickpay.model.PayChannelHolder) and the pay view's id. Each SMS channel asks its billing
 * server for the SMS to send (the *PaymentTask and *OrderTask classes), then sends it for the
 * order; a channel without a billing server sends the SMS of its amount (code to dest), and MDO
 * the SMS of its MDO data (code to port). Once the SMS is sent (SmsSentReceiver), fkhd asks its
 * billing server whether it was paid, the others ask the SDK server.
 */
public class PaymentDialog extends PayAction {

    /**
     * Told whether the billing server confirmed the payment.
     */
    interface StatusListener {
        /**
         * Called once the billing server has answered the check; confirmed is false for an
         * unconfirmed payment.
         */
        void onStatusChecked(boolean confirmed);
    }

    /** The broadcast of a sent billing SMS. */
    static final String SMS_SENT_ACTION = "com.bridetra.platform.single.SMS_SENT";

    Logger logger = Logger.getLogger(PaymentDialog.class.getName());
    Context context;
    OrderInfo order;
    /**
     * Set only for fkhd. SmsSentReceiver uses it to choose the billing-server check over the SDK
     * server query.
     */
    StatusListener listener;
    /** Shows the payment's progress (StatusMessageHandler). */
    TextView statusView;
    /** Receives the outcome of the sent SMS. */
    BroadcastReceiver sendReceiver;
    /**
     * The fkhd trade id that the check after sending asks about. It must be set before the SMS
     * goes.
     */
    String tradeId;
    String smsNumber;
    /**
     * The RDO order that proceedToPayment pays. Both values must be set before it runs.
     */
    String orderNo;
    String orderSecret;

    public PaymentDialog() {
    }

    @Override
    public void start(Object... params) {
        PayChannelHolder holder = (PayChannelHolder) params[0];
        PayChannelViewValue channel = holder.getChannelValue();
        context = AppManager.getInstance().getReporter().getActivity();
        order = holder.getOrder();
        // Each start gets a fresh id. submitOrder may later replace it with the billing server's
        // number.
        order.setOrderId(OrderIdGenerator.generate(15));
        // Cleared so a listener left on this instance by an earlier fkhd payment does not send
        // this payment to the fkhd check.
        listener = null;
        // Registered before any SMS can be sent, so the sent broadcast is not missed.
        sendReceiver = new SmsSentReceiver(this);
        // The export flag exists from API 33. Not exported limits the receiver to broadcasts from
        // this app.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(sendReceiver, new IntentFilter(SMS_SENT_ACTION), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(sendReceiver, new IntentFilter(SMS_SENT_ACTION));
        }
        // The price is URL-encoded. The operator is "cm", "cu", "ct" or empty, as set at init.
        // Example: price 2.00 on China Mobile gives ?price=2.00&operator=cm&orderId= followed by
        // the new id.
        String query = "?price=" + StringUtil.encode(order.getPrice()) + "&operator="
                + DKSingleSDKSettings.PHONE_MNC + "&orderId=" + order.getOrderId();
        try {
            // Channel names must match exactly. Any other name falls to the default and sends the
            // SMS of the channel's amount.
            switch (channel.getPayChannel()) {
                case "fkhd":
                    // Only fkhd sets a listener here, so only its sent SMS is checked with its
                    // billing server.
                    listener = new SmsStatusListener(this);
                    new FkhdPaymentTask(this, HttpClient2.serverUrl("http://pay.fkhd.example/fkhdOrder" + query)).execute();
                    break;
                case "fwyd":
                    new FwydPaymentTask(this, HttpClient2.serverUrl("http://sms.fwyd.example/fwydOrder" + query), channel).execute();
                    break;
                case "hand":
                    new HandPaymentTask(this, HttpClient2.serverUrl("http://api.handpay.example/handOrder" + query)).execute();
                    break;
                case "hfb2":
                    new Ldys2PaymentTask(this, HttpClient2.serverUrl("http://pay.hfb2.example/hfb2Order" + query)).execute();
                    break;
                case "zm":
                    new ZmPaymentTask(this, HttpClient2.serverUrl("http://sms.zm.example/zmOrder" + query)).execute();
                    break;
                case "ztyd":
                    new ZtydPaymentTask(this, HttpClient2.serverUrl("http://sms.ztyd.example/ztydOrder" + query)).execute();
                    break;
                case "rdo":
                    new RdoOrderTask(this, HttpClient2.serverUrl("http://rdo.cmread.example/rdoOrder" + query)).execute();
                    break;
                case "mdo":
                    // the China Mobile MDO data the game gave: its code to its port
                    sendSmsWithOrder(this, channel.getCmMdoData().getSmsPort(), channel.getCmMdoData().getSmsCode(), order);
                    break;
                default:
                    sendSmsWithOrder(this, channel.getSmsAmount().getDest(), channel.getSmsAmount().getCode(), order);
                    break;
            }
        } catch (IOException e) {
            // HttpClient2 could not put the billing URL on the dk.server host: the payment ends
            // as a failed one.
            logger.error("billing url: " + e);
            resetPayment(this);
        }
    }

    /**
     * Sends the SMS a channel's billing server answered with.
     */
    void handleSmsCode(String number, String sms, StatusListener listener) {
        // This replaces the listener that start set. A null listener sends the SMS's outcome to
        // the SDK server query instead.
        this.listener = listener;
        sendSmsWithOrder(this, number, sms, order);
    }

    /**
     * Goes on with the payment once the RDO order is known (orderNo, orderSecret).
     */
    void proceedToPayment() {
        try {
            // orderNo and orderSecret go into the URL as they stand, without encoding.
            new NewRdoPaymentTask(this, HttpClient2.serverUrl("http://rdo.cmread.example/rdoPay?orderNo="
                    + orderNo + "&orderSecret=" + orderSecret)).execute();
        } catch (IOException e) {
            logger.error("billing url: " + e);
            resetPayment(this);
        }
    }

    /**
     * Ends a failed payment and lets the user pay again.
     */
    static void resetPayment(PaymentDialog dialog) {
        // The field is nulled once unregistered, so a second reset does not unregister again; a
        // second unregister would throw IllegalArgumentException.
        if (dialog.sendReceiver != null) {
            dialog.context.unregisterReceiver(dialog.sendReceiver);
            dialog.sendReceiver = null;
        }
        // Only the loading view is hidden. The order keeps its id and is not marked failed here.
        AppManager.getInstance().getReporter().getActivity().hideLoading();
    }

    /**
     * Reads a billing server's XML reply into its fields by name.
     */
    static Map<String, String> parseSmsXml(PaymentDialog dialog, InputStream in) throws Exception {
        // Only leaf text is kept. The name is cleared at every end tag, so text after a child tag
        // is dropped. A parent's leading whitespace is stored as "", and a repeated name keeps its
        // last value: <r><code>1</code><code>2</code></r> gives code=2.
        Map<String, String> fields = new HashMap<String, String>();
        XmlPullParser parser = Xml.newPullParser();
        // Replies are always read as UTF-8.
        parser.setInput(in, "UTF-8");
        String name = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                name = parser.getName();
            } else if (event == XmlPullParser.TEXT && name != null) {
                fields.put(name, parser.getText().trim());
            } else if (event == XmlPullParser.END_TAG) {
                name = null;
            }
        }
        dialog.logger.debug("xml fields: " + fields);
        return fields;
    }

    /**
     * Submits the order for the channel under the billing server's number for it (orderNo), the
     * id it is then stored and queried by.
     */
    static void submitOrder(PaymentDialog dialog, String payChannel) {
        // Must run before sendSmsWithOrder saves the order, because the id set here is the one
        // stored and queried. It takes the order's own orderNo field, not the dialog's RDO
        // orderNo.
        dialog.order.setPayChannel(payChannel);
        dialog.order.setOrderId(dialog.order.orderNo);
    }

    /**
     * Sends sms to number for the order, and stores the order (OrderDbManager); SmsSentReceiver
     * hears whether it went.
     */
    static void sendSmsWithOrder(PaymentDialog dialog, String number, String sms, OrderInfo order) {
        // setPackage keeps the sent broadcast inside this app, where the not-exported receiver can
        // get it.
        Intent sent = new Intent(SMS_SENT_ACTION).setPackage(dialog.context.getPackageName());
        // FLAG_IMMUTABLE is required for PendingIntents from API 31. The delivery intent is null,
        // so only sending is reported, never delivery.
        SmsManager.getDefault().sendTextMessage(number, null, sms,
                PendingIntent.getBroadcast(dialog.context, 0, sent, PendingIntent.FLAG_IMMUTABLE), null);
        // The order is saved as soon as the send is handed off, before the result is known, so an
        // SMS that never went still leaves a stored order.
        order.saveOrder();
    }
}
