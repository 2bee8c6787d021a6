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

    public void setLimits(int limits2)
    {
        limits = limits2;
    }

    public void setAmount(String amount2)
    {
        amount = amount2;
    }

    public String getCode()
    {
        return code;
    }

    public void setCode(String code2)
    {
        code = code2;
    }

    public String getDest()
    {
        return dest;
    }

    public void setDest(String dest2)
    {
        dest = dest2;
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

    public void setSubject(String subject2)
    {
        subject = subject2;
    }

    public String getSubject()
    {
        return subject;
    }

    @Override
    public String toString()
    {
        return "SMSAmountsItem [amount=" + amount + ", code=" + code + ", dest="
                + dest + ", limits=" + limits + ", channel=" + channel
                + ", subject=" + subject + "]";
    }
}
