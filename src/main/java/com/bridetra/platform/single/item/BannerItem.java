package com.bridetra.platform.single.item;

import java.io.Serializable;

/**
 * The game behind one banner page, as the banner adapter copies it from a BannerInfo and hands it
 * to GameDownloader; it travels to the download activity as an Intent extra.
 */
public class BannerItem implements Serializable {
    /**
     * All fields are strings or ints, so the whole item serializes into the Intent extra. id and
     * name are set with setId and setName and read with getGameId and getGameName.
     */
    private String id;
    private String name;
    private String imageUrl;
    private int type;
    private String icon;
    private String link;
    private String description;
    private String title;
    private String packageName;
    private String versionName;
    private int versionCode;
    private String fileSize;
    private String extra;

    public void setId(String id) {
        this.id = id;
    }

    public String getGameId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGameName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /**
     * The link: the page to open, or the file to download.
     */
    public String getUrl() {
        // Reads link, the same value getFileName cuts its name from.
        return link;
    }

    /**
     * The file name the download is saved under: the last part of the link, or null without a
     * link.
     */
    public String getFileName() {
        if (link == null) {
            return null;
        }
        // For "a/b/game.apk" this gives "game.apk". With no '/', lastIndexOf is -1 and the whole
        // link is kept; a link that ends in '/' gives an empty name.
        return link.substring(link.lastIndexOf('/') + 1);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * The file size in bytes, as text.
     */
    public String getDownloadSize() {
        // The same field setFileSize writes.
        return fileSize;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
