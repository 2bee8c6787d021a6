/*
 * Holds only string constants naming ad lifecycle events and their parameter keys. They are
 * grouped as startup, banner, splash, interstitial and reward video, and nothing in this file
 * reads them.
 */
package com.priletec.ads;

public class AdsState {
    /**
     * ERROR_CODE maps to "error", and DURATION, IS_LOCAL_CONFIG and LOAD_TIMES map to lowercase
     * snake_case. RECYCLE_TIME keeps its upper-case name as its value.
     */
    public static final String ERROR_CODE = "error";
    public static final String DURATION = "duration";
    public static final String RECYCLE_TIME = "RECYCLE_TIME";
    public static final String IS_LOCAL_CONFIG = "is_local_config";
    public static final String LOAD_TIMES = "load_times";

    // ** 启动 **
    public static final String INIT_ADS = "INIT_ADS";
    public static final String NEED_SHOW_GDPR = "NEED_SHOW_GDPR";
    public static final String INIT_SUCCEED = "INIT_SUCCEED";
    public static final String LOAD_CONFIG = "LOAD_CONFIG";
    public static final String LOAD_CONFIG_FAILED = "LOAD_CONFIG_FAILED";

    // ** banner **
    public static final String BANNER_SHOW = "BANNER_SHOW";
    public static final String BANNER_HIDE = "BANNER_HIDE";
    public static final String BANNER_REQUEST = "BANNER_REQUEST";
    public static final String BANNER_FAILED = "BANNER_FAILED";
    public static final String BANNER_IMPRESSION = "BANNER_IMPRESSION";
    public static final String BANNER_IMPRESSION_FAILED = "BANNER_IMPRESSION_FAILED";
    public static final String BANNER_CLICK = "BANNER_CLICK";

    // ** 开屏广告 **
    public static final String SPLASH_REQUEST = "SPLASH_REQUEST";
    /**
     * The timeout name is grouped with the request, apart from the outcome names that follow.
     */
    public static final String SPLASH_TIMEOUT = "SPLASH_TIMEOUT";

    public static final String SPLASH_FAILED = "SPLASH_FAILED";
    public static final String SPLASH_LOADED = "SPLASH_LOADED";
    public static final String SPLASH_IMPRESSION = "SPLASH_IMPRESSION";
    public static final String SPLASH_CLICK = "SPLASH_CLICK";

    // ** Interstitial 插屏广告 **
    public static final String INTERSTITIAL_REQUEST = "INTERSTITIAL_REQUEST";
    public static final String INTERSTITIAL_LOADED = "INTERSTITIAL_LOADED";
    public static final String INTERSTITIAL_FAILED = "INTERSTITIAL_FAILED";

    /**
     * Names from here on describe the display phase, after a load has already succeeded or failed
     * above.
     */
    public static final String INTERSTITIAL_SHOW = "INTERSTITIAL_SHOW";
    public static final String INTERSTITIAL_PLAY_FAILED = "INTERSTITIAL_PLAY_FAILED";
    public static final String INTERSTITIAL_CLICK = "INTERSTITIAL_CLICK";
    public static final String INTERSTITIAL_OPEN = "INTERSTITIAL_OPEN";
    public static final String INTERSTITIAL_CLOSE = "INTERSTITIAL_CLOSE";

    // ** RewardVideo 激励视频 **
    public static final String REWARD_REQUEST = "REWARD_REQUEST";
    public static final String REWARD_LOADED = "REWARD_LOADED";
    public static final String REWARD_FAILED = "REWARD_FAILED";

    /**
     * Display-phase names for rewarded video. PLAY_FAILED and PLAYBACK_ERROR are distinct strings,
     * so matching one never matches the other.
     */
    public static final String REWARD_SHOW = "REWARD_SHOW";
    public static final String REWARD_PLAY_FAILED = "REWARD_PLAY_FAILED";
    public static final String REWARD_PLAYBACK_ERROR = "REWARD_PLAYBACK_ERROR";
    public static final String REWARD_IMPRESSION = "REWARD_IMPRESSION";
    public static final String REWARD_OPEN = "REWARD_OPEN";
    public static final String REWARD_CLOSE = "REWARD_CLOSE";
    public static final String REWARD_COMPLETE = "REWARD_COMPLETE";
    public static final String REWARD_CLICK = "REWARD_CLICK";

    /**
     * Unlike every other key here, its value is camelCase: "mediationType".
     */
    public static final String MEDIATION_TYPE = "mediationType";

}
