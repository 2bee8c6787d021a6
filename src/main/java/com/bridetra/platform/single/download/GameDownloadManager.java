package com.bridetra.platform.single.download;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.bridetra.platform.single.gameplus.app.DownloadServiceBinder;
import com.bridetra.platform.single.gameplus.app.GamePlusAPI;
import com.bridetra.platform.single.gameplus.download.GPDownloadItemInput;
import com.bridetra.platform.single.gameplus.mode.AidlListener;
import com.bridetra.platform.single.gameplus.service.IDownloadInterface;
import com.bridetra.platform.single.gameplus.storage.GamePlusManager;
import com.bridetra.platform.single.gameplus.util.ApkVerifier;
import com.bridetra.platform.single.util.CommonUtil;
import com.bridetra.platform.single.util.Logger;

import java.io.File;

/**
 * Runs game downloads through the download service: requestHandler sends start and pause
 * requests, the service's events come back to aidlListener, and uiHandler passes them on to the
 * callbacks (or, with dispatchByStatus, as status codes). Made on the main thread.
 */
public class GameDownloadManager {
    private static GameDownloadManager instance;
    final Logger log = Logger.getLogger(GameDownloadManager.class.getSimpleName());
    final Handler uiHandler = new DownloadMessageHandler(this);
    final Handler requestHandler = new DownloadRequestHandler(this);
    final AidlListener aidlListener = new AidlListener(new DownloadEventListener(this));
    boolean dispatchByStatus;
    DownloadCallback mainCallback;
    DownloadCallback pageCallback;

    public static synchronized GameDownloadManager getInstance() {
        if (instance == null) {
            instance = new GameDownloadManager();
        }
        return instance;
    }

    /** The recommend centre's screen, told of every download's start, progress and end. */
    public void setMainCallback(DownloadCallback callback) {
        this.mainCallback = callback;
    }

    /** The page shown in the recommend centre, told as the main callback is. */
    public void setPageCallback(DownloadCallback callback) {
        this.pageCallback = callback;
    }

    /**
     * Starts the game's download, continues it when part of it is there, or installs it when it
     * is complete.
     */
    public void startDownload(GPDownloadItemInput item) {
        // Both messages use what 1: the UI one carries only the game id, the request one the whole
        // item.
        uiHandler.sendMessage(uiHandler.obtainMessage(1, item.getGameId()));
        requestHandler.sendMessage(requestHandler.obtainMessage(1, item));
    }

    /** Pauses the game's download; what was fetched stays for a later start. */
    public void pauseDownload(GPDownloadItemInput item) {
        // Nothing goes to the UI here; handleDownloadPaused sends the progress once the pause
        // comes back.
        requestHandler.sendMessage(requestHandler.obtainMessage(3, item));
    }

    /**
     * Reports the game's download status (1 started, 2 running, 4 ended) and progress; no
     * receiver of status codes is set, so they go to the log.
     */
    void dispatchStatus(String gameId, int status, float progress) {
        log.debug("download " + gameId + " status " + status + " progress " + progress);
    }

    boolean isFileExists(String path) {
        return new File(path).exists();
    }

    /**
     * Opens the game whose APK is already downloaded: a finished, readable APK goes to the
     * installer; the rest of an unfinished one is downloaded (an unreadable one anew).
     */
    static void openDownloadedApp(GameDownloadManager manager, GPDownloadItemInput item) {
        Context context = GamePlusAPI.getInstance().getContextInstance();
        File apk = new File(item.getLocalPath());
        // Status 1 means the download finished. A record must exist under this game id, or this
        // throws NullPointerException.
        if (GamePlusManager.getInstance().findByGameId(item.getGameId()).getStatus() == 1) {
            if (ApkVerifier.verify(apk.getPath(), context)) {
                CommonUtil.installApk(context, apk);
                return;
            }
            // An unreadable APK is deleted, so the service below fetches it from the start.
            apk.delete();
        }
        // This is null until the binding completes, and the request is then dropped with only a
        // log line.
        IDownloadInterface service = DownloadServiceBinder.getInstance().getDownloadService();
        if (service == null) {
            manager.log.debug("openDownloadedApp 服务绑定失败！");
            return;
        }
        try {
            service.startDownload(item, manager.aidlListener);
        } catch (RemoteException e) {
            // A failed binder call is only printed; nothing retries it.
            e.printStackTrace();
        }
    }

    /**
     * Handles the end of the game's download: an APK the package manager can read gets its
     * package, version code and size in the record and goes to the installer; any other file is deleted and the record
     * marked failed (5).
     */
    static void handleDownloadFinished(GameDownloadManager manager, GPDownloadItemInput item) {
        Context context = GamePlusAPI.getInstance().getContextInstance();
        File apk = new File(item.getLocalPath());
        if (!ApkVerifier.verify(apk.getPath(), context)) {
            manager.log.debug(item.getGameName() + " is no readable APK");
            apk.delete();
            // The UI still hears of the end (2), with the record already marked failed.
            GamePlusManager.getInstance().updateStatus(item.getGameId(), null, 5, 0);
            manager.uiHandler.sendMessage(manager.uiHandler.obtainMessage(2, item.getGameId()));
            return;
        }
        // Used without a null check, so this relies on verify having read the same archive.
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0);
        // The stored record, not the item passed in, gets the new values, so it must exist.
        GPDownloadItemInput record = GamePlusManager.getInstance().findByGameId(item.getGameId());
        record.setPackageName(info.packageName);
        record.setVersionCode(info.versionCode);
        record.setApkSize((int) apk.length());
        // Saved before the UI message and the installer run, so both see the package name and
        // size.
        GamePlusManager.getInstance().addItem(record);
        manager.uiHandler.sendMessage(manager.uiHandler.obtainMessage(2, item.getGameId()));
        CommonUtil.installApk(context, apk);
    }

    /** Handles the pause of the game's download: the callbacks hear its progress. */
    static void handleDownloadPaused(GameDownloadManager manager, GPDownloadItemInput item) {
        // For example, 30,000,000 of 60,000,000 bytes gives 50. The product is taken in long
        // arithmetic before dividing, and a total of 0 or less gives 0 instead of dividing by
        // zero.
        int progress = item.getApkSize() > 0
                ? (int) (item.getCurrentSize() * 100 / item.getApkSize()) : 0;
        // The progress travels in arg1 and the game id as obj.
        manager.uiHandler.sendMessage(manager.uiHandler.obtainMessage(0, progress, 0, item.getGameId()));
    }
}
