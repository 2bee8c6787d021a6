package com.bridetra.platform.single.order;

import com.bridetra.platform.single.pending.PendingOrderManager;

/**
 * Submits the prepaid-card orders the card recharge accepted, for the background sync
 * (sync.SyncTask) to follow.
 */
public class OrderInfoRequestManager {
    private static OrderInfoRequestManager instance;

    private OrderInfoRequestManager() {
    }

    /**
     * Synchronized so that two threads calling at once cannot each create an instance.
     */
    public static synchronized OrderInfoRequestManager getInstance() {
        if (instance == null) {
            instance = new OrderInfoRequestManager();
        }
        return instance;
    }

    /**
     * The order joins the pending orders (PendingOrderManager) that the sync follows.
     */
    public void submitOrder(OrderInfo order) {
        // This only queues the order. A SyncTask run follows it if one is running or is started
        // later.
        PendingOrderManager.getInstance().add(order);
    }
}
