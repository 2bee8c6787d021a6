package com.priletec.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;
import com.pelvenia.ball.blast.game.MainActivity;
import layaair.game.browser.ExportJavaFunction;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LayaAdsManagerTest {

    private Activity activity;
    private List<String> analytics;

    @Before
    public void start() {
        // The list is static, so messages from earlier tests would otherwise show.
        ExportJavaFunction.sent.clear();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The app id must be the one the program uses; any other id gets a fresh, empty instance.
        analytics = ThinkingAnalyticsSDK.sharedInstance(activity, "ta-ball-blast", null).log;
        // Runs what is due now without moving the clock.
        idle(0);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static final String EVENT = "LayaAdsManager.initLayaAdsManager ";

    /** The AdsState events sent to JS since the last call, in order. */
    private static List<String> events() {
        // Reading consumes: the list is cleared afterwards, so each call sees only new events.
        List<String> events = new ArrayList<>();
        for (String s : ExportJavaFunction.sent) {
            if (s.startsWith(EVENT)) events.add(s.substring(EVENT.length()));
        }
        ExportJavaFunction.sent.clear();
        return events;
    }

    @Test
    public void startInitialisesTheManifestMediationAndPreloads() {
        // Events sent while the activity was being set up.
        List<String> events = events();
        assertEquals("INIT_ADS", events.get(0));
        assertEquals("INIT_SUCCEED", events.get(1));
        assertTrue(events.contains("INTERSTITIAL_LOADED"));
        assertTrue(events.contains("REWARD_LOADED"));
        assertTrue(analytics.stream().anyMatch(s -> s.startsWith("track LOAD_CONFIG") && s.contains("\"mediationType\":\"Sigmob\"")));
        assertTrue(analytics.stream().anyMatch(s -> s.startsWith("track INIT_SUCCEED")));
    }

    @Test
    public void getIdfaSendsTheDeviceId() {
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setImei(0, "865000000000001");
        LayaAdsManager.getIDFA();
        idle(0);
        assertTrue(ExportJavaFunction.sent.contains("LayaAdsManager.getIDFA 865000000000001"));
    }

    @Test
    public void splashNeedsPhoneStateThenShowsAndCloses() {
        // Drops the start events so only the splash events remain.
        events();
        LayaAdsManager.loadSplash(3);
        idle(0);
        // Without READ_PHONE_STATE the splash fails at once.
        assertEquals(List.of("SPLASH_FAILED"), events());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LayaAdsManager.loadSplash(3);
        idle(0);
        assertEquals(List.of("SPLASH_REQUEST"), events());
        idle(2000);
        assertEquals(List.of("SPLASH_IMPRESSION"), events());
    }

    @Test
    public void interstitialIsShownClosedAndReloaded() {
        assertTrue(LayaAdsManager.hasInterstitial());
        events();
        LayaAdsManager.showInterstitial();
        idle(0);
        assertEquals(List.of("INTERSTITIAL_OPEN"), events());
        idle(2000);
        assertEquals(List.of("INTERSTITIAL_CLOSE", "INTERSTITIAL_REQUEST", "INTERSTITIAL_LOADED"), events());
        assertTrue(analytics.contains("track INTERSTITIAL_SHOW"));
    }

    @Test
    public void rewardIsGrantedOnlyWhenTheVideoIsWatchedToTheEnd() {
        assertTrue(LayaAdsManager.hasRewardVideo());
        events();
        LayaAdsManager.showRewardVideo();
        idle(2000);
        assertEquals(List.of("REWARD_SHOW", "REWARD_OPEN", "REWARD_COMPLETE", "REWARD_REQUEST", "REWARD_LOADED"), events());

        LayaAdsManager.showRewardVideo();
        idle(0);
        Dialog video = ShadowDialog.getLatestDialog();
        // Backing out before the end gives REWARD_CLOSE instead of REWARD_COMPLETE.
        video.onBackPressed();
        idle(2000);
        assertEquals(List.of("REWARD_SHOW", "REWARD_OPEN", "REWARD_CLOSE", "REWARD_REQUEST", "REWARD_LOADED"), events());
    }
}
