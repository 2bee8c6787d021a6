package com.bridetra.platform.single.gameplus.storage;

import android.content.Context;

import com.bridetra.platform.single.gameplus.app.GamePlusAPI;
import com.bridetra.platform.single.gameplus.download.GPDownloadItemInput;

import java.util.List;

/**
 * The download records as the download classes use them: a front over the download store,
 * opened with GamePlus's context.
 */
public class GamePlusManager {
    /**
     * Replaced whenever GamePlus's context changes. It is read and written only inside the
     * synchronized getInstance.
     */
    private static GamePlusManager instance;
    private final Context context;
    private final DownloadStore store;

    private GamePlusManager(Context context) {
        this.context = context;
        this.store = new DownloadStoreImpl(context);
    }

    /**
     * Must follow GamePlusAPI.init: the store keeps the context GamePlus was started with, and
     * opens the database anew when GamePlus is started with another one.
     */
    public static synchronized GamePlusManager getInstance() {
        Context context = GamePlusAPI.getInstance().getContextInstance();
        // The context is compared by identity, so any other Context object, even one for the same
        // app, reopens the store.
        if (instance == null || instance.context != context) {
            // The helper is reset first so the store built next opens its database with this
            // context.
            DownloadStoreImpl.DownloadDbHelper.resetInstance(context);
            instance = new GamePlusManager(context);
        }
        return instance;
    }

    /** The newest record of the package, or null. */
    public GPDownloadItemInput getItem(String packageName) {
        // The context is fetched from GamePlusAPI on each call. Until getInstance runs again, it
        // can differ from the one this instance holds.
        return store.findByPackage(GamePlusAPI.getInstance().getContextInstance(), packageName);
    }

    /** The newest record of the game, or null. */
    public GPDownloadItemInput findByGameId(String gameId) {
        return store.findByGameId(gameId);
    }

    /** The records with the download manager flag (0 for the SDK's own), newest first. */
    public List<GPDownloadItemInput> getDownloadList(int mgrFlag) {
        return store.getDownloadList(mgrFlag);
    }

    /**
     * Adds the record, or updates the one with the same game id, and returns what the store
     * returns.
     */
    public long addItem(GPDownloadItemInput item) {
        return store.addDownloadItem(item);
    }

    /** Removes the game's records. */
    public void removeItem(String gameId) {
        store.removeByGameId(gameId);
    }

    /**
     * Records the game's md5, status and current bytes; null, Integer.MIN_VALUE and
     * Long.MIN_VALUE keep the stored value.
     */
    public void updateStatus(String gameId, String md5, int status, long current) {
        store.updateDownloadInfo(gameId, md5, status, current);
    }
}
