/*
 * Lists the five payment channel names known to the support store.
 */
package com.bridetra.platform.single.channel;

/**
 * 渠道名常量
 *
 */
public class ThirdPayChannels {
    public static final String[] CHANNELS = new String[] {"alipay", "quickpay", "yeepay", "tencentmm", "gamecard"};
}
