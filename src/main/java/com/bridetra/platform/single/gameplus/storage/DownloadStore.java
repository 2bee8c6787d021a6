package com.bridetra.platform.single.gameplus.storage;

import android.content.Context;

import com.bridetra.platform.single.gameplus.download.GPDownloadItemInput;

import java.util.List;

/**
 * The records of game downloads, one per game id.
 */
public interface DownloadStore {

    /** Adds the record, or updates it when one exists for its game id. */
    long addDownloadItem(GPDownloadItemInput item);

    /** Removes the finished records of the package; returns the first one's local path. */
    String removeByPackage(Context context, String packageName);

    /** The records with the download manager flag, newest first. */
    List<GPDownloadItemInput> getDownloadList(int mgrFlag);

    /**
     * Sets md5, state and current bytes of the game's records; null, Integer.MIN_VALUE and
     * Long.MIN_VALUE leave the value as it is.
     */
    void updateDownloadInfo(String gameId, String md5, int state, long current);

    /**
     * Whether any record for the game id is stored.
     */
    boolean exists(String gameId);

    /** Removes the records of the game, whatever their state. */
    void removeByGameId(String gameId);

    long update(GPDownloadItemInput item);

    /**
     * The package's record, or null when none is stored; unlike the other lookups, this one takes
     * a context.
     */
    GPDownloadItemInput findByPackage(Context context, String packageName);

    /**
     * The game's record, or null when none is stored.
     */
    GPDownloadItemInput findByGameId(String gameId);
}
