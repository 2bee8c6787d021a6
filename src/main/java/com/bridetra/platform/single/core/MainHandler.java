/*
 * Handles the ACTIVITY_MSG_WHAT message from doInit. It uses the activity in msg.obj to initialize
 * DownloadStorage, and then AdsManager's game-plus part with the application and AppManager's
 * fullScreen flag; it ignores other message codes.
 */
package com.bridetra.platform.single.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.bridetra.platform.single.download.DownloadStorage;
import com.bridetra.platform.single.payment.AdsManager;

class MainHandler extends Handler {
    final AppManager owner;
    MainHandler(AppManager manager) {
        this.owner = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        if(msg.what == AppManager.ACTIVITY_MSG_WHAT) {
            Activity activity = (Activity) msg.obj;
            DownloadStorage.getInstance(activity).init();
            //            初始化AdsManager
            AdsManager.getInstance(null, null, this.owner.fullScreen).initGamePlus(activity.getApplication());
        }
    }
}
