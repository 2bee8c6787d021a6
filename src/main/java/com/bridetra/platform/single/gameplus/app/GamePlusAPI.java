package com.bridetra.platform.single.gameplus.app;

import android.app.Application;
import android.content.Context;

import com.bridetra.platform.single.gameplus.app.listener.IGPDownloadCallbackListener;

import java.io.File;

/**
 * Entry point of GamePlus, the SDK's game download part: it keeps the application it was started
 * with, which the download classes use as their context.
 */
public class GamePlusAPI {
    private static GamePlusAPI instance;
    private Application application;
    private String channel;
    private String appId;

    public static synchronized GamePlusAPI getInstance() {
        if (instance == null) {
            instance = new GamePlusAPI();
        }
        return instance;
    }

    /**
     * Starts GamePlus for the application under the given channel (e.g. "BMG_OFFLINE") and app id.
     */
    public void init(Application application, String channel, String appId) {
        this.application = application;
        this.channel = channel;
        this.appId = appId;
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
     * Reports the games already downloaded to the listener, one onGPDownloadFinished each.
     */
    public void IGetDownloadList(IGPDownloadCallbackListener listener) {
        throw new UnsupportedOperationException("issue 8");
    }
}
