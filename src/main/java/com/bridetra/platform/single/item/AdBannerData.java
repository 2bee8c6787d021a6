package com.bridetra.platform.single.item;

import java.io.Serializable;
import java.util.List;

/**
 * The recommend and banner-ad data the server sends at init (request 45). It drives the init
 * and pause banner dialogs, the timed suspension banner and the suspension list.
 */
public class AdBannerData implements Serializable {
    /**
     * Every field's type must itself be Serializable, or writing this object out throws
     * NotSerializableException.
     */
    private BannerConfig bannerConfig;
    private BannerGroup bannerGroup;
    private List<GameInfo> suspensionList;
    /**
     * Data without an ad type keeps 0, so no suspension banner is shown.
     */
    private int adType;
    private String suspendText;
    private RecommendData recommendData;
    private String userIp;
    /**
     * Data without a status keeps the default 0, which lets a download start at once.
     */
    private int status;
    /**
     * type and url go together: see getType.
     */
    private int type;
    private String url;

    public BannerConfig getBannerConfig() {
        return bannerConfig;
    }

    public void setBannerConfig(BannerConfig bannerConfig) {
        this.bannerConfig = bannerConfig;
    }

    public BannerGroup getBannerGroup() {
        return bannerGroup;
    }

    public void setBannerGroup(BannerGroup bannerGroup) {
        this.bannerGroup = bannerGroup;
    }

    public List<GameInfo> getSuspensionList() {
        return suspensionList;
    }

    public void setSuspensionList(List<GameInfo> suspensionList) {
        this.suspensionList = suspensionList;
    }

    /**
     * 2 shows the suspension banner with getSuspendText.
     */
    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public String getSuspendText() {
        return suspendText;
    }

    public void setSuspendText(String suspendText) {
        this.suspendText = suspendText;
    }

    public RecommendData getRecommendData() {
        return recommendData;
    }

    public void setRecommendData(RecommendData recommendData) {
        this.recommendData = recommendData;
    }

    /**
     * The device's address as the server saw it.
     */
    public String getUserIp() {
        return userIp;
    }

    public void setUserIp(String userIp) {
        this.userIp = userIp;
    }

    /**
     * 0 lets a game download start at once when the network allows it.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * 2 opens getUrl as a page for a type-3 banner.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Which banners the init and pause dialogs show.
     */
    public static class BannerConfig implements Serializable {
        /**
         * This class is static, so serializing it carries no AdBannerData along with it.
         */
        private List<BannerInfo> initItems;
        private List<BannerInfo> pauseItems;
        private int showType;

        /**
         * @param showType 0 shows the dialog at init, 1 on pause
         */
        public BannerConfig(List<BannerInfo> initItems, List<BannerInfo> pauseItems, int showType) {
            // The lists are kept as given, not copied, and null stays null.
            this.initItems = initItems;
            this.pauseItems = pauseItems;
            this.showType = showType;
        }

        public List<BannerInfo> getInitItems() {
            return initItems;
        }

        public List<BannerInfo> getPauseItems() {
            return pauseItems;
        }

        public int getShowType() {
            return showType;
        }
    }

    /**
     * The timed suspension banners.
     */
    public static class BannerGroup implements Serializable {
        /**
         * Each entry carries its own delay; the list's order is left as the server sent it.
         */
        private List<AdItem> items;

        public BannerGroup(List<AdItem> items) {
            this.items = items;
        }

        public List<AdItem> getItems() {
            return items;
        }
    }

    /**
     * The page of recommended games.
     */
    public static class RecommendData implements Serializable {
        /**
         * The page's address, kept as the server sent it.
         */
        private String recommendUrl;

        public RecommendData(String recommendUrl) {
            this.recommendUrl = recommendUrl;
        }

        public String getRecommendUrl() {
            return recommendUrl;
        }
    }
}
