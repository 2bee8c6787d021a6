package com.bridetra.platform.single.order;

/**
 * Submits the prepaid-card orders the card recharge accepted, for the background sync
 * (sync.SyncTask) to follow.
 */
public class OrderInfoRequestManager {
    private static OrderInfoRequestManager instance;

    private OrderInfoRequestManager() {
    }

    public static synchronized OrderInfoRequestManager getInstance() {
        if (instance == null) {
            instance = new OrderInfoRequestManager();
        }
        return instance;
    }

    public void submitOrder(OrderInfo order) {
        throw new UnsupportedOperationException("issue 6");
    }
}
