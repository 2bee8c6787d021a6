package com.bridetra.platform.single.item;

import java.io.Serializable;

/**
 * A recommended game in the exit dialog and the suspension list.
 */
public class GameInfo implements Serializable {
    private String name;
    private String iconUrl;
    private String bigImageUrl;
    private int downloadCount;

    public GameInfo(String name, String iconUrl, String bigImageUrl, int downloadCount) {
        this.name = name;
        this.iconUrl = iconUrl;
        this.bigImageUrl = bigImageUrl;
        this.downloadCount = downloadCount;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    /**
     * downloadCount is the only field that can change after construction.
     */
    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    @Override
    public String toString() {
        // Lists all four fields for logging. String concatenation prints a null field as "null".
        return "GameInfo{name=" + name + ", iconUrl=" + iconUrl + ", bigImageUrl=" + bigImageUrl
                + ", downloadCount=" + downloadCount + "}";
    }
}
