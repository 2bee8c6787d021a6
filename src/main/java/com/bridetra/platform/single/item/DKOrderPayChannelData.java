package com.bridetra.platform.single.item;

/**
 * The channel an order was paid through. The code is what the game gets in a result and passes
 * back to queryItem, and what the order query sends to the server.
 */
public enum DKOrderPayChannelData {
    DK_ORDER_CHANNEL_CMMM_CP(1),
    DK_ORDER_CHANNEL_CM_GB(2),
    DK_ORDER_CHANNEL_TENCENTMM(3),
    DK_ORDER_CHANNEL_YEEPAY(4),
    DK_ORDER_CHANNEL_GAMECARD(5),
    DK_ORDER_CHANNEL_QUICKPAY(6),
    DK_ORDER_CHANNEL_WEIXIN_H5(7);

    /**
     * The game and the server see these codes, so each must stay fixed and unique.
     */
    private final int code;

    DKOrderPayChannelData(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * The channel with this code, or null when no channel has it.
     */
    public static DKOrderPayChannelData valueOf(int code) {
        // This overload returns null for an unknown code, where Enum.valueOf(String) throws
        // instead.
        for (DKOrderPayChannelData channel : values()) {
            if (channel.code == code) {
                return channel;
            }
        }
        return null;
    }
}
