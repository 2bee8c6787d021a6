package com.bridetra.platform.single.pending;

import com.bridetra.platform.single.order.OrderInfo;

/**
 * Keeps the game-card orders whose charge is still pending, for the background query
 * (sync.SyncTask) to follow.
 */
public class PendingOrderManager {
    private static PendingOrderManager instance;

    private PendingOrderManager() {
    }

    public static synchronized PendingOrderManager getInstance() {
        if (instance == null) {
            instance = new PendingOrderManager();
        }
        return instance;
    }

    public void add(OrderInfo order) {
        throw new UnsupportedOperationException("issue 6");
    }
}
