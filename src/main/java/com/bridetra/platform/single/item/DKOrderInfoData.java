package com.bridetra.platform.single.item;

/**
 * One order as it is reported to the game (see JsonBuilder.buildResult).
 */
public class DKOrderInfoData {
    /**
     * Every field is null until set.
     */
    private String dkOrderId;
    private String dkOrderPrice;
    private String dkOrderProductId;
    /**
     * The game sees this enum's code, not its name.
     */
    private DKOrderPayChannelData dkOrderPayChannel;
    /**
     * Either success or fail; DKOrderStatus has no other value.
     */
    private DKOrderStatus dkOrderStatus;
    /**
     * The channel name the order is stored under, e.g. "gamecard".
     */
    private String payChannelString;

    public String getDkOrderId() {
        return dkOrderId;
    }

    public void setDkOrderId(String dkOrderId) {
        this.dkOrderId = dkOrderId;
    }

    public String getDkOrderPrice() {
        return dkOrderPrice;
    }

    public void setDkOrderPrice(String dkOrderPrice) {
        this.dkOrderPrice = dkOrderPrice;
    }

    public String getDkOrderProductId() {
        return dkOrderProductId;
    }

    public void setDkOrderProductId(String dkOrderProductId) {
        this.dkOrderProductId = dkOrderProductId;
    }

    public DKOrderPayChannelData getDkOrderPayChannel() {
        return dkOrderPayChannel;
    }

    public void setDkOrderPayChannel(DKOrderPayChannelData dkOrderPayChannel) {
        this.dkOrderPayChannel = dkOrderPayChannel;
    }

    public DKOrderStatus getDkOrderStatus() {
        return dkOrderStatus;
    }

    public void setDkOrderStatus(DKOrderStatus dkOrderStatus) {
        this.dkOrderStatus = dkOrderStatus;
    }

    public String getPayChannelString() {
        return payChannelString;
    }

    public void setPayChannelString(String payChannelString) {
        this.payChannelString = payChannelString;
    }
}
