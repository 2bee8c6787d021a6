package com.alribex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Vibrator;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;
import com.pelvenia.ball.blast.game.MainActivity;
import layaair.game.browser.ExportJavaFunction;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class IFSTest {

    private Activity activity;
    private List<String> analytics;

    @Before
    public void start() {
        // Statics outlive a test, so this is reset to make the listener handshake start unsent.
        IFS.isAddListener = false;
        ExportJavaFunction.sent.clear();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        analytics = ThinkingAnalyticsSDK.sharedInstance(activity, "ta-ball-blast", null).log;
        idle();
        // Start-up work posted to the looper may send to JS. Clear again after idling so each test
        // sees only its own messages.
        ExportJavaFunction.sent.clear();
        // Drop the activities started during setup, so getNextStartedActivity returns only this
        // test's.
        shadowOf(activity.getApplication()).clearNextStartedActivities();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startBindsShellAndAnalytics() {
        assertSame(activity, IFS.sActivity);
        assertTrue(analytics.contains("enableAutoTrack [APP_INSTALL, APP_START, APP_END, APP_CRASH]"));
    }

    @Test
    public void handshakeSendsConfigOnlyOnceListenerIsAdded() throws Exception {
        // A message sent before IFSListener is dropped, not queued for later.
        IFS.sendTolaya("early", "lost");
        assertTrue(ExportJavaFunction.sent.isEmpty());
        IFS.IFSListener();
        assertEquals(1, ExportJavaFunction.sent.size());
        String message = ExportJavaFunction.sent.get(0);
        assertTrue(message.startsWith("IFS.IFSListener "));
        JSONObject sent = new JSONObject(message.substring("IFS.IFSListener ".length()));
        assertEquals("config", sent.getString("type"));
        JSONObject config = new JSONObject(sent.getString("data"));
        assertEquals("baidu", config.getString("channel"));
        assertEquals("1", config.getString("shake"));
        // The language tag is a lowercase language, a dash and a region that may be empty, e.g.
        // "en-US" or "en-".
        assertTrue(config.getString("lan").matches("[a-z]+-[A-Za-z]*"));
    }

    @Test
    public void shakeVibratesForTheGivenMilliseconds() {
        IFS.doCall("{\"type\":\"shake\",\"data\":\"50\"}");
        idle();
        assertEquals(50, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // Empty and non-numeric durations are ignored, so the last vibration stays at 50 ms.
        IFS.doCall("{\"type\":\"shake\",\"data\":\"\"}");
        IFS.doCall("{\"type\":\"shake\",\"data\":\"long\"}");
        idle();
        assertEquals(50, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void showtipButtonRelaunchesTheLaunchActivity() {
        IFS.doCall("{\"type\":\"showtip\",\"data\":\"Level saved\"}");
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Message", shadowOf(dialog).getTitle().toString());
        assertEquals("Level saved", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent relaunch = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void doLogReachesAnalyticsAndNeedsKey() {
        analytics.clear();
        IFS.doLog("{\"type\":\"track\",\"key\":\"level_start\",\"data\":{\"level\":3}}");
        // setSP reaches analytics as setSuperProperties, and its key does not appear in the log.
        IFS.doLog("{\"type\":\"setSP\",\"key\":\"sp\",\"data\":{\"vip\":true}}");
        IFS.doLog("{\"type\":\"login\",\"key\":\"id\",\"data\":\"player-42\"}");
        IFS.doLog("{\"type\":\"user_set\",\"key\":\"u\",\"data\":{\"coins\":120}}");
        IFS.doLog("{\"type\":\"user_setOnce\",\"key\":\"u\",\"data\":{\"first\":1}}");
        // With no key the event is dropped, which is why only five entries are expected.
        IFS.doLog("{\"type\":\"track\",\"data\":{\"level\":4}}");
        idle();
        assertEquals(Arrays.asList("track level_start {\"level\":3}", "setSuperProperties {\"vip\":true}",
                "login player-42", "user_set {\"coins\":120}", "user_setOnce {\"first\":1}"), analytics);
    }

    @Test
    public void scoreOpensTheStorePageOrAnyViewer() {
        IFS.openUrl("{\"type\":\"score\",\"data\":\"\"}");
        idle();
        Intent store = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("com.android.vending", store.getPackage());
        assertEquals("https://play.google.com/store/apps/details?id=com.pelvenia.ball.blast.bd.game", store.getDataString());

        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.View");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, filter);
        // With activity checks on, the Play package no longer resolves, so the fallback intent,
        // which has no package, must be taken by the browser added above.
        shadowOf(activity.getApplication()).checkActivities(true);
        IFS.openUrl("{\"type\":\"score\",\"data\":\"\"}");
        idle();
        Intent viewer = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertNull(viewer.getPackage());
        assertEquals(store.getDataString(), viewer.getDataString());
    }

    @Test
    public void payUrlOpensTheGivenUriAndDoPayDoesNothing() {
        IFS.openUrl("{\"type\":\"pay\",\"data\":\"https://pay.example/order?id=7\"}");
        // doPay starts nothing and sends nothing to JS.
        IFS.doPay("{\"type\":\"pay\",\"data\":\"gem1\",\"id\":1}");
        idle();
        Intent pay = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        assertEquals("https://pay.example/order?id=7", pay.getDataString());
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
        assertTrue(ExportJavaFunction.sent.isEmpty());

        shadowOf(activity.getApplication()).checkActivities(true);
        // With checks on, a scheme that nothing handles starts no activity and throws nothing.
        IFS.openUrl("{\"type\":\"pay\",\"data\":\"nopay://order?id=8\"}");
        idle();
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
    }
}
