package com.bridetra.platform.single.setting;

/**
 * Process-wide SDK settings, filled in while the SDK starts and read by the pay views, the
 * billing stores and the request builders.
 */
public class DKSingleSDKSettings {
    /**
     * Set once init has completed (CompleteCallback).
     */
    public static boolean CROSSRECOMMEND_INIT_FINSIH = false;

    /**
     * The SIM's carrier: "cm" (China Mobile), "cu" (China Unicom) or "ct" (China Telecom).
     */
    public static String PHONE_MNC;

    /**
     * The game's screen orientation as an ActivityInfo constant; 0 is landscape.
     */
    public static int SCREEN_ORIENT;

    /**
     * The game's app id on the SDK server.
     */
    public static String SDK_APPID;

    /**
     * The distribution channel id the game was built for.
     */
    public static String SDK_CHANNELID;
}
