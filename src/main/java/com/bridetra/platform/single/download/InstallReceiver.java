package com.bridetra.platform.single.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears that a package was installed (ACTION_PACKAGE_ADDED, data "package:NAME") and tells the
 * download tasks' listeners.
 */
public class InstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The scheme-specific part of "package:NAME" is NAME. A broadcast without data would throw
        // here.
        DownloadManager.notifyInstalled(intent.getData().getSchemeSpecificPart());
    }
}
