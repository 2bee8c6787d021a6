/*
 * Holds the outcome of the most recent order: its id, its payment channel and whether the payment
 * succeeded.
 */
package com.bridetra.platform.single.payment;

public class LastOrderStatus
{
    public String orderId;
    public String channel;
    public boolean paySuccess;

    public LastOrderStatus(String orderId, String channel, String act)
    {
        this.orderId = orderId;
        this.channel = channel;
        // Only the exact string "0" means failure; for example, act "1", "2" or null all give
        // paySuccess true.
        paySuccess = !"0".equals(act);
    }

    public String getOrderId()
    {
        return orderId;
    }

    public void setOrderId(String orderId)
    {
        this.orderId = orderId;
    }

    public void setPaySuccess(boolean paySuccess)
    {
        this.paySuccess = paySuccess;
    }

    public String getChannel()
    {
        return channel;
    }

    public void setChannel(String channel)
    {
        this.channel = channel;
    }

    public boolean isPaySuccess()
    {
        return paySuccess;
    }

    @Override
    public String toString()
    {
        return "LastOrderStatus [orderId=" + orderId + ", channel=" + channel
                + ", isPaySuccess=" + paySuccess + "]";
    }
}
