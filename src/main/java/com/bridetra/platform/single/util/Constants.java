package com.bridetra.platform.single.util;

import com.bridetra.platform.single.sync.SyncTask;

/**
 * Constants and shared switches of the SDK.
 */
public class Constants {

    /** Debug build of the SDK: shows the debug toasts and dumps request bodies. */
    public static boolean DEBUG = false;

    /** Where a game download was started from; GameDownloader reports each differently. */
    public static final int DOWNLOAD_TYPE_ADS = 1;
    /**
     * These are compared as plain ints, so each source needs a number of its own.
     */
    public static final int DOWNLOAD_TYPE_ADS_ALT = 2;
    public static final int DOWNLOAD_TYPE_INNER_ADS = 3;
    public static final int DOWNLOAD_TYPE_NOTICE = 4;
    public static final int DOWNLOAD_TYPE_SINGLE_GAME = 5;
    public static final int DOWNLOAD_TYPE_SINGLE_GAME_ALT = 6;
    public static final int DOWNLOAD_TYPE_OTHER = 7;
    public static final int DOWNLOAD_TYPE_OTHER_ALT = 8;

    /** Statistics events of the pay center: a pay method chosen, an SMS payment confirmed. */
    public static final String STAT_PAY_ALIPAY = "pay_alipay";
    /**
     * These strings are the reported event names; changing one changes what the statistics
     * receive.
     */
    public static final String STAT_PAY_TENCENTMM = "pay_tencentmm";
    public static final String STAT_PAY_SMS = "pay_sms";
    public static final String STAT_PAY_QUICKPAY = "pay_quickpay";
    public static final String STAT_PAY_GAMECARD = "pay_gamecard";
    public static final String STAT_PAY_YEEPAY = "pay_yeepay";
    public static final String STAT_CONFIRM_MDO = "confirm_mdo";
    public static final String STAT_CONFIRM_SMS = "confirm_sms";

    /** The carrier the stored SMS channels are for: "cm", "cu" or "ct". */
    public static String operatorCode = "cm";

    /** The background follow-up of pending prepaid-card orders (CardRechargeView). */
    public static SyncTask syncTask;

    /** The background follow-up of pending game-card orders (GameCardPayView). */
    public static SyncTask orderQueryTask;
}
