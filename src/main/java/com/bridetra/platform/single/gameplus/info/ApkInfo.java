package com.bridetra.platform.single.gameplus.info;

/**
 * A game's APK as the server describes it; DownloadUtil turns it into a download item. All
 * values are text, the size and version code in decimal.
 */
public class ApkInfo {
    private String gameId;
    private String gameName;
    private String packageName;
    private String md5;
    private String iconUrl;
    /**
     * Decimal text, and the download item keeps it as text too (setFileSize).
     */
    private String fileSize;
    private String versionName;
    /**
     * Decimal text, whereas the download item holds the version code as an int.
     */
    private String versionCode;
    private String vendor;
    private String gameVersion;
    private String developer;
    private String gameType;
    private String category;
    private String downloadUrl;
    private String channelId;

    /**
     * There are no setters, so none of the class's own methods ever changes a value.
     */
    public String getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getMd5() {
        return md5;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVendor() {
        return vendor;
    }

    public String getGameVersion() {
        return gameVersion;
    }

    public String getDeveloper() {
        return developer;
    }

    public String getGameType() {
        return gameType;
    }

    public String getCategory() {
        return category;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getChannelId() {
        return channelId;
    }
}
