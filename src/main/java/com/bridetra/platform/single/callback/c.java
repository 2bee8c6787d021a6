package com.bridetra.platform.single.callback;

/**
 * Told the outcome of an order's status polling (o.f): a(orderId) when it is paid, b(orderId)
 * when it is not.
 */
public interface c {
    void a(String orderId);

    void b(String orderId);
}
