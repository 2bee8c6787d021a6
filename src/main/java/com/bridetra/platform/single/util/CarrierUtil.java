package com.bridetra.platform.single.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The SIM card and its mobile carrier, read from the TelephonyManager.
 */
public class CarrierUtil {

    /** The carrier of the SIM; Unknown without a SIM or for any other carrier. */
    public enum Carrier {
        ChinaMobile, ChinaUnicom, ChinaTelcom, Unknown
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * The carrier from the SIM's MCC+MNC (e.g. 46000 is China Mobile).
     */
    public static Carrier getCarrier(Context context) {
        // MCC+MNC as one string. No SIM, or any code not listed below, falls through to Unknown.
        String operator = telephony(context).getSimOperator();
        if ("46000".equals(operator) || "46002".equals(operator) || "46004".equals(operator)
                || "46007".equals(operator) || "46008".equals(operator)
                || "46020".equals(operator)) {
            return Carrier.ChinaMobile;
        }
        if ("46001".equals(operator) || "46006".equals(operator) || "46009".equals(operator)) {
            return Carrier.ChinaUnicom;
        }
        if ("46003".equals(operator) || "46005".equals(operator) || "46011".equals(operator)) {
            return Carrier.ChinaTelcom;
        }
        return Carrier.Unknown;
    }

    /**
     * The SIM's IMSI, or null without a SIM or when the system refuses it (it needs
     * READ_PHONE_STATE, and since Android 10 it is kept from ordinary apps).
     */
    public static String getImsi(Context context) {
        try {
            // Newer Android throws SecurityException here instead of returning null, so both cases
            // end as null.
            return telephony(context).getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * The SIM's phone number, or null when it is unknown or the system refuses it.
     */
    public static String getPhoneNumber(Context context) {
        try {
            return telephony(context).getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * true when a SIM card is in and ready.
     */
    public static boolean hasSimCard(Context context) {
        // Any other state, such as absent, PIN-locked or unknown, gives false.
        return telephony(context).getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * The dp length in pixels of this screen, rounded.
     */
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel. For example, 3dp at density
        // 1.5 is 4.5, which becomes 5px; truncation alone would give 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
