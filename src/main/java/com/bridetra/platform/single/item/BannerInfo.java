package com.bridetra.platform.single.item;

import java.io.Serializable;

/**
 * One banner of the init and pause banner dialogs: a recommended game from the server, or a game
 * the user downloaded but has not installed (AdsManager builds those). Both kinds name the same
 * things in different words, so each pair below shares one field: id and game id, name and game
 * name, image url and background url, url and download url, file size and size.
 */
public class BannerInfo implements Serializable {
    /**
     * id, name, imageUrl, url and fileSize are each written under one name and read under another.
     * Renaming either side breaks the pairing.
     */
    private String id;
    private String name;
    private String imageUrl;
    /**
     * A banner whose type was never set keeps 0 and so is left out of the init list.
     */
    private int type;
    private String icon;
    private String link;
    private String url;
    private String description;
    private String title;
    private String packageName;
    private String versionName;
    private int versionCode;
    /**
     * The size is kept as text; nothing here parses it as a number.
     */
    private String fileSize;
    private String extra;
    private String saveName;
    private String promotion;
    private int priority;

    public String getId() {
        return id;
    }

    /**
     * Writes id, which getId reads back.
     */
    public void setGameId(String gameId) {
        this.id = gameId;
    }

    public String getName() {
        return name;
    }

    public void setGameName(String gameName) {
        this.name = gameName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * The background url is what getImageUrl returns.
     */
    public void setBgUrl(String bgUrl) {
        this.imageUrl = bgUrl;
    }

    /**
     * 1 downloads the game, 2 opens the url as a page, 3 follows the ad type, 4 starts the
     * lottery; 0 is not shown in the init list.
     */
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

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The download url is what getUrl returns; link is a separate field.
     */
    public void setDownloadUrl(String downloadUrl) {
        this.url = downloadUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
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

    public String getFileSize() {
        return fileSize;
    }

    /**
     * Stored as fileSize, which getFileSize reads back.
     */
    public void setSize(String size) {
        this.fileSize = size;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * The name the downloaded file was saved under.
     */
    public void setSaveName(String saveName) {
        this.saveName = saveName;
    }

    public void setPromotion(String promotion) {
        this.promotion = promotion;
    }

    /**
     * Orders the banners; -1 for a downloaded game.
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }
}
