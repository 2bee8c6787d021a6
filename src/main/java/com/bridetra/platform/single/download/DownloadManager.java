package com.bridetra.platform.single.download;

import android.os.Bundle;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The game download tasks run by the Aria download library, known by their URL.
 */
public class DownloadManager {
    private static final List<Aria.DownloadSchedulerListener> schedulerListeners =
            new ArrayList<Aria.DownloadSchedulerListener>();

    /** Registers a listener for the download tasks' events (e.g. a task's APK installed). */
    public static void addSchedulerListener(Aria.DownloadSchedulerListener listener) {
        schedulerListeners.add(listener);
    }

    /** The record of the download from the URL, or null when there is none. */
    public static DownloadEntity getDownloadEntity(String url) {
        throw new UnsupportedOperationException("issue 8");
    }

    /**
     * Puts the state of the download from the URL into the bundle under "state" (5 = failed);
     * false when there is no such download.
     */
    public static boolean getDownloadState(String key, String url, Bundle bundle) {
        throw new UnsupportedOperationException("issue 8");
    }

    /** Removes the download task of the URL. */
    public static void removeTask(String url) {
        throw new UnsupportedOperationException("issue 8");
    }
}
