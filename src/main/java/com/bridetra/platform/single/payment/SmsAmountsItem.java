/*
 * Serializable value object describing one SMS billing amount (amount, code, destination, limit,
 * channel and subject), with plain getters and setters.
 */
package com.bridetra.platform.single.payment;

import java.io.Serializable;

public class SmsAmountsItem implements Serializable
{
    private String amount;
    private String code;
    private String dest;
    private int limits;
    private String channel;
    private String subject;

    public SmsAmountsItem()
    {

    }

    /**
     * This constructor leaves limits at 0 and subject null; set them afterwards with setLimits and
     * setSubject if they are needed.
     */
    public SmsAmountsItem(String amount, String code, String dest, String channel)
    {
        this.amount = amount;
        this.code = code;
        this.dest = dest;
        this.channel = channel;
    }

    public String getAmount()
    {
        return amount;
    }

    public void setLimits(int limits)
    {
        this.limits = limits;
    }

    public void setAmount(String amount)
    {
        this.amount = amount;
    }

    public String getCode()
    {
        return code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public String getDest()
    {
        return dest;
    }

    public void setDest(String dest)
    {
        this.dest = dest;
    }

    public int getLimits()
    {
        return limits;
    }

    public void setChannel(String channelid)
    {
        channel = channelid;
    }

    public String getChannel()
    {
        return channel;
    }

    public void setSubject(String subject)
    {
        this.subject = subject;
    }

    public String getSubject()
    {
        return subject;
    }

    @Override
    public String toString()
    {
        // The text uses the spelling SMSAmountsItem rather than the class name, so log searches
        // must use that spelling.
        return "SMSAmountsItem [amount=" + amount + ", code=" + code + ", dest="
                + dest + ", limits=" + limits + ", channel=" + channel
                + ", subject=" + subject + "]";
    }
}
