/*
 * Listens to Aria download events and, when a task's package is reported installed, removes that
 * package from UpdateManager's lists, which also sets STATE_UPDATED.
 */
package com.bridetra.platform.single.payment;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadTask;

class DownloadInstallListener extends Aria.DownloadSchedulerListener {


    final UpdateManager manager;

    DownloadInstallListener(final UpdateManager mgr) {
        this.manager = mgr;
    }


    @Override public void onTaskInstalled(DownloadTask task) {
        String packageName = task.getDownloadEntity().getPackageName();
        manager.removePackage(packageName);

    }
}
