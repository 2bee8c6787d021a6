/*
 * Checks locally stored orders against the server one at a time and reports completed ones.
 * doInBackground takes the order list and a Context from its arguments, then queryOrderAt sends a
 * query for the first order. Each onNetResponse handles the reply for currentOrder, then advances
 * index and queries the next, so the requests form a chain driven by replies rather than a loop. A
 * reply with error code 0 and status 3 or 2 writes that status to the order database. Status 3
 * also sends a result JSON with code 2010 to the callback set by setCallback; when none is set,
 * only the status is stored.
 */
package com.bridetra.platform.single.order.query;

import android.content.Context;
import android.os.AsyncTask;

import com.bridetra.platform.single.callback.IDKSDKCallBack;
import com.bridetra.platform.single.channel.OrderDbManager;
import com.bridetra.platform.single.json.JsonBuilder;
import com.bridetra.platform.single.network.NetChecker;
import com.bridetra.platform.single.net.HttpCallback;
import com.bridetra.platform.single.net.HttpClient2;
import com.bridetra.platform.single.net.response.BaseResponse;
import com.bridetra.platform.single.net.response.OrderQueryResponse;
import com.bridetra.platform.single.order.OrderInfo;
import com.bridetra.platform.single.item.DKOrderInfoData;
import com.bridetra.platform.single.util.StringUtil;

import java.util.ArrayList;

public class OrderQueryTask extends AsyncTask implements HttpCallback {

    Context context;
    IDKSDKCallBack callback;

    ArrayList<OrderInfo> orders = null;
    OrderInfo currentOrder = null;
    int index = 0;

    /**
     * A null entry or no network sends nothing, and since the next query only starts from
     * onNetResponse, the chain ends at that order.
     */
    private void queryOrderAt(int i) {
        currentOrder = orders.get(i);
        if (currentOrder != null) {
            if (NetChecker.isNetworkAvailable()) {
                queryOrder(currentOrder);
            }
        }
    }

    private void queryOrder(OrderInfo order) {
        // The order's extra info goes through StringUtil.encode before JsonBuilder puts it into
        // the query params.
        String params = JsonBuilder.getInstance().buildOrderQueryParams(order.dkOrderId, StringUtil.encode(order.extraInfo));
        // The task passes itself as the HttpCallback, so the reply comes back to onNetResponse
        // with tag 4.
        HttpClient2.getInstance().request("https://gamesdk.sdkhost.example/standalone/queryOrderById", 4,
                params, this);
    }

    public OrderQueryTask setCallback(IDKSDKCallBack callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void onNetResponse(int reqTag, BaseResponse response, int len) {
        OrderQueryResponse result = (OrderQueryResponse) response;
        // The status is compared as text, and the same text is what gets stored in the database.
        String statusString = result.getOrderStatus() + "";

        if (result.getErrorCode() == 0 && (statusString.equals("3") || statusString.equals("2"))) {
            // Both status 2 and status 3 are stored; only status 3 goes on to the report below.
            OrderDbManager.getInstance(context).updateOrderStatus(currentOrder.dkOrderId, statusString);
            if (statusString.equals("3")) {
                if (callback != null) {
                    DKOrderInfoData orderInfo = new DKOrderInfoData();
                    orderInfo.setDkOrderId(currentOrder.dkOrderId);
                    orderInfo.setDkOrderProductId(currentOrder.productId);
                    orderInfo.setDkOrderPrice(currentOrder.getPrice());
                    // The report carries the order id, product id and price of currentOrder under
                    // result code 2010.
                    String jsonString = JsonBuilder.getInstance().buildResult(2010, orderInfo);
                    callback.onResponse(jsonString);
                }
            }
        }

        // query the next stored order, one request at a time
        if (index < (orders.size() - 1)) {
            // With 3 orders, replies at index 0 and 1 move on to orders 1 and 2; the reply at
            // index 2 ends the chain.
            index++;
            queryOrderAt(index);
        }
    }

    @Override
    public void onCallbackError(HttpCallback.CallbackError callbackError, int reqTag) {

    }

    /**
     * Nothing here advances index, so after a failed request the later orders are not queried in
     * this run.
     */
    @Override
    public void onNetResponseErr(int reqTag, int method, int errCode, String msg) {

    }

    @Override
    public void onDownloadProgress(long total, long loaded, int reqTag) {

    }

    @Override
    protected Object doInBackground(Object... objects) {
        // Arguments are read by position: the order list first, the Context second.
        orders = (ArrayList<OrderInfo>) objects[0];
        context = (Context) objects[1];

        // The context is checked only after orders is assigned; a null context throws before any
        // request.
        if (context == null) {
            throw new NullPointerException("Context can not be null");
        }

        // A null or empty list sends no request; index starts at 0.
        if (orders != null && orders.size() >= 1) {
            queryOrderAt(index);
        }

        return null;
    }
}
