/*
 * Reports the device's current connection as strings or a ConnectType value, for callers that need
 * to know whether and how the device is online. Three methods read the static appContext, fetched
 * once from PlatformManager when the class loads and never reassigned here, so they give their
 * empty answer if it was null at that moment. getNetworkTypeName instead uses the context passed
 * to it. Every method asks the system ConnectivityManager afresh on each call, so nothing is
 * cached between calls.
 */
package com.bridetra.platform.single.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.telephony.TelephonyManager;
import com.bridetra.platform.single.core.PlatformManager;

/**
 * 网络状态查询
 */
public final class NetChecker {

    // app context
    private static Context appContext = PlatformManager.getInstance()
            .getAppContext();

    /**
     * Returns "wifi", "4g", "3g", "2g" or "unknow". Wifi is tested before mobile, so a device with
     * both up reports "wifi".
     */
    public static String getNetworkTypeName(Context context) {
        if (context == null) {
            return "unknow";
        }
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return "unknow";
        NetworkInfo info = cm.getActiveNetworkInfo();
        // An active, available network is required before any per-type lookup; otherwise the
        // answer is "unknow" even if a wifi or mobile record exists.
        if (info == null || !info.isAvailable())
            return "unknow";
        // 先判断wifi
        NetworkInfo wifi = ((ConnectivityManager) cm)
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifi != null) {
            State state = wifi.getState();
            // CONNECTING counts the same as CONNECTED, so a link still being set up is already
            // reported.
            if (state != null
                    && (state == State.CONNECTED || state == State.CONNECTING)) {
                return "wifi";
            }
        }
        // 接着判断移动网络
        NetworkInfo mobile = ((ConnectivityManager) cm)
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobile != null) {
            State state = mobile.getState();
            String subTypeName = mobile.getSubtypeName();
            if (state != null
                    && (state == State.CONNECTED || state == State.CONNECTING)) {
                // The subtype code picks the generation: NETWORK_TYPE_LTE gives "4g",
                // NETWORK_TYPE_HSPAP gives "3g", NETWORK_TYPE_EDGE gives "2g".
                switch (mobile.getSubtype()) {
                // 移动3G的标准是TD-SCDMA，联通的是WCDMA，电信的是CDMA2000
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4g";
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "2g";
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return "3g";
                default:
                    // Subtype codes not listed above fall back to the subtype name, so an unlisted
                    // code named "WCDMA" (any case) still yields "3g".
                    if (subTypeName.equalsIgnoreCase("TD-SCDMA")
                            || subTypeName.equalsIgnoreCase("WCDMA")
                            || subTypeName.equalsIgnoreCase("CDMA2000")) {
                        return "3g";
                    } else {
                        return "unknow";
                    }
                }
            }
        }
        // Reached when neither wifi nor mobile is connected or connecting, for example when some
        // other network type is the active one.
        return "unknow";
    }

    /**
     * False when appContext or the connectivity service is missing, or when there is no active
     * network; otherwise it mirrors isAvailable of the active network.
     */
    public static boolean isNetworkAvailable() {
        if (appContext == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null ? false : info.isAvailable();
    }

    public static enum ConnectType {
        NONE_Connect, NET_Connect, WAP_ChinaMobile_Connect, WAP_ChinaUnicom_Connect, WAP_ChinaTelecom_Connect, WIFI_Connect
    }

    /**
     * Classifies the active network by its type name; only WIFI and MOBILE (case-insensitive)
     * change the result from NONE_Connect.
     */
    public static ConnectType getConnectionType() {
        ConnectType connectType = ConnectType.NONE_Connect;
        if (appContext == null) {
            return connectType;
        }
        ConnectivityManager cm = (ConnectivityManager) appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                String typeName = activeNetworkInfo.getTypeName();
                if (typeName.equalsIgnoreCase("WIFI")) {
                    connectType = ConnectType.WIFI_Connect;
                } else if (typeName.equalsIgnoreCase("MOBILE")) {
                    String extraInfo = activeNetworkInfo.getExtraInfo();
                    // Only exact APN names map to a WAP type: "cmwap" gives
                    // WAP_ChinaMobile_Connect, and "3gwap" gives WAP_ChinaUnicom_Connect. A name
                    // containing "wap" but matching none of these, or one like "cmnet", falls
                    // through to NET_Connect.
                    if (extraInfo != null && extraInfo.indexOf("wap") > -1) {
                        if (extraInfo.equals("cmwap")) {
                                return ConnectType.WAP_ChinaMobile_Connect;
                        } else if (extraInfo.equals("uniwap")
                                || extraInfo.equals("3gwap")) {
                                return ConnectType.WAP_ChinaUnicom_Connect;
                        } else if (extraInfo.equals("ctwap")) {
                            return ConnectType.WAP_ChinaTelecom_Connect;
                        }
                    }
                    connectType = ConnectType.NET_Connect;
                }
            }
        }
        return connectType;
    }

    /**
     * String form of getConnectionType: "" when there is no context, no service, no active network
     * or another type; otherwise "wifi", "cmwap", "uniwap" (also for "3gwap"), "ctwap" or "net".
     */
    public static String getApnType() {
        String ret = "";
        if (appContext == null) {
            return ret;
        }
        ConnectivityManager cm = (ConnectivityManager) appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                String typeName = activeNetworkInfo.getTypeName();
                if (typeName.equalsIgnoreCase("WIFI")) {
                    ret = "wifi";
                } else if (typeName.equalsIgnoreCase("MOBILE")) {
                    String extraInfo = activeNetworkInfo.getExtraInfo();
                    if (extraInfo != null && extraInfo.indexOf("wap") > -1) {
                        if (extraInfo.equals("cmwap")) {
                            return "cmwap";
                        } else if (extraInfo.equals("uniwap")
                                || extraInfo.equals("3gwap")) {
                            return "uniwap";
                        } else if (extraInfo.equals("ctwap")) {
                            return "ctwap";
                        }
                    }
                    ret = "net";
                }
            }
        }
        return ret;
    }

}
