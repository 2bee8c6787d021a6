package com.bridetra.platform.single;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.bridetra.platform.single.alipay.OrderRequestBuilder;
import com.bridetra.platform.single.channel.OrderDbManager;
import com.bridetra.platform.single.core.AppManager;
import com.bridetra.platform.single.item.DKCMMdoData;
import com.bridetra.platform.single.item.DKCMYBKData;
import com.bridetra.platform.single.item.GamePropsInfo;
import com.bridetra.platform.single.order.OrderInfo;
import com.bridetra.platform.single.pay.view.PayCenterView;
import com.bridetra.platform.single.payment.SmsAmountsItem;
import com.bridetra.platform.single.pay.view.RealNameVerifyView;
import com.bridetra.platform.single.ui.DKContainerActivity;
import com.bridetra.platform.single.util.ClickThrottle;
import com.bridetra.platform.single.util.PrefsStore;
import com.bridetra.platform.single.util.ResourceUtil;
import com.pelvenia.ball.blast.game.MainActivity;
import com.pelvenia.ball.blast.game.SdkTestSupport;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The pay center that buyProps opens, its SMS, Alipay, WeChat-H5 and YBK channels, the
 * real-name form, the guardianship link, the exit confirm and the result to the game.
 */
@RunWith(RobolectricTestRunner.class)
public class PayCenterTest {

    /**
     * Robolectric's application, shared by the telephony shadow, the package manager, prefs and
     * started intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every string the game's pay callback receives, in order. lastResult reads the newest one.
     */
    private final List<String> results = new ArrayList<>();
    private MainActivity main;
    private DKContainerActivity pay;

    /** Starts the game; with a carrier ("46000" China Mobile) the phone has a SIM of it. */
    private void start(String carrier) throws Exception {
        // With a null carrier no SIM state or operator is set, so no carrier channel is offered.
        if (carrier != null) {
            TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
            shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
            shadowOf(tm).setSimOperator(carrier);
        }
        main = SdkTestSupport.start();
        // Cleared after start so that sendSms waits for the purchase's own SMS. The YBK test can
        // then also prove no SMS went out.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        // "1" lets buyProps skip the real-name form. The real-name tests clear it to get the form.
        prefs().putString("isverified_local", "1");
        // "cashier_desk" opens the pay center list. The SMS tests switch it to "sms" before
        // buying.
        prefs().putString("pay_show", "cashier_desk");
        prefs().putString("share_last_thirdpay_success", "");
    }

    private static PrefsStore prefs() {
        return PrefsStore.getInstance(RuntimeEnvironment.getApplication());
    }

    private void buy(String propsId, String price, DKCMYBKData ybk) throws Exception {
        buy(propsId, price, null, ybk);
    }

    /** The game buys, with its MDO data or YBK mark; the pay container it starts is launched. */
    private void buy(String propsId, String price, DKCMMdoData mdo, DKCMYBKData ybk) throws Exception {
        // the throttle keeps the last tap's time while each test's clock starts again
        Field last = ClickThrottle.class.getDeclaredField("lastClickTime");
        // The field is static, hence the null target. Zero makes the next tap count as far from
        // the last one.
        last.setAccessible(true);
        last.setLong(null, 0L);
        AppManager.getInstance().buyProps(main, new GamePropsInfo(propsId, price, "gems", "", "0"), mdo, ybk,
                results::add);
        // buyProps can start other activities before the container, so those intents are skipped.
        // The loop assumes a container intent does follow.
        Intent intent = shadowOf(app).getNextStartedActivity();
        while (!DKContainerActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        // setup() runs create, start and resume, so the pay views exist before any lookup.
        pay = Robolectric.buildActivity(DKContainerActivity.class, intent).setup().get();
    }

    private View view(String name) {
        return pay.findViewById(ResourceUtil.getId(pay, name));
    }

    private String text(String name) {
        return ((TextView) view(name)).getText().toString();
    }

    private static View dialogView(String name) {
        // Callers wait for a dialog first, because with none shown this is null.
        Dialog d = ShadowDialog.getLatestDialog();
        return d.findViewById(ResourceUtil.getId(d.getContext(), name));
    }

    /**
     * Runs the looper through SdkTestSupport for at most 5 s and reports whether the condition
     * came true.
     */
    private boolean waitFor(java.util.function.BooleanSupplier condition) {
        return SdkTestSupport.waitFor(condition, 5000);
    }

    private String lastResult() {
        // "" when nothing came back, so the contains and startsWith checks fail instead of
        // throwing.
        return results.isEmpty() ? "" : results.get(results.size() - 1);
    }

    /** Sends the last billing SMS as the phone would, with the given outcome. */
    private ShadowSmsManager.TextSmsParams sendSms(int resultCode) throws Exception {
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        // The SMS goes out from a task, not inside the click, so the test waits for it.
        assertTrue(waitFor(() -> sms.getLastSentTextMessageParams() != null));
        ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
        // Fires the sent PendingIntent with the code the radio would report. Activity.RESULT_OK
        // means the message went.
        sent.getSentIntent().send(app, resultCode, null);
        // Lets the receiver of that intent run before the caller checks toasts or results.
        shadowOf(Looper.getMainLooper()).idle();
        return sent;
    }

    /** Waits for the failure dialog and presses its button. */
    private void returnFromFailureDialog() {
        // The failure dialog is known by its main text. Its second button returns to the game with
        // the result.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null
                && dialogView("dk_dialog_tv_main") != null
                && ((TextView) dialogView("dk_dialog_tv_main")).getText().toString().contains("购买未成功")));
        dialogView("dk_dialog_btn2").performClick();
    }

    private void installWeChat() {
        // start reads the installed apps, so this must run before start to offer WeChat.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = "com.tencent.mm";
        info.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    // ---- the jobs ----

    @Test
    public void payCenterListsTheMethodsWithGoodsAndPrice() throws Exception {
        start(null);
        buy("gem2", "6.00", null);
        assertTrue(pay.getCurrentView() instanceof PayCenterView);
        assertEquals("gems", text("dkTxtGoodsName"));
        assertEquals("价格：6.00元", text("dkTxtGoodsPrice"));
        // payorder_discount less phone_sms, less tencentmm without WeChat; yeepay sells 6.00
        assertEquals("alipay,quickpay,gamecard,yeepay,", prefs().getString("sequence_nonet"));
        View first = view("pay1");
        assertEquals("支付宝", ((TextView) first.findViewById(ResourceUtil.getId(pay, "payname"))).getText());
        // Only the first slots show until "loadmore" is tapped.
        assertEquals(View.GONE, view("pay4").getVisibility());
        view("loadmore").performClick();
        assertEquals(View.VISIBLE, view("pay4").getVisibility());
    }

    @Test
    public void smsPaySendsTheProviderSmsAndStoresTheOrder() throws Exception {
        start("46000");
        prefs().putString("pay_show", "sms");
        buy("gem2", "6.00", null);
        assertEquals("中国移动话费支付", text("dropdown_tv"));
        view("dkBtnConfirmPay").performClick();
        ShadowSmsManager.TextSmsParams sent = sendSms(Activity.RESULT_OK);
        // the hand provider's number and text, for this order
        assertEquals("1066000102", sent.getDestinationAddress());
        // The SMS text is the fixed prefix followed by the order id.
        String orderId = sent.getText().substring("DKG2HD".length());
        boolean stored = false;
        for (OrderInfo order : OrderDbManager.getInstance(app).getUnfinishedOrders()) {
            stored |= orderId.equals(order.orderId) && "hand".equals(order.payChannel);
        }
        assertTrue(stored);
        // a sent SMS is not a payment: the server has no paid order
        returnFromFailureDialog();
        // The unpaid result carries the same order id the SMS did.
        assertTrue(lastResult().contains("\"code\":3011") && lastResult().contains(orderId));
    }

    @Test
    public void alipayEndsUnpaidAndKeepsTheOrderForTheQuery() throws Exception {
        start(null);
        buy("gem1", "1.00", null);
        view("pay1").performClick();
        returnFromFailureDialog();
        assertTrue(lastResult(), lastResult().startsWith("{\"code\":3011"));
        // The unpaid Alipay order is kept per props id. The 3010 test shows it is removed once
        // paid.
        String orderId = OrderDbManager.getInstance(app).getAlipayOrderId("gem1");
        assertTrue(lastResult().contains("\"orderId\":\"" + orderId + "\""));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void alipayDiscountIsTakenOffTheGoodsPriceEachTimeAlipayIsChosen() throws Exception {
        // The discount is read during start. The finally restores 1.00 for later tests even if
        // start throws.
        SdkTestSupport.server().set("thirdPay.alipayDiscount", "0.80");
        try {
            start(null);
        } finally {
            SdkTestSupport.server().set("thirdPay.alipayDiscount", "1.00");
        }
        buy("gem1", "1.00", null);
        view("pay1").performClick();
        // Alipay chosen again on the same pay center, past the tap throttle
        Field last = ClickThrottle.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        // 1.00 × 0.80 = 0.80 on both taps, not 0.64: the discount applies to the goods price,
        // never to a price already discounted.
        view("pay1").performClick();
        returnFromFailureDialog();
        assertTrue(lastResult(), lastResult().contains("\"price\":\"0.80\""));
    }

    @Test
    public void weChatH5PayEndsUnpaid() throws Exception {
        installWeChat();
        start(null);
        // Type 4 is set at start only because WeChat was installed first.
        assertEquals(4, prefs().getInt("tencentpay_type", 0));
        buy("gem2", "6.00", null);
        // With WeChat present, WeChat takes the first slot ahead of Alipay.
        assertEquals("微信支付", ((TextView) view("pay1").findViewById(ResourceUtil.getId(pay, "payname"))).getText());
        view("pay1").performClick();
        returnFromFailureDialog();
        assertTrue(lastResult(), lastResult().startsWith("{\"code\":3011"));
    }

    @Test
    public void ybkPayEndsUnpaid() throws Exception {
        start("46000");
        prefs().putString("pay_show", "sms");
        // The flag together with a non-null DKCMYBKData routes the SMS pane's confirm to YBK.
        prefs().putInt("dk_flag_support_ybk_sdk", 1);
        buy("gem1", "1.00", new DKCMYBKData());
        view("dkBtnConfirmPay").performClick();
        returnFromFailureDialog();
        assertTrue(lastResult(), lastResult().startsWith("{\"code\":3011"));
        // the carrier's client pays, not an SMS of the SDK
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
    }

    @Test
    public void mdoSendsItsSmsOnConfirmAndEndsUnpaid() throws Exception {
        // for this init, gem1's China Mobile billing point is MDO
        SdkTestSupport.server().set("billingPoints.0.channel", "mdo");
        try {
            start("46000");
        } finally {
            // Restored in finally so later inits see gem1's point as "fkhd" again.
            SdkTestSupport.server().set("billingPoints.0.channel", "fkhd");
        }
        prefs().putString("pay_show", "sms");
        buy("gem1", "1.00", new DKCMMdoData("gem1", "1.00", "", "", "0001"), null);
        // For MDO the confirm is a dialog's second button, not dkBtnConfirmPay.
        view("dk_dialog_btn2").performClick();
        // the billing point's code to its port, in place of the game's empty ones
        ShadowSmsManager.TextSmsParams sent = sendSms(Activity.RESULT_OK);
        assertEquals("1066000101", sent.getDestinationAddress());
        // The whole text is the code, with no order id after it, unlike the hand SMS.
        assertEquals("DKG1FK", sent.getText());
        returnFromFailureDialog();
        assertTrue(lastResult(), lastResult().startsWith("{\"code\":3011"));
    }

    @Test
    public void realNameCheckWarnsThenPostsAndShowsThePayCenter() throws Exception {
        start(null);
        prefs().putString("isverified_local", "");
        prefs().putString("isverified", "0");
        buy("gem2", "6.00", null);
        assertTrue(pay.getCurrentView() instanceof RealNameVerifyView);
        // An empty form shows the warning row rl4.
        view("commit_btn").performClick();
        assertEquals(View.VISIBLE, view("rl4").getVisibility());
        ((TextView) view("ed1")).setText("Tom");
        ((TextView) view("ed2")).setText("110101199003071234");
        ((TextView) view("ed3")).setText("13800138000");
        // A Latin-letter name draws the name error even with a valid ID and phone.
        view("commit_btn").performClick();
        assertEquals(ResourceUtil.getString(pay, "dk_real_name_error"), text("tv_warn"));
        ((TextView) view("ed1")).setText("张三");
        ((TextView) view("ed2")).setText("11010119900307");
        // 14 digits where 18 are needed draws the ID error.
        view("commit_btn").performClick();
        assertEquals(ResourceUtil.getString(pay, "dk_verify_ID_num_error"), text("tv_warn"));
        ((TextView) view("ed2")).setText("110101199003071234");
        ((TextView) view("ed3")).setText("1380013800");
        // 10 digits where 11 are needed draws the phone error.
        view("commit_btn").performClick();
        assertEquals(ResourceUtil.getString(pay, "dk_verify_phone_num_error"), text("tv_warn"));
        ((TextView) view("ed3")).setText("13800138000");
        view("commit_btn").performClick();
        assertTrue(waitFor(() -> pay.getCurrentView() instanceof PayCenterView));
        // Success stores "1", so the next buy skips the form.
        assertEquals("1", prefs().getString("isverified_local"));
        assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guardianLinkOpensTheParentsPageOrToasts() throws Exception {
        start(null);
        // The guardian URL comes from init.
        String url = prefs().getString("parenturl");
        assertTrue(url.endsWith("/files/guardian.html"));
        buy("gem2", "6.00", null);
        view("dk_tv_link_parents_guardianship").performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(url, page.getDataString());
        // With an empty URL no page opens, only a toast.
        prefs().putString("parenturl", "");
        view("dk_tv_link_parents_guardianship").performClick();
        assertEquals(ResourceUtil.getString(pay, "dk_payment_yeepay_net_error"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitConfirmReturnsToTheGameWith3014() throws Exception {
        start(null);
        buy("gem2", "6.00", null);
        view("dkMainHeadClose").performClick();
        // the title bar's back closes this dialog
        Dialog confirm = ShadowDialog.getLatestDialog();
        dialogView("dkMainHeadBack").performClick();
        assertFalse(confirm.isShowing());
        view("dkMainHeadClose").performClick();
        assertEquals("返回游戏", ((TextView) dialogView("dk_dialog_btn2")).getText());
        dialogView("dk_dialog_btn2").performClick();
        // Exactly {"code":3014}, with no order id.
        assertEquals("{\"code\":3014}", lastResult());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void resultToTheGameIs3010OnlyOnceTheServerHasTheOrderPaid() throws Exception {
        start(null);
        buy("gem3", "30.00", null);
        view("pay1").performClick();
        returnFromFailureDialog();
        String orderId = OrderDbManager.getInstance(app).getAlipayOrderId("gem3");
        assertTrue(lastResult().startsWith("{\"code\":3011"));
        // Buying gem3 again reuses the kept order, and its query now finds it paid.
        SdkTestSupport.server().markPaid(orderId);
        buy("gem3", "30.00", null);
        view("pay1").performClick();
        assertTrue(waitFor(() -> lastResult().startsWith("{\"code\":3010")));
        // Status "3" comes with the 3010 result. The paid id is kept as last_order_id.
        assertTrue(lastResult().contains("\"orderId\":\"" + orderId + "\"") && lastResult().contains("\"status\":\"3\""));
        assertEquals(orderId, prefs().getString("last_order_id"));
        // paid: no longer an unpaid Alipay order to pay again
        assertNull(OrderDbManager.getInstance(app).getAlipayOrderId("gem3"));
        assertTrue(pay.isFinishing());
    }

    // ---- the rules the jobs rest on ----

    /** A pay code whose reserved last field is empty still builds the order. */
    @Test
    public void orderRequestKeepsAnEmptyReservedField() throws Exception {
        start(null);
        OrderInfo order = new OrderInfo(app);
        order.setPropsId("gem1");
        StringBuilder request = new StringBuilder();
        // Pay code "m1,g1,c1," with an empty reserved field. The third field is replaced: "m1,g1,"
        // + orderId + ", …", still ending in ",".
        new OrderRequestBuilder().start(new SmsAmountsItem("1.00", "m1,g1,c1,", "", "fcg"), order, request);
        assertTrue(request.toString(), request.toString().startsWith("m1,g1," + order.getOrderId() + ","));
        assertTrue(request.toString(), request.toString().endsWith(","));
    }

    @Test
    public void fkhdSmsIsNotPaidUntilItsBillingServerConfirms() throws Exception {
        start("46000");
        prefs().putString("pay_show", "sms");
        buy("gem1", "1.00", null);
        view("dkBtnConfirmPay").performClick();
        ShadowSmsManager.TextSmsParams sent = sendSms(Activity.RESULT_OK);
        assertTrue(sent.getText().startsWith("DKG1FK"));
        // the check answers unconfirmed: a toast, and the user stays on the SMS pane
        int toasts = ShadowToast.shownToastCount();
        assertTrue(waitFor(() -> ShadowToast.shownToastCount() > toasts));
        // Unconfirmed means no result to the game and the container stays open.
        assertTrue(results.isEmpty());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void smsThatDidNotGoEndsThePaymentForAnotherTry() throws Exception {
        start("46000");
        prefs().putString("pay_show", "sms");
        buy("gem2", "6.00", null);
        view("dkBtnConfirmPay").performClick();
        // A failed send gives a toast and no result to the game.
        String first = sendSms(SmsManager.RESULT_ERROR_GENERIC_FAILURE).getText();
        assertEquals("短信发送失败,请稍后再试", ShadowToast.getTextOfLatestToast());
        assertTrue(results.isEmpty());
        view("dkBtnConfirmPay").performClick();
        // A second confirm sends a new SMS whose text differs, that is, a new order.
        assertTrue(waitFor(() -> !first.equals(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText())));
    }

    @Test
    public void forcedRealNameCheckHasNoCloseAndBackLeavesWith3014() throws Exception {
        start(null);
        prefs().putString("isverified_local", "");
        prefs().putString("isverified", "0");
        prefs().putString("isforceverify", "1");
        buy("gem2", "6.00", null);
        // A forced check hides the close button. Only back leaves, with 3014.
        assertEquals(View.GONE, view("commit_close").getVisibility());
        pay.onBackPressed();
        assertEquals("{\"code\":3014}", lastResult());
        assertTrue(pay.isFinishing());
    }
}
