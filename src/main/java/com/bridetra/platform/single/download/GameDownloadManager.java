package com.bridetra.platform.single.download;

import android.os.Handler;

import com.bridetra.platform.single.gameplus.download.GPDownloadItemInput;
import com.bridetra.platform.single.gameplus.mode.AidlListener;
import com.bridetra.platform.single.util.Logger;

import java.io.File;

/**
 * Runs game downloads through the download service: requestHandler sends start and pause
 * requests, the service's events come back to aidlListener, and uiHandler passes them on to the
 * callbacks (or, with dispatchByStatus, as status codes).
 */
public class GameDownloadManager {
    final Logger log = Logger.getLogger(GameDownloadManager.class.getSimpleName());
    final Handler uiHandler = new DownloadMessageHandler(this);
    final Handler requestHandler = new DownloadRequestHandler(this);
    final AidlListener aidlListener = new AidlListener(new DownloadEventListener(this));
    boolean dispatchByStatus;
    DownloadCallback mainCallback;
    DownloadCallback pageCallback;

    /** Reports the game's download status (1 finished, 2 running, 4 paused) and progress. */
    void dispatchStatus(String gameId, int status, float progress) {
        throw new UnsupportedOperationException("issue 8");
    }

    boolean isFileExists(String path) {
        return new File(path).exists();
    }

    /** Opens the game whose APK is already downloaded. */
    static void openDownloadedApp(GameDownloadManager manager, GPDownloadItemInput item) {
        throw new UnsupportedOperationException("issue 8");
    }

    /** Handles the end of the game's download. */
    static void handleDownloadFinished(GameDownloadManager manager, GPDownloadItemInput item) {
        throw new UnsupportedOperationException("issue 8");
    }

    /** Handles the pause of the game's download. */
    static void handleDownloadPaused(GameDownloadManager manager, GPDownloadItemInput item) {
        throw new UnsupportedOperationException("issue 8");
    }
}
