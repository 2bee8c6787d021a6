package com.bridetra.platform.single.download;

import android.content.Context;

/**
 * Starts game downloads and tells whether one is already under way.
 */
public class DownloadHelper {

    /** The key a game's download task is known by. */
    public static String toKey(String gameId) {
        throw new UnsupportedOperationException("issue 8");
    }

    /** Whether a download task with the key is already under way. */
    public static boolean checkTask(Context context, String key) {
        throw new UnsupportedOperationException("issue 8");
    }

    /** Starts (or resumes) the download of a game. */
    public static void startDownload(Context context, String gameName, String version,
            String gameId, String size, String iconUrl, String downloadUrl) {
        throw new UnsupportedOperationException("issue 8");
    }
}
