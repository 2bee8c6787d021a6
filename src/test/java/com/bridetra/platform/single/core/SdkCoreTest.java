package com.bridetra.platform.single.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.view.View;

import com.bridetra.platform.single.channel.ChannelAmountDbHelper;
import com.bridetra.platform.single.channel.ChannelAmountStore;
import com.bridetra.platform.single.channel.OrderDbManager;
import com.bridetra.platform.single.channel.PropsStore;
import com.bridetra.platform.single.channel.ThirdPayDbHelper;
import com.bridetra.platform.single.channel.ThirdPaySupportStore;
import com.bridetra.platform.single.item.LogoConfig;
import com.bridetra.platform.single.order.OrderInfo;
import com.bridetra.platform.single.payment.ChannelAmount;
import com.bridetra.platform.single.payment.RecommendController;
import com.bridetra.platform.single.setting.DKPlatformSettings;
import com.bridetra.platform.single.ui.DKVerifyActivity;
import com.bridetra.platform.single.util.CommonUtil;
import com.bridetra.platform.single.util.PrefsStore;
import com.bridetra.platform.single.util.ResourceUtil;
import com.pelvenia.ball.blast.game.MainActivity;
import com.pelvenia.ball.blast.game.SdkTestSupport;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class SdkCoreTest {

    private final List<String> answers = new ArrayList<>();

    /** AppManager keeps the last logo settings it read: back to its defaults (3 s, no dialog). */
    @After
    public void defaultLogo() throws Exception {
        // Reflection writes each field with the setter for its type (long or int), so one list
        // covers both. 3000 ms is the 3 s default.
        for (String[] field : new String[][] {{"logoDuration", "3000"}, {"logoType", "1"}, {"logoStyle", "1"}}) {
            Field f = AppManager.class.getDeclaredField(field[0]);
            f.setAccessible(true);
            if (f.getType() == long.class) f.setLong(AppManager.getInstance(), Long.parseLong(field[1]));
            else f.setInt(AppManager.getInstance(), Integer.parseInt(field[1]));
        }
    }

    @Test
    public void initStoresTheServerRepliesThenAnswers5001() throws Exception {
        // The certification state is asked once per process: ask again, as a new process does.
        Field requested = RecommendController.class.getDeclaredField("requested");
        // Setting the flag back to false makes the next init send the certification request again.
        requested.setAccessible(true);
        requested.set(RecommendController.getInstance(), false);
        MainActivity activity = SdkTestSupport.start();
        assertTrue(SdkTestSupport.sdkResponses().contains("\"code\":5001"));
        assertTrue(AppManager.getInstance().isSdkReady());
        PrefsStore prefs = PrefsStore.getInstance(activity);
        // 156 follows 154; once its answer is stored, the earlier replies are too.
        assertTrue(SdkTestSupport.waitFor(() -> !prefs.getString("isRealNameAuth").isEmpty(), 5000));
        assertEquals(CommonUtil.getToday(), prefs.getString("dk_recommendgamedata_limit"));
        assertNotNull(PropsStore.getInstance(activity).queryProps("gem1", "1.00", "cm"));
        assertTrue(ThirdPaySupportStore.getInstance(activity).getSupportedChannels().contains("alipay"));
        assertNotNull(prefs.getString("dk_sequence_of_mobile_billing"));
        assertEquals(1, prefs.getInt("isNeedVerify"));
        assertNotNull(PlatformManager.getInstance().getGameInfo());
        // Until this device has uploaded an identity, the server says "0" and the verify screen opens.
        boolean verifyOpened = false;
        // Drains every started intent and records whether any of them opened the verify screen.
        for (Intent i; (i = shadowOf(activity.getApplication()).getNextStartedActivity()) != null; ) {
            verifyOpened |= i.getComponent() != null && DKVerifyActivity.class.getName().equals(i.getComponent().getClassName());
        }
        // Both ways: the verify screen opens exactly when the stored answer is "0".
        assertEquals("0".equals(prefs.getString("isRealNameAuth")), verifyOpened);
    }

    @Test
    public void initEndsIn5001WithTheServerUnreachableAndThePayDataOfTheDefaults() throws Exception {
        // a new install: the pay stores and their databases are made again
        Application app = RuntimeEnvironment.getApplication();
        // Clearing the singletons makes getInstance build new stores, which then create the
        // deleted databases again.
        for (Class<?> store : new Class<?>[] {ThirdPaySupportStore.class, ChannelAmountStore.class}) {
            Field instance = store.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        app.deleteDatabase(ThirdPayDbHelper.THIRDPAY_DB_NAME);
        app.deleteDatabase(ChannelAmountDbHelper.DB_NAME);
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // SIM state and operator are set before start, so init reads them.
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(phone).setSimOperator("46000");
        SdkTestSupport.server();
        // Nothing listens on loopback port 1, so every request fails and init has to finish on
        // defaults.
        System.setProperty("dk.server", "http://127.0.0.1:1");
        try {
            SdkTestSupport.start();
            assertTrue(SdkTestSupport.sdkResponses().contains("\"code\":5001"));
            assertTrue(AppManager.getInstance().isSdkReady());
            // no reply came: the tables hold what their creation seeded from the raw resources
            assertNotNull(ThirdPaySupportStore.getInstance(app).loadYeepayInfo().channelMap.get("30.00"));
            assertEquals("0", ThirdPaySupportStore.yeepayVersion);
            assertEquals("hand", ChannelAmountStore.getInstance(app).getValidAmounts("6.00").get(0).getChannelName());
            // a save that fails partway keeps the rows it was to replace
            ChannelAmountStore amounts = ChannelAmountStore.getInstance(app);
            ChannelAmount bad = new ChannelAmount("{}");
            bad.discount = "5%";
            amounts.replaceAll(Collections.singletonList(bad), 9);
            assertEquals("hand", amounts.getValidAmounts("6.00").get(0).getChannelName());
            amounts.saveAllWithVersion(new ArrayList<>(Collections.singletonList(bad)), 9);
            assertEquals("hand", amounts.getValidAmounts("6.00").get(0).getChannelName());
            ThirdPaySupportStore.yeepayVersion = null;
            // Saving channels while yeepayVersion is null and the yeepay data is null must still
            // leave yeepay info loadable.
            ThirdPaySupportStore.getInstance(app).saveChannels(Collections.singletonMap("alipay", false), null, null, null, null);
            assertNotNull(ThirdPaySupportStore.getInstance(app).loadYeepayInfo());
            // a stored channel keeps its head destination, and a valid one of the operator is found
            ChannelAmount head = new ChannelAmount("{}");
            head.operator = "cm";
            head.channel = "head";
            head.isValid = "1";
            // The head destination is stored with the channel; the lookup by amount "8.00" returns
            // it as the dest.
            head.headDest = "1066";
            head.amount = "[{\"amount\":\"8.00\",\"code\":\"c8\"}]";
            amounts.insertAmount(head);
            assertEquals("1066", amounts.getValidAmounts("8.00").get(0).channelMap.get("8.00").getDest());
            assertNotNull(amounts.findValidEntry());
        } finally {
            // Restored in finally so later tests reach the server even if an assertion here fails.
            System.setProperty("dk.server", SdkTestSupport.server().url());
        }
    }

    @Test
    public void unfinishedPaidOrdersReachTheGameAs2010() {
        SdkTestSupport.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        OrderInfo order = new OrderInfo(activity);
        order.setOrderId("core-order-1");
        order.setPropsId("gem2");
        order.setPrice("6.00");
        // Saved locally as unfinished while the server already marks it paid: that gap is what
        // pay() settles.
        order.status = "1";
        order.saveOrder();
        SdkTestSupport.server().markPaid("core-order-1");
        // The global callback and pay's callback both append here, so the 2010 answer is found
        // whichever one delivers it.
        AppManager.getInstance().setCallback(answers::add);
        AppManager.getInstance().pay(activity, answers::add);
        assertTrue(SdkTestSupport.waitFor(() -> answers.stream().anyMatch(a -> a.contains("2010") && a.contains("core-order-1")), 5000));
        // Once reported, the order must leave the unfinished list, or it would be reported again
        // on the next pay.
        assertTrue(OrderDbManager.getInstance(activity).getUnfinishedOrders().stream().noneMatch(o -> "core-order-1".equals(o.getOrderId())));
    }

    @Test
    public void queryItemAnswersTheStatusOr4001() {
        MainActivity activity = SdkTestSupport.start();
        SdkTestSupport.server().markPaid("core-order-2");
        AppManager.getInstance().queryItem(activity, "core-order-2", 7, answers::add);
        assertTrue(SdkTestSupport.waitFor(() -> !answers.isEmpty(), 5000));
        assertEquals("{\"code\":4000,\"status\":\"3\"}", answers.get(0));

        // With the server unreachable, the query answers 4001 with status "0" instead of failing
        // silently.
        System.setProperty("dk.server", "http://127.0.0.1:1");
        AppManager.getInstance().queryItem(activity, "core-order-2", 7, answers::add);
        assertTrue(SdkTestSupport.waitFor(() -> answers.size() > 1, 5000));
        assertEquals("{\"code\":4001,\"status\":\"0\"}", answers.get(1));
        System.setProperty("dk.server", SdkTestSupport.server().url());
    }

    @Test
    public void cachedLogoShowsAndSkipDelivers5001AtOnce() {
        AppManager.getInstance().attachContext(RuntimeEnvironment.getApplication());
        // The cached logo config is written before launch, so the launch reads it instead of
        // waiting on the server.
        CommonUtil.saveObject(CommonUtil.CACHE_PATH, CommonUtil.LOGO_CONFIG_KEY, new LogoConfig("30", 2, 0));
        MainActivity activity = SdkTestSupport.launch();
        AppManager manager = AppManager.getInstance();
        assertTrue(manager.logoDialog.isShowing());
        View skip = manager.logoDialog.findViewById(ResourceUtil.getId(activity, "logo_layout"));
        assertTrue(SdkTestSupport.waitFor(() -> skip.getVisibility() == View.VISIBLE, 5000));
        // 5001 is held back while the logo shows. Skipping delivers it within 500 ms and closes
        // the dialog.
        assertFalse(SdkTestSupport.sdkResponses().contains("5001"));
        skip.performClick();
        assertTrue(SdkTestSupport.waitFor(() -> SdkTestSupport.sdkResponses().contains("\"code\":5001"), 500));
        assertFalse(manager.logoDialog.isShowing());
    }

    @Test
    public void initOnAFinishingActivityKillsTheProcess() {
        SdkTestSupport.grantPermissions();
        // Clears kills left by earlier tests, so wasKilled reflects only this init.
        ShadowProcess.clearKilledProcesses();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.finish();
        AppManager.getInstance().initSdk(activity, true, DKPlatformSettings.SdkMode.SDK_PAY, answers::add);
        // A fixed 2.5 s wait, since the kill does not happen at once.
        SdkTestSupport.waitFor(() -> false, 2500);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // The process is killed without any answer reaching the game.
        assertTrue(answers.isEmpty());
    }

    @Test
    public void signInAndPagesGoThroughTheSignInSdk() {
        MainActivity activity = SdkTestSupport.start();
        AppManager.getInstance().logout(activity, answers::add);
        AppManager.getInstance().login(activity, answers::add);
        AppManager.getInstance().openForum(activity, answers::add);
        // The answers arrive synchronously and in call order; a page the sign-in SDK does not have
        // answers code -1.
        assertEquals("{\"code\":0,\"status\":\"logout\"}", answers.get(0));
        assertEquals("{\"code\":0,\"status\":\"login\"}", answers.get(1));
        assertEquals("{\"code\":-1,\"status\":\"no page forum\"}", answers.get(2));
    }
}
