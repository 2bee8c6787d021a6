package com.bridetra.platform.single.alipay;

import com.bridetra.platform.single.net.HttpCallback;
import com.bridetra.platform.single.net.response.BaseResponse;
import com.bridetra.platform.single.net.response.OrderQueryResponse;
import com.bridetra.platform.single.order.OrderInfo;

/**
 * Tells the game the outcome of a payment once the SDK server answered the order query: paid
 * only when the server has the order at status 3. A failed query leaves the order unpaid.
 */
class OrderStateCallback implements HttpCallback {
    /**
     * Every ending path except download progress tells this order exactly once.
     */
    final OrderInfo order;

    OrderStateCallback(OrderInfo order) {
        this.order = order;
    }

    @Override
    public void onNetResponse(int reqTag, BaseResponse response, int len) {
        // The cast relies on request 4 answering with an OrderQueryResponse. Only status 3 counts
        // as paid; any other status, known or not, ends as unpaid.
        order.notifyResult(((OrderQueryResponse) response).getOrderStatus() == 3);
    }

    @Override
    public void onNetResponseErr(int reqTag, int method, int errCode, String msg) {
        order.notifyResult(false);
    }

    /**
     * An order query downloads nothing, so progress tells the order nothing.
     */
    @Override
    public void onDownloadProgress(long total, long loaded, int reqTag) {
    }

    @Override
    public void onCallbackError(CallbackError e, int reqTag) {
        order.notifyResult(false);
    }
}
