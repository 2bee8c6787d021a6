package com.bridetra.platform.single.gameplus.download;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One game download: what to fetch, where it goes and how far it got. It is a row of the
 * gp_download_list table (DownloadStoreImpl) and crosses the download service's binder.
 * The game name is the table's display name, the version code its version int, the save name the
 * file name and the status its download state (1 finished, 2 running, 4 paused, 5 failed); the
 * APK size and current size are the download's total and current byte counts.
 */
public class GPDownloadItemInput implements Parcelable {
    private String iconUrl;
    private String gameId;
    private String packageName;
    private String displayName;
    private String saveName;
    private String localPath;
    private int versionInt;
    private String version;
    private String downloadUrl;
    /**
     * Set only through the constructor or a parcel. It is not the total that getApkSize returns.
     */
    private long size;
    private int downloadState;
    /**
     * Bytes fetched so far; together with total it gives the percentage that handleDownloadPaused
     * sends.
     */
    private long current;
    private long total;
    private String promotion;
    private String bgUrl;
    private int autoInstall;
    private int replaceOther;
    private int cellularAble;
    private String pushIcon;
    private String pushBg;
    private int downloadManagerFlag;
    private String md5;
    /**
     * This field and the six after it are filled only by setters and the parcel, never by the long
     * constructor.
     */
    private String fileSize;
    private String vendor;
    private String gameVersion;
    private String developer;
    private String gameType;
    private String category;
    private String channelId;

    public GPDownloadItemInput() {
    }

    /**
     * Leaves fileSize, vendor, gameVersion, developer, gameType, category and channelId null.
     */
    public GPDownloadItemInput(String iconUrl, String gameId, String packageName,
            String displayName, String saveName, String localPath, int versionInt, String version,
            String downloadUrl, long size, int downloadState, long current, long total,
            String promotion, String bgUrl, int autoInstall, int replaceOther, int cellularAble,
            String pushIcon, String pushBg, int downloadManagerFlag, String md5) {
        this.iconUrl = iconUrl;
        this.gameId = gameId;
        this.packageName = packageName;
        this.displayName = displayName;
        this.saveName = saveName;
        this.localPath = localPath;
        this.versionInt = versionInt;
        this.version = version;
        this.downloadUrl = downloadUrl;
        this.size = size;
        this.downloadState = downloadState;
        this.current = current;
        this.total = total;
        this.promotion = promotion;
        this.bgUrl = bgUrl;
        this.autoInstall = autoInstall;
        this.replaceOther = replaceOther;
        this.cellularAble = cellularAble;
        this.pushIcon = pushIcon;
        this.pushBg = pushBg;
        this.downloadManagerFlag = downloadManagerFlag;
        this.md5 = md5;
    }

    /**
     * Reads in exactly the order writeToParcel writes. Both ends of the binder must agree on it,
     * since one field out of place shifts every field after it.
     */
    private GPDownloadItemInput(Parcel in) {
        iconUrl = in.readString();
        gameId = in.readString();
        packageName = in.readString();
        displayName = in.readString();
        saveName = in.readString();
        localPath = in.readString();
        versionInt = in.readInt();
        version = in.readString();
        downloadUrl = in.readString();
        size = in.readLong();
        downloadState = in.readInt();
        current = in.readLong();
        total = in.readLong();
        promotion = in.readString();
        bgUrl = in.readString();
        autoInstall = in.readInt();
        replaceOther = in.readInt();
        cellularAble = in.readInt();
        pushIcon = in.readString();
        pushBg = in.readString();
        downloadManagerFlag = in.readInt();
        md5 = in.readString();
        fileSize = in.readString();
        vendor = in.readString();
        gameVersion = in.readString();
        developer = in.readString();
        gameType = in.readString();
        category = in.readString();
        channelId = in.readString();
    }

    /**
     * Parcelable needs this static field, named CREATOR, to rebuild items on the receiving side.
     */
    public static final Parcelable.Creator<GPDownloadItemInput> CREATOR =
            new Parcelable.Creator<GPDownloadItemInput>() {
                @Override
                public GPDownloadItemInput createFromParcel(Parcel in) {
                    return new GPDownloadItemInput(in);
                }

                @Override
                public GPDownloadItemInput[] newArray(int size) {
                    return new GPDownloadItemInput[size];
                }
            };

    @Override
    public int describeContents() {
        // 0 because the item holds no file descriptors.
        return 0;
    }

    /** Writes the fields in the order the Parcel constructor reads them. */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(iconUrl);
        out.writeString(gameId);
        out.writeString(packageName);
        out.writeString(displayName);
        out.writeString(saveName);
        out.writeString(localPath);
        out.writeInt(versionInt);
        out.writeString(version);
        out.writeString(downloadUrl);
        out.writeLong(size);
        out.writeInt(downloadState);
        out.writeLong(current);
        out.writeLong(total);
        out.writeString(promotion);
        out.writeString(bgUrl);
        out.writeInt(autoInstall);
        out.writeInt(replaceOther);
        out.writeInt(cellularAble);
        out.writeString(pushIcon);
        out.writeString(pushBg);
        out.writeInt(downloadManagerFlag);
        out.writeString(md5);
        // The seven fields the long constructor leaves out come last, in the same order the Parcel
        // constructor reads them.
        out.writeString(fileSize);
        out.writeString(vendor);
        out.writeString(gameVersion);
        out.writeString(developer);
        out.writeString(gameType);
        out.writeString(category);
        out.writeString(channelId);
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * The game name is the display name field.
     */
    public String getGameName() {
        return displayName;
    }

    public void setGameName(String gameName) {
        this.displayName = gameName;
    }

    public String getSaveName() {
        return saveName;
    }

    /**
     * Sets the save name that getSaveName returns.
     */
    public void setFileName(String fileName) {
        this.saveName = fileName;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * The version code is the versionInt field.
     */
    public int getVersionCode() {
        return versionInt;
    }

    public void setVersionCode(int versionCode) {
        this.versionInt = versionCode;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * Returns the size field, which is distinct from getApkSize's total.
     */
    public long getSize() {
        return size;
    }

    public int getStatus() {
        return downloadState;
    }

    public void setStatus(int status) {
        this.downloadState = status;
    }

    public long getCurrentSize() {
        return current;
    }

    public void setCurrentSize(long current) {
        this.current = current;
    }

    /** The APK's byte count: the download's total. */
    public long getApkSize() {
        return total;
    }

    /**
     * The int is widened into the long total.
     */
    public void setApkSize(int apkSize) {
        this.total = apkSize;
    }

    /** The APK's size as the server wrote it (decimal bytes, or "" when unknown). */
    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getPromotion() {
        return promotion;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public int getAutoInstall() {
        return autoInstall;
    }

    public int getReplaceOther() {
        return replaceOther;
    }

    public int getCellularAble() {
        return cellularAble;
    }

    public String getPushIcon() {
        return pushIcon;
    }

    public String getPushBg() {
        return pushBg;
    }

    public int getDownloadManagerFlag() {
        return downloadManagerFlag;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
