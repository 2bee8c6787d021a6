package com.bridetra.platform.single.item;

import java.io.Serializable;

/**
 * One entry of the timed suspension banner (AdBannerData.getBannerGroup()).
 */
public class AdItem implements Serializable {
    private int delaySeconds;
    private int showNum;

    /**
     * @param delaySeconds how long after init the banner shows, in seconds
     */
    public AdItem(int delaySeconds) {
        this.delaySeconds = delaySeconds;
    }

    public int getDelaySeconds() {
        return delaySeconds;
    }

    /**
     * The position the banner manager gave this entry when it last showed the group.
     */
    public void setShowNum(int showNum) {
        this.showNum = showNum;
    }
}
