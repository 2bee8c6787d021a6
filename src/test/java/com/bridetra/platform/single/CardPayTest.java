package com.bridetra.platform.single;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bridetra.platform.single.channel.ChargeDbHelper;
import com.bridetra.platform.single.channel.GameCardManager;
import com.bridetra.platform.single.channel.OrderDbManager;
import com.bridetra.platform.single.core.AppManager;
import com.bridetra.platform.single.item.GamePropsInfo;
import com.bridetra.platform.single.order.OrderInfo;
import com.bridetra.platform.single.pay.view.CardRechargeView;
import com.bridetra.platform.single.pay.view.PayCenterView;
import com.bridetra.platform.single.ui.DKContainerActivity;
import com.bridetra.platform.single.util.ClickThrottle;
import com.bridetra.platform.single.util.PrefsStore;
import com.bridetra.platform.single.util.ResourceUtil;
import com.pelvenia.ball.blast.game.MainActivity;
import com.pelvenia.ball.blast.game.SdkTestSupport;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The card payments of the pay center, game card and prepaid phone card (yeepay), and
 * the sync that follows a pending card order to its result for the game.
 */
@RunWith(RobolectricTestRunner.class)
public class CardPayTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> results = new ArrayList<>();
    private MainActivity main;
    private DKContainerActivity pay;

    /** Starts the game (verified already) and buys; the pay center lists the methods. */
    private void buy(String propsId, String price) throws Exception {
        main = SdkTestSupport.start();
        PrefsStore prefs = PrefsStore.getInstance(app);
        // Stored as verified so the purchase goes straight to the pay center.
        prefs.putString("isverified_local", "1");
        prefs.putString("pay_show", "cashier_desk");
        // The throttle time is static and outlives a test. Zeroing it keeps this buy from being
        // taken as a second quick tap.
        Field last = ClickThrottle.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        AppManager.getInstance().buyProps(main, new GamePropsInfo(propsId, price, "gems", "", "0"), null, null,
                results::add);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Other activities may start first, so skip ahead to the container. If it never starts,
        // the null intent fails the test here.
        while (!DKContainerActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        // Robolectric does not launch started activities, so the container is built from the
        // captured intent.
        pay = Robolectric.buildActivity(DKContainerActivity.class, intent).setup().get();
    }

    /** The pay center's prepaid-card method: the fourth, behind "more". */
    private void openPrepaidCard(String propsId, String price) throws Exception {
        buy(propsId, price);
        // The prepaid card method stays hidden until "more" is expanded.
        view("loadmore").performClick();
        view("pay4").performClick();
        assertTrue(pay.getCurrentView() instanceof CardRechargeView);
    }

    private View view(String name) {
        return pay.findViewById(ResourceUtil.getId(pay, name));
    }

    private void type(String name, String text) {
        ((TextView) view(name)).setText(text);
    }

    private boolean waitFor(java.util.function.BooleanSupplier condition) {
        return SdkTestSupport.waitFor(condition, 5000);
    }

    private String lastResult() {
        // Empty when the game has had no result yet, so a startsWith check fails and waitFor keeps
        // polling.
        return results.isEmpty() ? "" : results.get(results.size() - 1);
    }

    /** The stored unfinished order of this prop, or null. */
    private OrderInfo storedOrder(String propsId) {
        // Only unfinished orders are listed, so a finished or removed order gives null.
        for (OrderInfo order : OrderDbManager.getInstance(app).getUnfinishedOrders()) {
            if (propsId.equals(order.productId)) {
                return order;
            }
        }
        return null;
    }

    /** The order's status on the server stand-in, asked as the SDK asks (4, queryOrderById). */
    private static int serverStatus(String orderId) throws Exception {
        // The order id is POSTed as JSON. The answer is -1 when the reply has no orderStatus.
        HttpURLConnection c = (HttpURLConnection) new URL(SdkTestSupport.server().url()
                + "/standalone/queryOrderById").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(new JSONObject().put("orderId", orderId).toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .optInt("orderStatus", -1);
    }

    /** Waits for the "购买未成功" dialog and returns to the game with its button. */
    private void returnFromFailureDialog() {
        // The dialog appears only after the sync gives up, so this polls for it.
        assertTrue(waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            View main = d == null ? null : d.findViewById(ResourceUtil.getId(app, "dk_dialog_tv_main"));
            return main != null && ((TextView) main).getText().toString().contains("购买未成功");
        }));
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(ResourceUtil.getId(app, "dk_dialog_btn2")).performClick();
    }

    // ---- the jobs ----

    @Test
    public void gameCardPostsTheCardListAndImportsIt() throws Exception {
        buy("card-game", "6.00");
        assertEquals("游戏卡", ((TextView) view("pay3").findViewById(ResourceUtil.getId(pay, "payname"))).getText());
        view("pay3").performClick();
        // 146 answers the list, which is imported; GameCardPayView then reads no card back, as
        // queryGameCards asks for a column with a blank (hidden) name: a message, the pay center stays
        assertTrue(waitFor(() -> "暂无支持该金额的游戏卡".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(pay.getCurrentView() instanceof PayCenterView);
        // The manager's context is private. It is read so the test opens the same database file.
        Field field = GameCardManager.class.getDeclaredField("context");
        field.setAccessible(true);
        SQLiteDatabase db = new ChargeDbHelper((Context) field.get(GameCardManager.getInstance(app)))
                .getReadableDatabase();
        List<String> cards = new ArrayList<>();
        // Ordered by _id, so rows come in the order they were inserted.
        try (Cursor c = db.rawQuery("select versioncode, id, cardname, price from gamecard_list order by _id", null)) {
            while (c.moveToNext()) {
                cards.add(c.getInt(0) + " " + c.getString(1) + " " + c.getString(2) + " " + c.getString(3));
            }
        }
        db.close();
        // one row per card and price of its priceGroup
        assertEquals("[1 4 骏网一卡通 all, 1 5 盛大卡 6.00, 1 5 盛大卡 30.00, 1 10 Q币卡 1.00, 1 10 Q币卡 6.00]",
                cards.toString());
    }

    @Test
    public void prepaidCardPostsTheOrderAndTheCardThenTheSyncGivesTheUnpaidResult() throws Exception {
        openPrepaidCard("card-unpaid", "6.00");
        // every carrier sells 6.00; mobile is the selected tab
        for (String tab : new String[] {"btnCardRechargeYidong", "btnCardRechargeLiantong", "btnCardRechargeDianxin"}) {
            assertEquals(View.VISIBLE, view(tab).getVisibility());
        }
        // White text marks the selected tab.
        assertEquals(Color.WHITE, ((Button) view("btnCardRechargeYidong")).getCurrentTextColor());
        view("btnRecharge").performClick();
        // An empty number is reported before the password is checked.
        assertEquals(ResourceUtil.getString(pay, "alert_card_num_cannot_null"), ShadowToast.getTextOfLatestToast());
        type("etCardNumber", "12345678901234567");
        view("btnRecharge").performClick();
        assertEquals(ResourceUtil.getString(pay, "alert_card_pwd_cannot_null"), ShadowToast.getTextOfLatestToast());
        type("etCardPassword", "123456789012345678");
        view("btnRecharge").performClick();
        // 3 made the order, stored before 5 charges the card
        assertTrue(waitFor(() -> storedOrder("card-unpaid") != null));
        // The order is stored before the card is charged, so its id is known while the sync runs.
        String orderId = storedOrder("card-unpaid").orderId;
        // the sync queries until it gives up: the card was taken (1), the order is not paid
        returnFromFailureDialog();
        assertTrue(lastResult(), lastResult().startsWith("{\"code\":3011"));
        assertTrue(lastResult().contains("\"orderId\":\"" + orderId + "\"") && lastResult().contains("\"payChannel\":4"));
        assertEquals(1, serverStatus(orderId));
        // still pending: kept for the game's later order query
        assertEquals("1", storedOrder("card-unpaid").getStatus());
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void prepaidCardIsPaidOnlyWhenTheServerHasTheOrderPaid() throws Exception {
        openPrepaidCard("card-paid", "6.00");
        type("etCardNumber", "12345678901234567");
        type("etCardPassword", "123456789012345678");
        view("btnRecharge").performClick();
        assertTrue(waitFor(() -> storedOrder("card-paid") != null));
        String orderId = storedOrder("card-paid").orderId;
        // Once the server has it paid, the game gets code 3010 with status 3, the stored order is
        // removed and the pay screen finishes.
        SdkTestSupport.server().markPaid(orderId);
        assertTrue(waitFor(() -> lastResult().startsWith("{\"code\":3010")));
        assertTrue(lastResult().contains("\"orderId\":\"" + orderId + "\"") && lastResult().contains("\"status\":\"3\""));
        assertEquals(null, storedOrder("card-paid"));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void carrierThatDoesNotSellThePriceIsHiddenAndTheSimCarrierGivesWay() throws Exception {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSimOperator("46001");
        // 30.00 is sold by mobile and telecom cards only
        openPrepaidCard("card-30", "30.00");
        assertEquals(View.GONE, view("btnCardRechargeLiantong").getVisibility());
        assertEquals(View.VISIBLE, view("btnCardRechargeDianxin").getVisibility());
        assertEquals(Color.WHITE, ((Button) view("btnCardRechargeYidong")).getCurrentTextColor());
        // Tabs that are not selected use #333333 text, so the first tab is still the selected one.
        assertEquals(Color.parseColor("#333333"), ((Button) view("btnCardRechargeDianxin")).getCurrentTextColor());
    }

    @Test
    public void orderThatCannotBePostedShowsTheNetworkErrorAndStoresNothing() throws Exception {
        openPrepaidCard("card-offline", "6.00");
        type("etCardNumber", "12345678901234567");
        type("etCardPassword", "123456789012345678");
        String server = System.getProperty("dk.server");
        // Nothing listens on port 1 of loopback, so posting the order fails. The old address is
        // put back in finally.
        System.setProperty("dk.server", "http://127.0.0.1:1");
        try {
            view("btnRecharge").performClick();
            String error = ResourceUtil.getString(pay, "dk_payment_yeepay_net_error");
            assertTrue(waitFor(() -> error.equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        } finally {
            System.setProperty("dk.server", server);
        }
        // No order is stored because the post failed, the game gets no result, and the pay screen
        // stays open.
        assertEquals(null, storedOrder("card-offline"));
        assertTrue(results.isEmpty());
        assertNotNull(pay.getCurrentView());
    }
}
