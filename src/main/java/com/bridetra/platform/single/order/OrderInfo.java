package com.bridetra.platform.single.order;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.bridetra.platform.single.channel.OrderDbManager;
import com.bridetra.platform.single.core.AppManager;
import com.bridetra.platform.single.item.DKOrderInfoData;
import com.bridetra.platform.single.item.DKOrderStatus;
import com.bridetra.platform.single.setting.DKSingleSDKSettings;
import com.bridetra.platform.single.ui.DKContainerActivity;
import com.bridetra.platform.single.util.HashUtil;

import java.io.Serializable;

/**
 * One order of the pay center: what is bought, its price, the pay channel and the order's state.
 * It is passed between the pay views in intents, and stored as a row of order_info
 * (OrderDbManager).
 * <p>
 * The order id is kept in orderId, dkOrderId and orderNo, the prop id in propsId and productId,
 * as the callers read those fields.
 */
public class OrderInfo implements Serializable {
    /**
     * transient, so it is not written when the order is serialized into an intent. A copy read
     * back from an intent has a null context, and the Cursor constructor leaves it null too.
     * getUserId and saveOrder pass it on.
     */
    private transient Context context;

    public String orderId;
    public String dkOrderId;
    /** The order number as the SMS channels name it. */
    public String orderNo;
    public String price;
    /** The price before a discount. */
    public String originalPrice;
    public String productId;
    public String propsId;
    public String productName;
    public String propsName;
    public String productTitle;
    public String productDesc;
    public String subject;
    public String userData;
    public String payChannel;
    /** "DK" + discount + "DK" when the price is discounted. */
    public String discountTag;
    /** Extra data of the order, sent with the order query; stored in the desc column. */
    public String extraInfo;
    public String status;
    public String orderTime;
    public String phoneNumber;
    public long createTime;
    public boolean confirmed;
    public boolean finished;

    /**
     * Only this constructor sets the context.
     */
    public OrderInfo(Context context) {
        this.context = context;
    }

    /**
     * Reads a row of order_info: orderid, channel, price, itemid, itemname, status, desc and
     * order_time.
     */
    public OrderInfo(Cursor c) {
        // Goes through setOrderId and setPropsId so the alias fields stay equal.
        setOrderId(c.getString(c.getColumnIndex("orderid")));
        payChannel = c.getString(c.getColumnIndex("channel"));
        price = c.getString(c.getColumnIndex("price"));
        setPropsId(c.getString(c.getColumnIndex("itemid")));
        productName = c.getString(c.getColumnIndex("itemname"));
        status = c.getString(c.getColumnIndex("status"));
        extraInfo = c.getString(c.getColumnIndex("desc"));
        orderTime = c.getString(c.getColumnIndex("order_time"));
    }

    /**
     * The columns of order_info this order fills.
     */
    public ContentValues toContentValues() {
        // create_time is written, but the Cursor constructor does not read it back, so a reloaded
        // order has createTime 0. discountTag, originalPrice and the other fields are not stored
        // at all.
        ContentValues values = new ContentValues();
        values.put("orderid", orderId);
        values.put("channel", payChannel);
        values.put("price", price);
        // Writes productId. setPropsId keeps it equal to propsId, but writing either field
        // directly can make them differ.
        values.put("itemid", productId);
        values.put("itemname", productName);
        values.put("status", status);
        values.put("desc", extraInfo);
        values.put("order_time", orderTime);
        values.put("create_time", String.valueOf(createTime));
        return values;
    }

    /**
     * Stores the order in order_info, before its card is charged.
     */
    public void saveOrder() {
        OrderDbManager.getInstance(context).insertOrder(this);
    }

    /**
     * Tells the game the outcome of a payment (PayController.handleRechargeResult): 3010 when it
     * was paid, which also marks the stored order paid (status "3") and closes the pay container;
     * 3011 otherwise, when the stored order stays for the order query.
     */
    public void notifyResult(boolean success) {
        DKOrderInfoData data = new DKOrderInfoData();
        data.setDkOrderId(orderId);
        data.setDkOrderPrice(price);
        data.setDkOrderProductId(productId);
        data.setPayChannelString(payChannel);
        data.setDkOrderStatus(success ? DKOrderStatus.DK_ORDER_STATUS_SUCCESS : DKOrderStatus.DK_ORDER_STATUS_FAIL);
        DKContainerActivity activity = AppManager.getInstance().getReporter().getActivity();
        // The loading view is hidden on both outcomes before the game is told.
        activity.hideLoading();
        if (success) {
            // The stored order is marked paid before handleRechargeResult runs.
            OrderDbManager.getInstance(activity).updateOrderStatus(orderId, "3");
        }
        AppManager.getInstance().getReporter().getEventRouter().handleRechargeResult(success ? 3010 : 3011, data);
        if (success) {
            // The container closes only on success, and only after the game's handler returns, so
            // a failed payment leaves the pay views open.
            activity.finishView(false);
        }
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * Set the id through here, not by assigning one field, so orderId, dkOrderId and orderNo stay
     * equal.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
        this.dkOrderId = orderId;
        this.orderNo = orderId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    /**
     * Keeps propsId and productId equal. toContentValues stores productId.
     */
    public void setPropsId(String propsId) {
        this.propsId = propsId;
        this.productId = propsId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    /**
     * The user who orders: the hash of this device and SIM (HashUtil.getUid).
     */
    public String getUserId() {
        // Needs the context given to OrderInfo(Context).
        return HashUtil.getUid(context);
    }

    /**
     * The app the order is for (DKSingleSDKSettings.SDK_APPID).
     */
    public String getAppId() {
        return DKSingleSDKSettings.SDK_APPID;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
