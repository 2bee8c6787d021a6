/*
 * Stand-in for the Aria download library (com.arialyy.aria), which the app does not bundle: only
 * the members the SDK calls.
 */
package com.arialyy.aria.core;

import com.arialyy.aria.core.download.DownloadTask;

public class Aria {

    /**
     * Told of download task events; a subclass overrides the events it wants, the others do
     * nothing.
     */
    public static class DownloadSchedulerListener {

        /** The task's downloaded APK has been installed. */
        public void onTaskInstalled(DownloadTask task) {
        }
    }
}
