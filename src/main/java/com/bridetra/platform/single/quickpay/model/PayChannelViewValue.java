/*
 * Serializable description of one pay channel entry: its ViewType, channel name, SMS amount item,
 * two channel data objects and the flagShowYeeCard flag. Objects are filled by one of the two
 * constructors or by the setters. No setter validates or copies what it receives.
 */
package com.bridetra.platform.single.quickpay.model;

import com.bridetra.platform.single.control.ViewType;
import com.bridetra.platform.single.item.DKCMMdoData;
import com.bridetra.platform.single.item.DKCMYBKData;
import com.bridetra.platform.single.payment.SmsAmountsItem;

import java.io.Serializable;

/**
 * 存储信息项类型
 */
public class PayChannelViewValue implements Serializable {
    private ViewType viewType;
    private String payChannel;
    private SmsAmountsItem smsAmount;
    private DKCMMdoData cmMdoData;
    private DKCMYBKData ybkData;
    private boolean flagShowYeeCard;

    /**
     * Leaves every field null and the flag false, for the setters to fill.
     */
    public PayChannelViewValue() {
    }

    /**
     * Full constructor; the amountItem argument becomes smsAmount.
     */
    public PayChannelViewValue(ViewType viewType, String payChannel,
                               SmsAmountsItem amountItem, DKCMMdoData cmMdoData, DKCMYBKData ybkData, boolean flagShowYeeCard) {
        super();
        this.viewType = viewType;
        this.payChannel = payChannel;
        this.smsAmount = amountItem;
        this.cmMdoData = cmMdoData;
        this.ybkData = ybkData;
        this.flagShowYeeCard = flagShowYeeCard;
    }

    /**
     * Takes the channel before the view type, the reverse of the full constructor's order. It
     * leaves the SMS amount and both data objects null and the flag false.
     */
    public PayChannelViewValue(String payChannel, ViewType viewType) {
        super();
        this.payChannel = payChannel;
        this.viewType = viewType;
    }

    public ViewType getViewType() {
        return viewType;
    }

    public void setViewType(ViewType viewType) {
        this.viewType = viewType;
    }

    public void setCmMdoData(DKCMMdoData cmMdoData) {
        this.cmMdoData = cmMdoData;
    }

    public void setYbkData(DKCMYBKData ybkData) {
        this.ybkData = ybkData;
    }

    public void setSmsAmount(SmsAmountsItem smsAmount) {
        this.smsAmount = smsAmount;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public void setFlagShowYeeCard(boolean flagShowYeeCard) {
        this.flagShowYeeCard = flagShowYeeCard;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public SmsAmountsItem getSmsAmount() {
        return smsAmount;
    }

    public boolean isFlagShowYeeCard() {
        return flagShowYeeCard;
    }

    public DKCMMdoData getCmMdoData() {
        return cmMdoData;
    }

    public DKCMYBKData getYbkData() {
        return ybkData;
    }

    @Override
    public String toString() {
        // Labels the text DKPayChannelViewValue and prints each field through string
        // concatenation, so null fields appear as null.
        return "DKPayChannelViewValue [viewType=" + viewType + ", payChannel="
                + payChannel + ", smsAmount=" + smsAmount + ", cmMdoData="
                + cmMdoData + ", ybkData=" + ybkData + ", flagShowYeeCard="
                + flagShowYeeCard + "]";
    }
}
