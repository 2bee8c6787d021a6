package com.bridetra.platform.single;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.bridetra.platform.single.core.AppManager;
import com.bridetra.platform.single.item.GamePropsInfo;
import com.bridetra.platform.single.net.HttpCallback;
import com.bridetra.platform.single.net.HttpClient2;
import com.bridetra.platform.single.net.response.BaseResponse;
import com.bridetra.platform.single.order.OrderInfo;
import com.bridetra.platform.single.pay.view.QuickPayView;
import com.bridetra.platform.single.json.JsonBuilder;
import com.bridetra.platform.single.ui.DKContainerActivity;
import com.bridetra.platform.single.util.ClickThrottle;
import com.bridetra.platform.single.util.PrefsStore;
import com.bridetra.platform.single.util.ResourceUtil;
import com.pelvenia.ball.blast.game.MainActivity;
import com.pelvenia.ball.blast.game.SdkTestSupport;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Quick pay with bank cards, from the pay center's quickpay slot. Cards: 622... is a
 * debit card (工商银行), 4... a credit card (招商银行), as the stand-in's data says. The verify
 * dialog's tip line and the credit form's CVV field are looked up by blank names: the first is
 * not found in portrait at once, and in landscape once the code is sent or sent again, so a
 * payment stops there, as the code says.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickPayTest {

    private static final String DEBIT = "6222020200112233445";
    private static final String CREDIT = "4367420012345678";
    /**
     * Static, so it counts across tests in one JVM. Starts give "qp1", "qp2" and so on, so cards
     * bound in one test are not seen in the next.
     */
    private static int devices;

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> results = new ArrayList<>();
    /** What the main looper's tasks threw: on a device, the app would stop there. */
    private final List<Throwable> crashes = new ArrayList<>();
    private MainActivity main;
    private DKContainerActivity pay;

    /** Starts the game on a device of its own, so the stand-in has no card bound on it yet. */
    private void start() {
        // Bound cards are kept per ANDROID_ID, so each start sees none.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "qp" + (++devices));
        main = SdkTestSupport.start();
        PrefsStore prefs = PrefsStore.getInstance(app);
        prefs.putString("isverified_local", "1");
        prefs.putString("pay_show", "cashier_desk");
        prefs.putString("bindid", "");
    }

    /** The game buys 70 gems for 6.00 and the user picks quick pay (the pay center's 2nd slot). */
    private void openQuickPay() throws Exception {
        AppManager.getInstance().buyProps(main, new GamePropsInfo("gem2", "6.00", "gems", "", "0"), null, null,
                results::add);
        Intent intent = shadowOf(app).getNextStartedActivity();
        while (!DKContainerActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        pay = Robolectric.buildActivity(DKContainerActivity.class, intent).setup().get();
        // The pay center's second slot is quick pay.
        click(view("pay2"));
        assertTrue(waitFor(() -> pay.getCurrentView() instanceof QuickPayView));
    }

    /** Binds a card on this device as the stand-in does once a new card's payment is verified. */
    private void bindCard(String cardNo) {
        boolean[] done = {false};
        String body = JsonBuilder.getBuilder().buildDebitPayRequest(cardNo, "张三", "110101199003071234",
                "13800138000", "123456", "1.00", "bind" + cardNo, "123456", null, null);
        // Only a response sets done. An error leaves it false, and the wait below fails after 8 s.
        HttpClient2.getInstance().request("http://gamesdk.example/standalone/doDebitQuickpay", 137, body,
                new HttpCallback() {
                    public void onNetResponse(int reqTag, BaseResponse response, int len) {
                        done[0] = true;
                    }

                    public void onNetResponseErr(int reqTag, int method, int errCode, String msg) {
                    }

                    public void onDownloadProgress(long total, long loaded, int reqTag) {
                    }

                    public void onCallbackError(CallbackError e, int reqTag) {
                    }
                });
        assertTrue(waitFor(() -> done[0]));
    }

    private View view(String name) {
        return pay.findViewById(ResourceUtil.getId(pay, name));
    }

    private String text(String name) {
        return ((TextView) view(name)).getText().toString();
    }

    private static View dialogView(String name) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d.findViewById(ResourceUtil.getId(d.getContext(), name));
    }

    private void type(String name, String text) {
        ((TextView) view(name)).setText(text);
    }

    /** A tap; the pay buttons drop a tap within a second of the last one, so that time is cleared. */
    private void click(View v) throws Exception {
        // The field is static. Zero lets a tap made less than a second after the last one through.
        Field last = ClickThrottle.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        try {
            v.performClick();
        } catch (RuntimeException e) {
            // Kept so the test can go on and assert on what the tap threw.
            crashes.add(e);
        }
    }

    /** Runs the looper as SdkTestSupport.waitFor does, keeping what its tasks throw in crashes. */
    private boolean waitFor(BooleanSupplier condition) {
        return waitFor(condition, 8000);
    }

    private boolean waitFor(BooleanSupplier condition, long ms) {
        // One deadline for all tries, so a caught throw does not restart the 8 s.
        long end = System.currentTimeMillis() + ms;
        while (true) {
            try {
                // Once the deadline has passed, the time left is 0, never negative.
                return SdkTestSupport.waitFor(condition, Math.max(0, end - System.currentTimeMillis()));
            } catch (RuntimeException e) {
                // What a looper task threw is recorded, and waiting resumes with the time left.
                crashes.add(e);
            }
        }
    }

    private boolean crashed(Class<? extends Throwable> type) {
        for (Throwable t : crashes) {
            if (type.isInstance(t)) {
                return true;
            }
        }
        return false;
    }

    /** Card number, 134, and the debit form filled in and sent (3 and 137). */
    private void payWithNewDebitCard() throws Exception {
        type("dk_et_card_number", DEBIT);
        click(view("dk_btn_input_next_step"));
        assertTrue(waitFor(() -> view("dk_et_debit_number") != null));
        type("dk_et_debit_username", "张三");
        type("dk_et_debit_userid", "110101199003071234");
        type("dk_et_debit_phone", "13800138000");
        type("dk_et_debit_password", "123456");
        click(view("dk_btn_debit_card_pay"));
    }

    private boolean verifyDialogShown() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The code field exists only in the verify dialog, which tells it apart from other
        // dialogs.
        return d != null && d.isShowing() && dialogView("dk_et_bind_mobile_message") != null;
    }

    // ---- the jobs ----

    @Test
    public void quickPayWithNoBoundCardOpensTheCardNumberInput() throws Exception {
        start();
        openQuickPay();
        assertEquals(View.VISIBLE, view("dk_et_card_number").getVisibility());
        // The tip shows the goods price, 6.00.
        assertEquals("6.00", text("dk_tv_tip_select_content"));
        // The pay button exists only when a card is bound.
        assertNull(view("dk_btn_quickpay_dopay"));
    }

    @Test
    @Config(qualifiers = "land")
    public void newDebitCardRefusesBadNumbersThenSendsTheFormAndAsksForTheCode() throws Exception {
        start();
        openQuickPay();
        // too short: refused before any request, at a toast whose text has a blank name
        type("dk_et_card_number", "123");
        click(view("dk_btn_input_next_step"));
        assertTrue(crashed(Resources.NotFoundException.class));
        // no bank the stand-in knows: 134 answers resultCode 0
        type("dk_et_card_number", "9999999999999999");
        click(view("dk_btn_input_next_step"));
        // A 16-digit number of no known bank gets this toast.
        assertTrue(waitFor(() -> "暂不支持该银行卡，请换一张卡".equals(ShadowToast.getTextOfLatestToast())));
        payWithNewDebitCard();
        assertEquals(DEBIT, text("dk_et_debit_number"));
        // 137 without a code: the stand-in sends one, the dialog counts down
        assertTrue(waitFor(this::verifyDialogShown));
        TextView resend = (TextView) dialogView("dk_dialog_btn_bind_message");
        assertTrue(waitFor(() -> resend.getText().toString().startsWith("剩余时间(秒)：5")));
        // The resend button stays disabled while the countdown runs.
        assertFalse(resend.isEnabled());
        // the job stops here: sending the code reaches the tip line looked up by a blank name
        ((TextView) dialogView("dk_et_bind_mobile_message")).setText("123456");
        click(dialogView("dk_dialog_btn_pay"));
        assertTrue(crashed(NullPointerException.class));
        // Nothing reaches the game, neither paid nor unpaid.
        assertTrue(results.isEmpty());
    }

    @Test
    public void newCreditCardStopsAtTheCvvFieldOfBlankName() throws Exception {
        start();
        openQuickPay();
        type("dk_et_card_number", CREDIT);
        click(view("dk_btn_input_next_step"));
        // 134 answers card type 2; the credit form's CVV field is not found
        assertTrue(waitFor(() -> crashed(NullPointerException.class)));
        // Neither the card number input nor the credit form is left showing.
        assertNull(view("dk_et_card_number"));
        assertNull(view("dk_et_credit_phone"));
    }

    @Test
    @Config(qualifiers = "land")
    public void boundCardPaysWithTheSelectedCard() throws Exception {
        start();
        bindCard(DEBIT);
        bindCard("5105105105105100");
        openQuickPay();
        ViewGroup cards = (ViewGroup) view("dk_layout_link_credit_card");
        // Two bound cards are listed in binding order. The first is checked.
        assertEquals(2, cards.getChildCount());
        CheckBox first = cards.getChildAt(0).findViewById(ResourceUtil.getId(pay, "dk_item_ck_credit_bind"));
        CheckBox second = cards.getChildAt(1).findViewById(ResourceUtil.getId(pay, "dk_item_ck_credit_bind"));
        assertTrue(first.isChecked());
        click(cards.getChildAt(1));
        // Checking one card unchecks the other.
        assertTrue(second.isChecked() && !first.isChecked());
        click(view("dk_btn_quickpay_dopay"));
        // 138 with the second card: it is remembered, and the stand-in sends a code
        assertEquals("建设银行******5100", PrefsStore.getInstance(app).getString("display"));
        assertTrue(waitFor(this::verifyDialogShown));
    }

    @Test
    public void unbindAsksThenRemovesTheCardOnTheServer() throws Exception {
        start();
        bindCard(DEBIT);
        openQuickPay();
        click(view("dk_btn_bank_manage"));
        assertEquals("工商银行", ((TextView) dialogView("dk_item_dialog_tv_credit_name")).getText());
        // The last four of 6222020200112233445 are 3445.
        assertEquals("尾号3445", ((TextView) dialogView("dk_item_dialog_tv_credit_number")).getText());
        click(dialogView("dk_item_ck_credit_bind"));
        assertEquals("解除绑定后,您将无法使用一键支付", ((TextView) dialogView("dk_dialog_tv_main")).getText().toString().trim());
        click(dialogView("dk_dialog_btn2"));
        // 133: the last card gone, the card number input follows
        assertTrue(waitFor(() -> "解绑成功".equals(ShadowToast.getTextOfLatestToast())));
        // With the last card gone, the view falls back to card number input.
        assertTrue(view("dk_et_card_number") != null);
        pay.finish();
        openQuickPay();
        // Reopening still finds no card, so the server removed it.
        assertTrue(view("dk_et_card_number") != null);
    }

    @Test
    public void bankListAndServicePhoneShowAsTheCodeGivesThem() throws Exception {
        start();
        openQuickPay();
        assertEquals("客服电话：400-000-0000", text("tv_customer_number"));
        click(view("dk_text_view_support_bank"));
        assertEquals("银行支持列表", ((TextView) dialogView("dk_dialog_tv_tip_title")).getText());
        ListView banks = (ListView) dialogView("dk_dialog_list_view_bind_credit");
        // 67 banks under a head row
        assertEquals(68, banks.getAdapter().getCount());
        View icbc = banks.getAdapter().getView(1, null, banks);
        assertEquals("工商银行", ((TextView) icbc.findViewById(ResourceUtil.getId(pay, "item_banklist_tv_bankname"))).getText());
        // a row far down asked for first, as after a jump to it: the rows before it are built too
        View last = banks.getAdapter().getView(67, null, banks);
        assertEquals("宁夏银行", ((TextView) last.findViewById(ResourceUtil.getId(pay, "item_banklist_tv_bankname"))).getText());
        Dialog list = ShadowDialog.getLatestDialog();
        click(dialogView("dk_dialog_iv_close"));
        assertFalse(list.isShowing());
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void backFromACardFormReturnsToTheCardNumberInput() throws Exception {
        start();
        openQuickPay();
        type("dk_et_card_number", DEBIT);
        click(view("dk_btn_input_next_step"));
        assertTrue(waitFor(() -> view("dk_et_debit_number") != null));
        pay.onBackPressed();
        assertNull(view("dk_et_debit_number"));
        assertEquals(DEBIT, text("dk_et_card_number"));
        assertTrue(pay.getCurrentView() instanceof QuickPayView);
    }

    @Test
    public void aFourthCardIsRefused() throws Exception {
        start();
        bindCard(DEBIT);
        bindCard(CREDIT);
        openQuickPay();
        click(view("dk_layout_other_credit_card"));
        // With two cards bound there is room, so another card number can be entered.
        assertTrue(view("dk_et_card_number") != null);
        // The third card is bound on the server while this pay center stays open, so the count is
        // only seen after reopening.
        bindCard("5105105105105100");
        pay.finish();
        openQuickPay();
        click(view("dk_layout_other_credit_card"));
        assertEquals("您最多能绑定3张卡", ((TextView) dialogView("dk_dialog_tv_main")).getText().toString().trim());
        // Refused, the view stays on the bound cards with its pay button.
        assertTrue(view("dk_btn_quickpay_dopay") != null);
    }
}
