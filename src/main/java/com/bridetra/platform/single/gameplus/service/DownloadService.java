package com.bridetra.platform.single.gameplus.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.bridetra.platform.single.gameplus.download.GPDownloadItemInput;
import com.bridetra.platform.single.gameplus.mode.AidlListener;
import com.bridetra.platform.single.gameplus.net.http.HttpDownloader;
import com.bridetra.platform.single.gameplus.net.http.callback.HttpCallback;
import com.bridetra.platform.single.util.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The download service GamePlus binds: it runs one HttpDownloader per game id and tells the
 * request's listener of the start (state 2), the progress, the end (state 1) and a pause or
 * failure (state 4). The item's save name is the file in the download directory.
 */
public class DownloadService extends Service {
    private final Logger log = Logger.getLogger(DownloadService.class.getSimpleName());
    /**
     * Maps a game id to the downloader running it. It is read and written only inside synchronized
     * (tasks), since binder calls arrive on binder threads.
     */
    private final Map<String, HttpDownloader> tasks = new HashMap<String, HttpDownloader>();
    private final IBinder binder = new DownloadInterface();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Starts the item's download unless one for its game id is already running; a repeat request
     * only logs. The listener hears the start before any bytes arrive.
     */
    private void start(final GPDownloadItemInput item, AidlListener aidlListener) {
        final IDownloadListener listener = aidlListener.getListener();
        HttpDownloader downloader = new HttpDownloader();
        // The check and the put share one lock, so two requests for the same game cannot both get
        // past it.
        synchronized (tasks) {
            if (tasks.containsKey(item.getGameId())) {
                log.debug("already downloading " + item.getGameId());
                return;
            }
            tasks.put(item.getGameId(), downloader);
        }
        item.setStatus(2);
        // File.length gives 0 when nothing is at the local path, so the start reports the bytes
        // already on disk, or none.
        item.setCurrentSize(new File(item.getLocalPath()).length());
        try {
            listener.onDownloadStart(item);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // The callbacks below change this same item, so every listener call carries the latest
        // size and state.
        downloader.download(item.getSaveName(), item.getDownloadUrl(), false, new HttpCallback<File>() {
            @Override
            public void onProgress(long total, long current) {
                item.setCurrentSize(current);
                try {
                    if (item.getApkSize() != total) {
                        // the size the server gives, where the start had none: into the record
                        item.setApkSize((int) total);
                        // Told of the start again so the listener has the real size before the
                        // progress that follows.
                        listener.onDownloadStart(item);
                    }
                    listener.onDownloadProgress(item);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(File file) {
                // The game id is freed before the listener hears, so a start sent from inside the
                // listener is not taken for a running download.
                end(item);
                item.setStatus(1);
                try {
                    listener.onDownloadFinish(item);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, int errorCode, String message) {
                log.debug("download of " + item.getGameId() + " stopped: " + errorCode + " " + message);
                // Freed first, as on success, so the game can be started again once the listener
                // hears of state 4.
                end(item);
                item.setStatus(4);
                try {
                    listener.onDownloadError(item);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Frees the game id so a later start for it runs instead of being skipped.
     */
    private void end(GPDownloadItemInput item) {
        synchronized (tasks) {
            tasks.remove(item.getGameId());
        }
    }

    /**
     * Cancels the game's running download and does nothing when none runs. The downloader is
     * looked up under the lock but cancelled outside it.
     */
    private void pause(GPDownloadItemInput item) {
        HttpDownloader downloader;
        synchronized (tasks) {
            downloader = tasks.get(item.getGameId());
        }
        if (downloader != null) {
            downloader.cancel();
        }
    }

    /** The service's side of IDownloadInterface. */
    private class DownloadInterface extends IDownloadInterface.Stub {
        @Override
        public void startDownloads(List<GPDownloadItemInput> inputs, AidlListener listener) {
            // Each item is started on its own: one already running is skipped and the rest still
            // start.
            for (GPDownloadItemInput input : inputs) {
                start(input, listener);
            }
        }

        @Override
        public void startDownload(GPDownloadItemInput input, AidlListener listener) {
            start(input, listener);
        }

        @Override
        public void pauseDownload(GPDownloadItemInput input, AidlListener listener) {
            pause(input);
        }
    }
}
