package com.bridetra.platform.single.network.response;

import com.bridetra.platform.single.item.AdBannerData;
import com.bridetra.platform.single.item.AdItem;
import com.bridetra.platform.single.item.BannerInfo;
import com.bridetra.platform.single.item.GameInfo;
import com.bridetra.platform.single.net.response.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply to the game recommend query (45): the recommend and banner-ad data, under
 * "adBannerData".
 */
public class RecommendResponse extends BaseResponse {

    private AdBannerData adBannerData;

    public RecommendResponse(int tag, JSONObject json) throws JSONException {
        super(tag, json);
        // A missing or non-object adBannerData leaves the field null rather than an empty
        // AdBannerData.
        JSONObject data = json.optJSONObject("adBannerData");
        if (data != null) {
            adBannerData = readAdBannerData(data);
        }
    }

    /**
     * The recommend data, or null when the reply has none.
     */
    public AdBannerData getAdBannerData() {
        return adBannerData;
    }

    /**
     * Every field is optional. Numbers default to 0 through optInt, and each nested part is set
     * only when present, so its getter may return null. Only list elements that are not objects
     * throw.
     */
    private static AdBannerData readAdBannerData(JSONObject json) throws JSONException {
        AdBannerData data = new AdBannerData();
        data.setAdType(json.optInt("adType"));
        data.setSuspendText(optString(json, "suspendText"));
        data.setUserIp(optString(json, "userIp"));
        data.setStatus(json.optInt("status"));
        data.setType(json.optInt("type"));
        data.setUrl(optString(json, "url"));

        // readBanners turns a missing array into an empty list, so a present bannerConfig always
        // has both lists.
        JSONObject config = json.optJSONObject("bannerConfig");
        if (config != null) {
            data.setBannerConfig(new AdBannerData.BannerConfig(
                    readBanners(config.optJSONArray("initItems")),
                    readBanners(config.optJSONArray("pauseItems")),
                    config.optInt("showType")));
        }

        JSONObject group = json.optJSONObject("bannerGroup");
        // A present bannerGroup without items gets an empty list. Each AdItem keeps only
        // delaySeconds.
        if (group != null) {
            List<AdItem> items = new ArrayList<AdItem>();
            JSONArray list = group.optJSONArray("items");
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    items.add(new AdItem(list.getJSONObject(i).optInt("delaySeconds")));
                }
            }
            data.setBannerGroup(new AdBannerData.BannerGroup(items));
        }

        // Unlike inside bannerGroup, a missing suspensionList is not replaced by an empty list; it
        // stays unset.
        JSONArray games = json.optJSONArray("suspensionList");
        if (games != null) {
            List<GameInfo> suspensionList = new ArrayList<GameInfo>();
            for (int i = 0; i < games.length(); i++) {
                JSONObject game = games.getJSONObject(i);
                suspensionList.add(new GameInfo(optString(game, "name"),
                        optString(game, "iconUrl"), optString(game, "bigImageUrl"),
                        game.optInt("downloadCount")));
            }
            data.setSuspensionList(suspensionList);
        }

        JSONObject recommend = json.optJSONObject("recommendData");
        if (recommend != null) {
            data.setRecommendData(new AdBannerData.RecommendData(
                    optString(recommend, "recommendUrl")));
        }
        return data;
    }

    /**
     * Never returns null. The keys differ from the setters: id fills the game id, imageUrl the
     * background url, url the download url, and fileSize the size.
     */
    private static List<BannerInfo> readBanners(JSONArray list) throws JSONException {
        List<BannerInfo> banners = new ArrayList<BannerInfo>();
        if (list == null) {
            return banners;
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            BannerInfo banner = new BannerInfo();
            banner.setGameId(optString(item, "id"));
            banner.setGameName(optString(item, "name"));
            banner.setBgUrl(optString(item, "imageUrl"));
            // type, versionCode and priority read 0 when they are missing.
            banner.setType(item.optInt("type"));
            banner.setIcon(optString(item, "icon"));
            banner.setLink(optString(item, "link"));
            banner.setDownloadUrl(optString(item, "url"));
            banner.setDescription(optString(item, "description"));
            banner.setTitle(optString(item, "title"));
            banner.setPackageName(optString(item, "packageName"));
            banner.setVersionName(optString(item, "versionName"));
            banner.setVersionCode(item.optInt("versionCode"));
            banner.setSize(optString(item, "fileSize"));
            banner.setExtra(optString(item, "extra"));
            banner.setPromotion(optString(item, "promotion"));
            banner.setPriority(item.optInt("priority"));
            banners.add(banner);
        }
        return banners;
    }
}
