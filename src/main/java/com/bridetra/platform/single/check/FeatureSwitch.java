package com.bridetra.platform.single.check;

/**
 * 彩贝支付开关: whether the four Caibei SMS channels (hfb2, llyd, ztyd, fwyd) may be offered.
 * No server reply and no stored setting carries it; it is fixed when the SDK is built.
 */
public final class FeatureSwitch {

    /**
     * Fixed at build time; nothing can switch it while the app runs.
     */
    private static final boolean CAIBEI_PAY_OPEN = true;

    public static boolean isOpen() {
        return CAIBEI_PAY_OPEN;
    }
}
