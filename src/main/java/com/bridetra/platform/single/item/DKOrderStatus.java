package com.bridetra.platform.single.item;

/**
 * Final state of an order reported to the game. Each code is the order status the SDK server
 * uses for that state (3 paid, 2 failed).
 */
public enum DKOrderStatus {
    DK_ORDER_STATUS_SUCCESS(3),
    DK_ORDER_STATUS_FAIL(2);

    /**
     * Matches the server's status scale, where 3 is paid and 2 is failed.
     */
    private final int code;

    DKOrderStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
