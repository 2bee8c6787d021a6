package com.bridetra.platform.single.download;

import android.content.Context;

import com.bridetra.platform.single.gameplus.download.GPDownloadItemInput;
import com.bridetra.platform.single.gameplus.storage.GamePlusManager;

/**
 * Starts game downloads and tells whether one is already under way. A game's download is saved
 * as its game id + ".apk" in the download directory.
 */
public class DownloadHelper {

    /** The key a game's download task is known by: the game id of its record. */
    public static String toKey(String gameId) {
        // The key is the game id itself, so checkTask looks up records by game id.
        return gameId;
    }

    /** Whether a download task with the key is already under way (its record in state 2). */
    public static boolean checkTask(Context context, String key) {
        // Having no record, or any state other than 2, counts as not under way.
        GPDownloadItemInput item = GamePlusManager.getInstance().findByGameId(key);
        return item != null && item.getStatus() == 2;
    }

    /** Starts (or resumes) the download of a game; size is its byte count, "" when unknown. */
    public static void startDownload(Context context, String gameName, String version,
            String gameId, String size, String iconUrl, String downloadUrl) {
        GPDownloadItemInput item = new GPDownloadItemInput();
        item.setGameId(gameId);
        item.setGameName(gameName);
        item.setVersion(version);
        item.setIconUrl(iconUrl);
        item.setDownloadUrl(downloadUrl);
        // A null or "" size gives 0. Example: "12345678" gives 12345678. A size that is not a
        // number, or is above 2147483647 bytes, throws NumberFormatException.
        item.setApkSize(size == null || size.isEmpty() ? 0 : Integer.parseInt(size));
        item.setFileName(DownloadUtil.getApkFileName(gameId));
        item.setLocalPath(DownloadUtil.getDownloadFile(context, item.getSaveName()).getPath());
        GameDownloadManager.getInstance().startDownload(item);
    }
}
