package com.bridetra.platform.single.gameplus.mode;

import com.bridetra.platform.single.gameplus.download.GPDownloadItemInput;

import java.io.Serializable;

/**
 * A game whose download has finished, as GamePlus reports it; the ad manager keeps a list of them
 * in its cache file (hence Serializable).
 */
public class GPDownloadedAppInfo implements Serializable {
    private String gameId;
    private String gameName;
    private String packageName;
    private int versionInt;
    private String downloadUrl;
    private String saveName;
    private String localPath;
    private long size;
    private String promotion;
    /**
     * Values are copied at construction, so later changes to the record do not show here.
     */
    private String bgurl;

    /** The finished download of the record; a missing background URL becomes "". */
    public GPDownloadedAppInfo(GPDownloadItemInput item) {
        this.gameId = item.getGameId();
        this.gameName = item.getGameName();
        this.packageName = item.getPackageName();
        // The record's version code.
        this.versionInt = item.getVersionCode();
        this.downloadUrl = item.getDownloadUrl();
        this.saveName = item.getSaveName();
        this.localPath = item.getLocalPath();
        // The download's total byte count (getApkSize), not the record's size field.
        this.size = item.getApkSize();
        this.promotion = item.getPromotion();
        // Never null, so readers of the cache need no null check for it.
        this.bgurl = item.getBgUrl() == null ? "" : item.getBgUrl();
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersionInt() {
        return versionInt;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getSaveName() {
        return saveName;
    }

    public String getLocalPath() {
        return localPath;
    }

    public long getSize() {
        return size;
    }

    public String getPromotion() {
        return promotion;
    }

    public String getBgurl() {
        return bgurl;
    }
}
