/*
 * Runnable posted by doInit two seconds after isFloatShown returns false; it finishes the given
 * activity and then kills the current process.
 */
package com.bridetra.platform.single.core;

import android.app.Activity;

class KillProcessTask implements Runnable {
    final AppManager owner;
    final Activity activity;
    KillProcessTask(AppManager manager, Activity activity) {
        this.owner = manager;
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
