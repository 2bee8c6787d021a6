package com.bridetra.platform.single.gameplus.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bridetra.platform.single.download.InstallReceiver;

import com.bridetra.platform.single.gameplus.app.listener.IGPDownloadCallbackListener;
import com.bridetra.platform.single.gameplus.download.GPDownloadItemInput;
import com.bridetra.platform.single.gameplus.mode.GPDownloadedAppInfo;
import com.bridetra.platform.single.gameplus.service.DownloadService;
import com.bridetra.platform.single.gameplus.storage.GamePlusManager;

import java.io.File;
import java.util.List;

/**
 * Entry point of GamePlus, the SDK's game download part: it keeps the application it was started
 * with, which the download classes use as their context.
 */
public class GamePlusAPI {
    private static GamePlusAPI instance;
    private Application application;

    public static synchronized GamePlusAPI getInstance() {
        if (instance == null) {
            instance = new GamePlusAPI();
        }
        return instance;
    }

    /**
     * Starts GamePlus for the application under the given channel (e.g. "BMG_OFFLINE") and app id:
     * binds the download service and listens for installed packages.
     */
    public void init(Application application, String channel, String appId) {
        // Stored first, because the download classes reach it through getContextInstance.
        this.application = application;
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // ACTION_PACKAGE_ADDED carries a package: URI, and a filter without this data scheme would
        // match none of them.
        filter.addDataScheme("package");
        // Each init call registers another receiver and makes another binding.
        application.registerReceiver(new InstallReceiver(), filter);
        // The service arrives later in onServiceConnected, so getDownloadService can be null right
        // after init.
        application.bindService(new Intent(application, DownloadService.class),
                DownloadServiceBinder.getInstance(), Context.BIND_AUTO_CREATE);
    }

    /** The application GamePlus was started with, null before init. */
    public Context getContextInstance() {
        return application;
    }

    /** Whether a downloaded APK is present at the path. */
    public boolean checkApkFileExsit(String path) {
        return new File(path).exists();
    }

    /**
     * Reports the games already downloaded (the records in state 1) to the listener, one
     * onGPDownloadFinished each.
     */
    public void IGetDownloadList(IGPDownloadCallbackListener listener) {
        // A null list reports nothing.
        List<GPDownloadItemInput> items = GamePlusManager.getInstance().getDownloadList(0);
        if (items == null) {
            return;
        }
        for (GPDownloadItemInput item : items) {
            // Only finished downloads (1) are reported.
            if (item.getStatus() == 1) {
                listener.onGPDownloadFinished(new GPDownloadedAppInfo(item));
            }
        }
    }
}
