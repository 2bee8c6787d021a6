package com.bridetra.platform.single.pending;

import com.bridetra.platform.single.order.OrderInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the card orders whose charge is still pending (game cards, and prepaid cards through
 * OrderInfoRequestManager), for the background query (sync.SyncTask) to follow.
 */
public class PendingOrderManager {
    private static PendingOrderManager instance;

    /**
     * Guarded by this manager's lock. SyncTask holds the same lock while it takes orders and
     * decides whether to stop.
     */
    private final List<OrderInfo> orders = new ArrayList<OrderInfo>();

    private PendingOrderManager() {
    }

    public static synchronized PendingOrderManager getInstance() {
        if (instance == null) {
            instance = new PendingOrderManager();
        }
        return instance;
    }

    public synchronized void add(OrderInfo order) {
        orders.add(order);
    }

    /**
     * Hands out the orders added since the last call; each order goes to one caller only.
     */
    public synchronized List<OrderInfo> takeAll() {
        // The list is copied before clear, so the caller keeps the orders. An empty manager yields
        // an empty list, never null.
        List<OrderInfo> taken = new ArrayList<OrderInfo>(orders);
        orders.clear();
        return taken;
    }
}
