/*
 * Keeps ad bookkeeping in one private SharedPreferences file. It stores the banner, interstitial
 * and reward unit IDs, lifetime impression totals per format, and per-day interstitial and reward
 * counts. Every accessor opens the same file through getSharedPreferences and writes with apply,
 * so later reads in the process see new values at once. Daily counts are tied to the stored date
 * string. refreshDate must run before the daily counters are read or incremented on a new day,
 * because the add and get methods never check the date themselves.
 */
package com.priletec.ads;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AdsPerfers {

    /**
     * All keys below live in this one file; values saved under a different file name are not read.
     */
    private static String USER_PROPERTY_FILE = "KKADS_User_property";

    /**
     * Holds the yyyy-MM-dd string of the day the daily counters were last reset.
     */
    public static final String AD_LAST_DATE = "AD_LAST_DATE";
    public static final String AD_ALL_IN = "AD_ALL_IN";
    public static final String AD_ALL_RE = "AD_ALL_RE";
    public static final String AD_ALL_BA = "AD_ALL_BA";

    public static final String AD_DAY_IN = "AD_DAY_IN";
    public static final String AD_DAY_RE = "AD_DAY_RE";
    public static final String AD_DAY_BANNER = "AD_DAY_BANNER";

    public static final String AD_BANNER_ID = "AD_BANNER_ID";
    public static final String AD_INTERSTITIAL_ID = "AD_INTERSTITIAL_ID";
    public static final String AD_REWARD_ID = "AD_REWARD_ID";

    public static final String AD_IDFA = "AD_IDFA";
    public static final String AD_NETWORK = "AD_NETWORK";
    public static final String AD_NETWORK_ID = "AD_NETWORK_ID";
    public static final String AD_COUNTRY = "AD_COUNTRY";
    public static final String AD_TYPE = "AD_TYPE";
    public static final String AD_USER_SOURCE = "AD_USER_SOURCE";
    public static final String AD_REVENUE = "AD_REVENUE";
    public static final String AD_PRECISION = "AD_PRECISION";
    public static final String AD_CURRENCY = "AD_CURRENCY";
    public static final String AD_FORMAT = "AD_FORMAT";
    public static final String AD_ITEM_NAME = "AD_ITEM_NAME";
    public static final String AD_PLACEMENT_NAME = "AD_PLACEMENT_NAME";
    public static final String AD_IM = "AD_IM";


    private static SharedPreferences getSharedPreferences(Context context) {
        // Going through the application context gives the same file whether an Activity or the
        // Application is passed in.
        return context.getApplicationContext().getSharedPreferences(USER_PROPERTY_FILE, Context.MODE_PRIVATE);
    }

    public static void refreshDate(Context context) {
        // The stored date defaults to the empty string, so the very first call always resets and
        // stamps the date. Later calls on the same local day find equal strings and do nothing.
        if (!getCurrentDate().equals(getLastDate(context))) {
            // 重置当天广告播放次数
            resetInterstitialImpressionInDay(context);
            resetRewardVideoImpressionInDay(context);

            // 记录广告刷新时间
            getSharedPreferences(context).edit().putString(AD_LAST_DATE, getCurrentDate()).apply();
        }
    }

    public static void setAdBannerId(Context context, String value) {
        getSharedPreferences(context).edit().putString(AD_BANNER_ID, value).apply();
    }

    public static String getAdBannerId(Context context) {
        // Returns the empty string until the matching setter has stored a value; the same holds
        // for the interstitial and reward getters.
        return getSharedPreferences(context).getString(AD_BANNER_ID, "");
    }

    public static void setAdInterstitialId(Context context, String value) {
        getSharedPreferences(context).edit().putString(AD_INTERSTITIAL_ID, value).apply();
    }

    public static String getAdInterstitialId(Context context) {
        return getSharedPreferences(context).getString(AD_INTERSTITIAL_ID, "");
    }

    public static void setAdRewardId(Context context, String value) {
        getSharedPreferences(context).edit().putString(AD_REWARD_ID, value).apply();
    }

    public static String getAdRewardId(Context context) {
        return getSharedPreferences(context).getString(AD_REWARD_ID, "");
    }

    public static String getLastDate(Context context) {
        return getSharedPreferences(context).getString(AD_LAST_DATE, "");
    }

    private static String getCurrentDate() {
        // Formats the current time in the device's default time zone, so the day rolls over at
        // local midnight.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    // 在应用内广告累计播放次数
    public static void addInterstitialImpressionTimes(Context context) {
        // Read-then-write: a fresh install reads the default 0 and stores 1, and the next call
        // reads 1 and stores 2. Each add method below follows the same pattern.
        int impressions = getInterstitialImpressionTimes(context) + 1;
        getSharedPreferences(context).edit().putInt(AD_ALL_IN, impressions).apply();
    }

    public static int getInterstitialImpressionTimes(Context context) {
        return getSharedPreferences(context).getInt(AD_ALL_IN, 0);
    }

    // 激励广告累计播放次数
    public static void addRewardVideoImpressionTimes(Context context) {
        int impressions = getRewardVideoImpressionTimes(context) + 1;
        getSharedPreferences(context).edit().putInt(AD_ALL_RE, impressions).apply();
    }

    public static int getRewardVideoImpressionTimes(Context context) {
        return getSharedPreferences(context).getInt(AD_ALL_RE, 0);
    }

    // banner广告累计播放次数
    public static void addBannerImpressionTimes(Context context) {
        int impressions = getBannerImpressionTimes(context) + 1;
        getSharedPreferences(context).edit().putInt(AD_ALL_BA, impressions).apply();
    }

    public static int getBannerImpressionTimes(Context context) {
        return getSharedPreferences(context).getInt(AD_ALL_BA, 0);
    }


    // 当日在应用内广告累计播放次数
    public static void addInterstitialImpressionInDay(Context context) {
        int impressions = getInterstitialImpressionInDay(context) + 1;
        getSharedPreferences(context).edit().putInt(AD_DAY_IN, impressions).apply();
    }

    /**
     * Private, so only refreshDate clears the daily interstitial count, and only when the day
     * string changes.
     */
    private static void resetInterstitialImpressionInDay(Context context) {
        getSharedPreferences(context).edit().putInt(AD_DAY_IN, 0).apply();
    }

    /**
     * Still returns the previous day's count if refreshDate has not yet run on a new day.
     */
    public static int getInterstitialImpressionInDay(Context context) {
        return getSharedPreferences(context).getInt(AD_DAY_IN, 0);
    }

    // 当天激励广告累计播放次数
    public static void addRewardVideoImpressionInDay(Context context) {
        int impressions = getRewardVideoImpressionInDay(context) + 1;
        getSharedPreferences(context).edit().putInt(AD_DAY_RE, impressions).apply();
    }

    private static void resetRewardVideoImpressionInDay(Context context) {
        getSharedPreferences(context).edit().putInt(AD_DAY_RE, 0).apply();
    }

    public static int getRewardVideoImpressionInDay(Context context) {
        return getSharedPreferences(context).getInt(AD_DAY_RE, 0);
    }

}
