package com.bridetra.platform.single.callback;

/**
 * Told the outcome of an order's status polling (OrderStatusPoller): onPaid(orderId) when it is
 * paid, onUnpaid(orderId) when it is not.
 */
public interface OrderPollCallback {
    /**
     * orderId is the polled order's id in either outcome.
     */
    void onPaid(String orderId);

    void onUnpaid(String orderId);
}
