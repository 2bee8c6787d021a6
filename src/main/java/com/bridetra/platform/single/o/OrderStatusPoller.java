/*
 * Polls the order query endpoint until the order shows as paid or the retries run out, then
 * reports the outcome through the callback set by setCallback. Each query raises queryCount before
 * sending, and responses with request id 4 either finish the poll or send another query.
 */
package com.bridetra.platform.single.o;

import com.bridetra.platform.single.item.DKOrderPayChannelData;
import com.bridetra.platform.single.json.JsonBuilder;
import com.bridetra.platform.single.net.HttpCallback;
import com.bridetra.platform.single.net.HttpClient2;
import com.bridetra.platform.single.net.response.BaseResponse;
import com.bridetra.platform.single.net.response.OrderQueryResponse;

/**
 * 订单状态轮询
 */
public class OrderStatusPoller implements HttpCallback {

    /**
     * With a limit of 2 and counting from 1, at most three queries are sent: counts 1 and 2 retry
     * and count 3 ends the poll.
     */
    private final int maxRetries = 2; //最大重试次数
    private final long retryInterval = 300L; //重试间隔时间
    /**
     * Never reset by query, so the count carries across all calls on one instance.
     */
    private int queryCount = 0; //已查询次数
    private String orderId; //订单号
    private com.bridetra.platform.single.callback.OrderPollCallback callback;

    //通知成功
    private void notifyPaid() {
        // The callback has no null check, so setCallback must run before query.
        callback.onPaid(orderId);
    }

    //通知失败
    private void notifyUnpaid() {
        callback.onUnpaid(orderId);
    }


    @Override
    public void onNetResponseErr(int requestId, int threadId, int errorId, String errMsg) {

        // 4 is the request id query sends, so only this poller's responses are handled.
        if (requestId == 4) {
            if (queryCount > maxRetries) {
                notifyUnpaid();
            } else {
                query(orderId);
            }
        }
    }

    @Override
    public void onCallbackError(HttpCallback.CallbackError event, int value) {

    }

    @Override
    public void onDownloadProgress(long current, long max, int requestId) {

    }

    @Override
    public void onNetResponse(int requestId, BaseResponse result, int threadId) {

        if (requestId == 4) {

            OrderQueryResponse response = (OrderQueryResponse) result;

            if (response.getErrorCode() == 0) {
                String status = String.valueOf(response.getOrderStatus());

                // A status of 3 counts as paid.
                if (status.equals("3")) {
                    notifyPaid();
                    return;
                } else if (queryCount <= maxRetries) {
                    try {
                        // Waits 300 ms on the responding thread before the next query.
                        Thread.sleep(retryInterval);
                        query(orderId);
                        return;
                    } catch (InterruptedException e) {
                        notifyUnpaid();
                        e.printStackTrace();
                        return;
                    }
                }
            } else if (queryCount <= maxRetries) {
                return;
            }

            notifyUnpaid();
        }
    }

    public void setCallback(com.bridetra.platform.single.callback.OrderPollCallback callback) {
        this.callback = callback;
    }

    //查询订单状态
    public void query(String orderId) {
        this.orderId = orderId;
        queryCount++;
        String json = JsonBuilder.getInstance().buildOrderQueryRequest(orderId, DKOrderPayChannelData.DK_ORDER_CHANNEL_WEIXIN_H5);
        HttpClient2.getInstance().request("http://gamesdk.m.bridetra.com/standalone/queryOrderById", 4, json, this);
    }
}
