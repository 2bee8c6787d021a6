package com.bridetra.platform.single.download;

import android.os.Bundle;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.download.DownloadTask;
import com.bridetra.platform.single.gameplus.download.GPDownloadItemInput;
import com.bridetra.platform.single.gameplus.storage.GamePlusManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The game download tasks, known by their URL, as the Aria download library presents them: here
 * they are the download records (GamePlusManager) of that URL.
 */
public class DownloadManager {
    /**
     * Kept for the life of the process; notifyInstalled tells every listener registered here, in
     * the order they were added.
     */
    private static final List<Aria.DownloadSchedulerListener> schedulerListeners =
            new ArrayList<Aria.DownloadSchedulerListener>();

    /** Registers a listener for the download tasks' events (e.g. a task's APK installed). */
    public static void addSchedulerListener(Aria.DownloadSchedulerListener listener) {
        schedulerListeners.add(listener);
    }

    /** The record of the download from the URL, or null when there is none. */
    public static DownloadEntity getDownloadEntity(String url) {
        GPDownloadItemInput item = findByUrl(url);
        // The entity is built from the record's package name and MD5. The URL itself is not
        // carried.
        return item == null ? null : new DownloadEntity(item.getPackageName(), item.getMd5());
    }

    /**
     * Puts the state of the download from the URL into the bundle under "state" (5 = failed);
     * false when there is no such download.
     */
    public static boolean getDownloadState(String key, String url, Bundle bundle) {
        GPDownloadItemInput item = findByUrl(url);
        if (item == null) {
            return false;
        }
        // The record's status as stored: 1 finished, 2 running, 4 paused, 5 failed.
        bundle.putInt("state", item.getStatus());
        return true;
    }

    /** Removes the download task of the URL: its file and its record. */
    public static void removeTask(String url) {
        GPDownloadItemInput item = findByUrl(url);
        if (item != null) {
            // The file goes first. A file that is already gone does not stop the record's removal.
            new File(item.getLocalPath()).delete();
            GamePlusManager.getInstance().removeItem(item.getGameId());
        }
    }

    /** Tells the listeners that the package has been installed. */
    static void notifyInstalled(String packageName) {
        GPDownloadItemInput item = GamePlusManager.getInstance().getItem(packageName);
        DownloadTask task = new DownloadTask(
                new DownloadEntity(packageName, item == null ? null : item.getMd5()));
        for (Aria.DownloadSchedulerListener listener : schedulerListeners) {
            listener.onTaskInstalled(task);
        }
    }

    /**
     * Returns the first record whose download URL equals url. The url must not be null, and a
     * record without a URL never matches.
     */
    private static GPDownloadItemInput findByUrl(String url) {
        List<GPDownloadItemInput> items = GamePlusManager.getInstance().getDownloadList(0);
        if (items != null) {
            for (GPDownloadItemInput item : items) {
                if (url.equals(item.getDownloadUrl())) {
                    return item;
                }
            }
        }
        return null;
    }
}
