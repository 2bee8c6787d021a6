package com.bridetra.platform.single.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network conditions that decide how a game download starts.
 */
public final class NetworkState {

    /**
     * True when the active network is a connected Wi-Fi: a game is then downloaded at once,
     * otherwise the user is asked first.
     */
    public static boolean allowsDirectDownload(Context context) {
        // No active network gives null, and mobile data fails the type test. In both cases the
        // user is asked first.
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected()
                && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
