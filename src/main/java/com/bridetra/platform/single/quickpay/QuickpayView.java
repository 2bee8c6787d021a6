/*
 * Runs a bank-card quick-pay flow inside a caller-supplied RelativeLayout by swapping in one
 * inflated screen at a time: card-number entry, credit-card entry, debit-card entry, or the list
 * of bound cards. Each swap first pushes the container's current first child into the ViewStack
 * cardSelector, and the active screen's tag is copied into currentMode, which later decides which
 * payParams keys submitPayment and checkVerifyCode read. A pay button validates the fields, saves
 * them into payParams and posts a pay request through HttpClient2, and the shared OrderCallback
 * then opens an SMS verify-code dialog, polls again, or reports success or failure through
 * AppManager's event router. setContainer, setCardSelector and setOrderInfo must be called before
 * setBindCards or showBindView, because those read all three. A Handler drives a 60-second
 * countdown on the get-code button, and cleanup removes its pending ticks.
 */
package com.bridetra.platform.single.quickpay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.text.InputType;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridetra.platform.single.core.AppManager;
import com.bridetra.platform.single.item.CardItem;
import com.bridetra.platform.single.item.DKOrderInfoData;
import com.bridetra.platform.single.item.DKOrderPayChannelData;
import com.bridetra.platform.single.item.DKOrderStatus;
import com.bridetra.platform.single.net.HttpCallback;
import com.bridetra.platform.single.net.HttpClient2;
import com.bridetra.platform.single.net.response.BaseResponse;
import com.bridetra.platform.single.net.response.OrderResponse;
import com.bridetra.platform.single.net.response.QuickPayResult;
import com.bridetra.platform.single.net.response.UnbindResponse;
import com.bridetra.platform.single.order.OrderInfo;
import com.bridetra.platform.single.pay.view.LoadingDialog;
import com.bridetra.platform.single.pay.view.PayDialog;
import com.bridetra.platform.single.json.JsonBuilder;
import com.bridetra.platform.single.request.OrderRequestBuilder;
import com.bridetra.platform.single.util.ClickThrottle;
import com.bridetra.platform.single.util.DialogManager;
import com.bridetra.platform.single.util.OrderIdGenerator;
import com.bridetra.platform.single.util.PrefsStore;
import com.bridetra.platform.single.util.ResourceUtil;
import com.bridetra.platform.single.util.ToastUtil;
import com.bridetra.platform.single.util.ValidationUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 快捷支付 View class
 */
public class QuickpayView {
    /**
     * Keys in PrefsStore for the card used last: payWithSelectedCard writes them, UnbindCallback
     * removes them when that card is unbound, and showCreditBindView reads KEY_BIND_ID to
     * preselect the same card next time.
     */
    public static final String KEY_DISPLAY = "display";
    public static final String KEY_PAY_TYPE = "paytype";
    public static final String KEY_CARD_TYPE = "cardtype";
    public static final String KEY_LAST_NUM = "lastnum";
    public static final String KEY_BANK_NAME = "bankname";
    public static final String KEY_BIND_ID = "bindid";
    public static final int CARD_TYPE_DEBIT = 3;
    /**
     * checkVerifyCode counts wrong codes modulo this limit, so with 3 the counter goes 1, 2 and
     * then wraps to 0, which resets the verify dialog instead of showing the number of tries left.
     */
    private static final int RETRY_LIMIT = 3;
    /**
     * Starting value of each countdown, restored by startCountdown and by the runnable itself when
     * it stops.
     */
    private static final int COUNTDOWN_SECONDS = 60;
    /**
     * Tags set on each inflated screen and copied into currentMode; CARD_BIND_TAG is also the tag
     * removeBindCard looks up in cardSelector once the last bound card is gone.
     */
    private static final String CARD_NUMBER_INPUT_TAG = "card_number_input";
    private static final String CARD_BIND_TAG = "card_bind";
    private static final String CREDIT_INPUT_TAG = "credit_input";
    private static final String DEBIT_INPUT_TAG = "debit_input";
    private static final String CREDIT_VIEW_TAG = "DKCreditPayView";
    private static final int BIND_STATE = 2;
    private static final int UNBOUND_STATE = 0;
    /**
     * Cast from the constructor argument; all resource lookups, inflation and toasts go through
     * it.
     */
    Activity activity;
    String sessionId;
    RelativeLayout container;
    /**
     * Each screen swap hands the container's outgoing first child to this stack with addFirstView
     * before the container is cleared.
     */
    ViewStack cardSelector;
    private LinearLayout supportBankLayout;
    private TextView customerNumberText;
    private Button manageBankButton;
    private TextView supportBankText;
    EditText verifyCodeInput;
    /**
     * Shared between the pay click listeners, payWithSelectedCard, submitPayment and
     * checkVerifyCode; keys carry a strCredit, strDebit or strBind prefix for each mode, and the
     * three VerifyCode entries are emptied before each first pay request so the next code the user
     * types is stored rather than compared.
     */
    HashMap<String, String> payParams = new HashMap<String, String>();
    private Button getCodeButton;
    private CountdownRunnable countdown;
    /**
     * Set by setBindCards or by BindListCallback; selectedIndex and lastSelectedIndex are
     * positions in this list, and removeBindCard edits it in place.
     */
    List<CardItem> bindCards;
    LoadingDialog loadingDialog;
    private View currentView;
    int lastSelectedIndex = 0;
    private View dividerView;
    private LinearLayout dialogContentLayout;
    /**
     * Position of the card payWithSelectedCard pays with; showCreditBindView and removeBindCard
     * reset it together with lastSelectedIndex.
     */
    int selectedIndex = 0;
    private LinearLayout creditCardListLayout;
    private ListView bankListView;
    TextView tipTextView;
    private TextView tipView;
    private Dialog dialog;
    /**
     * removeBindCard calls equals on this value for each card, so it must hold the unbound card's
     * id before an unbind response arrives.
     */
    String pendingBindId = null;
    String pendingUnbindId = null;
    /**
     * Created lazily by showProgress or startCountdown with the no-argument constructor, so it
     * binds to the looper of whichever thread first calls them; cleanup drops it.
     */
    private Handler handler;
    /**
     * Wrong verify-code counter kept between 0 and 2 by checkVerifyCode's modulo.
     */
    public int errorCount = 0;
    private Timer timer;
    private CardItem selectedCard = null;
    OrderInfo orderInfo;
    /**
     * Decides in refreshView whether the bound-card screen or the card-number screen is shown;
     * true only when bindCards is non-null and non-empty after setBindCards or BindListCallback.
     */
    boolean hasBindCards = true;
    /**
     * While true the countdown keeps ticking; resetVerifyState and dismissDialog clear it, and the
     * next tick then takes the branch that restores the get-code button.
     */
    boolean countingDown = false;
    /**
     * Set before every pay request; showMobileVerifyDialog starts a countdown only while it is
     * true, and the end of a countdown or a dialog dismissal clears it.
     */
    boolean canResend = true;
    /**
     * Keeps startCountdown from posting the runnable a second time for the same request, which
     * would make the label tick twice per second.
     */
    boolean codeSent = false;
    // 是否从绑卡的dialog发起需要发送的消息
    private boolean fromBindDialog = false;
    /**
     * The initial value matches no screen tag, so submitPayment does nothing and checkVerifyCode
     * finds no stored code until a screen has been shown.
     */
    private String currentMode = "TAG";
    public boolean dialogShown = false;

    /**
     * The context must be an Activity, otherwise the cast throws ClassCastException.
     */
    public QuickpayView(Context context) {
        activity = (Activity) context;
    }

    /**
     * Puts the normal selector background back on each non-null field; validators pass null for
     * the field they are about to mark wrong so only the other fields are restored, and a
     * successful click passes all three to clear old marks.
     */
    private void highlightErrorFields(EditText phoneInput, EditText dateInput,
                                      EditText cvvInput) {
        if (phoneInput != null)
            phoneInput.setBackgroundResource(ResourceUtil.getDrawableId(
                    activity, "dk_payment_edittext_selector"));
        if (dateInput != null)
            dateInput.setBackgroundResource(ResourceUtil.getDrawableId(
                    activity, "dk_payment_edittext_selector"));
        if (cvvInput != null)
            cvvInput.setBackgroundResource(ResourceUtil.getDrawableId(activity,
                    "dk_payment_edittext_selector"));
    }

    /**
     * Four-field version of the background reset used by the debit screen, following the same
     * null-skipping rule.
     */
    private void highlightErrorFields(EditText userNameInput,
                                      EditText userIdInput, EditText phoneInput, EditText passwordInput) {
        if (userNameInput != null)
            userNameInput.setBackgroundResource(ResourceUtil.getDrawableId(
                    activity, "dk_payment_edittext_selector"));
        if (userIdInput != null)
            userIdInput.setBackgroundResource(ResourceUtil.getDrawableId(
                    activity, "dk_payment_edittext_selector"));
        if (phoneInput != null)
            phoneInput.setBackgroundResource(ResourceUtil.getDrawableId(
                    activity, "dk_payment_edittext_selector"));
        if (passwordInput != null)
            passwordInput.setBackgroundResource(ResourceUtil.getDrawableId(
                    activity, "dk_payment_edittext_selector"));
    }

    /**
     * Builds the order record from info and posts it with request code 3 and no callback, so its
     * reply is not handled here; issureSucceed picks buildOrderSigned, which is used after a
     * status of "3", over buildOrder, which goes out before every pay request.
     */
    private void sendOrderRequest(OrderInfo info, boolean issureSucceed) {
        String order = "";
        OrderRequestBuilder builder = JsonBuilder.getBuilder();
        String channelCode = info.payChannel;
        String orderId = info.orderId;
        String amount = info.price;
        String productCode = info.productId;
        String productName = info.productName;
        String productDesc = info.productDesc;
        if (issureSucceed) {
            order = builder.buildOrderSigned(channelCode, orderId, amount,
                    productCode, "", productName, productDesc);
        } else {
            order = builder.buildOrder(channelCode, orderId, amount,
                    productCode, "", productName, productDesc);
        }
        String url = "https://gamesdk.example/standalone/makeOrder";
        HttpClient2.getInstance().request(url, 3, order, null);
    }

    /**
     * Ticks once per second through handler while countingDown is set, writing the remaining
     * seconds on getCodeButton; starting from 60 the label shows 60 down to 1, and the tick that
     * finds 0 re-enables the button, shows the re-get text and resets the count.
     */
    protected class CountdownRunnable implements Runnable {
        private int seconds = COUNTDOWN_SECONDS;

        /**
         * The instance is reused for every code request on a screen, so startCountdown rewinds it
         * to COUNTDOWN_SECONDS before posting it.
         */
        public void setCountdown(int seconds) {
            this.seconds = seconds;
        }

        @Override
        public void run() {
            // When another method has cleared countingDown, the next tick falls to the else
            // branch, which restores the button and does not repost, ending the loop.
            if (countingDown) {
                if (seconds > 0) {
                    String text = activity
                            .getString(ResourceUtil.getStringId(activity,
                                    "dk_dialog_string_leaving"))
                            + seconds
                            + "";
                    getCodeButton.setText(text);
                    // Decremented after the label is set, so the first value shown is the full
                    // count.
                    seconds--;
                    getCodeButton.setTextColor(ResourceUtil.getColorId(
                            activity, ""));
                    // The loop runs only through this repost; removing the runnable's callbacks
                    // from handler stops it before the next tick.
                    handler.postDelayed(this, 1000);
                } else {
                    // Clearing canResend here means reopening the verify dialog will not start
                    // another countdown by itself; the user has to tap the re-enabled button.
                    countingDown = false;
                    canResend = false;
                    seconds = COUNTDOWN_SECONDS;
                    getCodeButton.setEnabled(true);
                    getCodeButton.setText(ResourceUtil.getStringId(activity,
                            "dk_dialog_string_reget"));
                    getCodeButton.setTextColor(Color.parseColor(activity
                            .getString(ResourceUtil.getColorId(activity,
                                    ""))));
                    handler.removeCallbacks(countdown);
                }
            } else {
                getCodeButton.setEnabled(true);
                getCodeButton.setText(ResourceUtil.getStringId(activity,
                        "dk_dialog_string_reget"));
                getCodeButton.setTextColor(Color.parseColor(activity
                        .getString(ResourceUtil.getColorId(activity,
                                ""))));
                canResend = false;
                handler.removeCallbacks(countdown);
                seconds = COUNTDOWN_SECONDS;
            }
        }
    }

    /**
     * Posts a card-info lookup for one bind id with request code 134 and hands the reply to the
     * caller's callback.
     */
    void requestCardInfo(String bindId, HttpCallback callback) {
        String data = JsonBuilder.getBuilder().buildCardInfoRequest(bindId);
        String url = "https://gamesdk.example/standalone/getCardInfo";
        HttpClient2.getInstance().request(url,
                134, data, callback);
    }

    /**
     * Shows a progress dialog, then posts the unbind request with code 133; UnbindCallback removes
     * the card from the lists and dismisses the progress when the reply carries a bind id.
     */
    void unbindCard(String uid, String bindId) {
        showProgress(
                activity.getString(ResourceUtil.getStringId(activity,
                        "dk_tip_progress_pay_info")), false);
        String data = JsonBuilder.getBuilder().buildUnbindRequest(uid, bindId);
        String url = "https://gamesdk.example/standalone/unbindQuickpayCard";
        HttpClient2.getInstance().request(url,
                133, data,
                new UnbindCallback());
    }

    /**
     * Every pay call first posts an unsigned order record, then the credit pay request with code
     * 136 to the shared payCallback; the first call from CreditClickListener sends an empty verify
     * code and submitPayment sends it again with the code the user typed.
     */
    private void doCreditPay(final String cardNO, String validDate, String cvv,
                             String phone, String price, String verifyCode) {
        sendOrderRequest(orderInfo, false);
        String data = JsonBuilder.getBuilder().buildCreditPayRequest(cardNO,
                validDate, cvv, phone, price, orderInfo.getOrderId(),
                verifyCode, orderInfo.getExtraInfo(), sessionId);
        String url = "https://gamesdk.example/standalone/doCreditQuickpay";
        HttpClient2.getInstance().request(url,
                136, data, payCallback);
    }

    /**
     * Bound-card pay path: same two-step order-then-pay sequence as the other pay methods, using
     * request code 138 and the shared payCallback.
     */
    void doBindPay(final String uid, String price, String verifyCode,
                           String bankName, String lastNum, String payType, int cardType) {
        sendOrderRequest(orderInfo, false);
        String data = JsonBuilder.getBuilder().buildBindPayRequest(uid, price,
                orderInfo.getOrderId(), verifyCode, bankName, lastNum,
                orderInfo.getExtraInfo(), payType, cardType);
        String url = "https://gamesdk.example/standalone/doBindingQuickpay";
        HttpClient2.getInstance().request(url,
                138, data, payCallback);
    }

    /**
     * Debit pay path with request code 137; the name, id number and password come from
     * validateDebitFields-checked input or from payParams on resubmission.
     */
    private void doDebitPay(final String cardNO, String userName,
                            String userId, String phone, String userPwd, String price, String verifyCode) {
        sendOrderRequest(orderInfo, false);
        String data = JsonBuilder.getBuilder().buildDebitPayRequest(cardNO,
                userName, userId, phone, userPwd, price, orderInfo.getOrderId(),
                verifyCode, orderInfo.getExtraInfo(), sessionId);
        String url = "https://gamesdk.example/standalone/doDebitQuickpay";
        HttpClient2.getInstance().request(url,
                137, data, payCallback);
    }

    /**
     * The progress dialog is shown by a ShowProgressTask posted through handler, so it appears
     * after the current call returns rather than immediately.
     */
    void showProgress(String text, boolean cancellable) {
        if (handler == null)
            handler = new Handler();
        handler.post(new ShowProgressTask(this, cancellable, text));
    }

    /**
     * Builds a fresh dialog each call, kept in a local rather than the dialog field: initAsList
     * true shows the card list and hides the tip and divider, false shows the tip instead. The
     * list is filled only after show and only when bindCards is non-empty, and tipView,
     * dialogContentLayout and dividerView are kept in fields because removeBindCard and
     * refreshCardDialogList update them later.
     */
    void showCardSelectDialog(boolean initAsList) {
        Dialog dialog = DialogManager.createDialog(activity);
        dialog.setContentView(ResourceUtil.getLayoutId(activity,
                "dk_layout_dialog_bind"));
        tipView = (TextView) dialog.findViewById(ResourceUtil.getId(
                activity, "dk_dialog_tv_tip_content"));
        Button cancelButton = (Button) dialog.findViewById(ResourceUtil
                .getId(activity, "dk_dialog_btn_cancel"));
        dialogContentLayout = (LinearLayout) dialog.findViewById(ResourceUtil
                .getId(activity, "dk_dialog_linear_content"));

        // In portrait the tip text is limited to 80% of the display width, for example 864 pixels
        // on a 1080-pixel-wide screen.
        if (Configuration.ORIENTATION_PORTRAIT == activity.getResources()
                .getConfiguration().orientation) {
            Display d = activity.getWindowManager().getDefaultDisplay();
            tipView.setWidth((int) (d.getWidth() * 0.8));
        }

        cancelButton
                .setOnClickListener(new DialogCloseListener(this, dialog));
        dividerView = dialog.findViewById(ResourceUtil.getId(activity,
                "dk_dialog_view_divider"));
        if (initAsList) {
            tipView.setVisibility(View.GONE);
            dialogContentLayout.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.GONE);
        } else {
            tipView.setVisibility(View.VISIBLE);
            dialogContentLayout.setVisibility(View.GONE);
            dividerView.setVisibility(View.VISIBLE);
        }

        dialog.show();
        if (initAsList && bindCards != null && bindCards.size() != 0) {
            refreshCardDialogList();
        }
    }

    /**
     * Accepts a trimmed card number of 13 to 19 characters; only the length is checked here. An
     * empty entry or one of, say, 12 characters focuses the field, marks it wrong, shows a toast
     * and returns false.
     */
    boolean validateCardNumber(EditText cardNumberInput) {
        String text = cardNumberInput.getText().toString().trim();
        if ("".equals(text)) {
            cardNumberInput.requestFocus();
            cardNumberInput.setBackgroundResource(ResourceUtil
                    .getDrawableId(activity, "dk_editview_pay_wrong"));
            ToastUtil.showText(activity, activity.getString(ResourceUtil.getStringId(activity, "")));
            return false;
        }
        if (text.length() < 13 || text.length() > 19) {
            cardNumberInput.requestFocus();
            cardNumberInput.setBackgroundResource(ResourceUtil
                    .getDrawableId(activity, "dk_editview_pay_wrong"));
            ToastUtil.showText(activity, activity.getString(ResourceUtil.getStringId(activity, "")));
            return false;
        }
        return true;
    }

    /**
     * Swaps in the credit-card entry screen: the outgoing view goes to cardSelector, the container
     * is cleared, a new countdown is created for this screen, and the layout is inflated without
     * attaching so it can be tagged and wired before addView. currentView must be assigned before
     * setupSupportBankViews runs, because that method looks its views up there.
     */
    final void addCreditInput(final String cardNumber) {
        cardSelector.addFirstView(container.getChildAt(0));
        container.removeAllViews();
        countdown = new CountdownRunnable();
        currentView = activity.getLayoutInflater().inflate(
                ResourceUtil.getLayoutId(activity, "dk_payment_credit_input"),
                container, false);
        currentView.setTag(CREDIT_INPUT_TAG);
        EditText cardNumberInput = (EditText) currentView
                .findViewById(ResourceUtil.getId(activity,
                        "dk_et_credit_number"));
        EditText phoneInput = (EditText) currentView.findViewById(ResourceUtil
                .getId(activity, "dk_et_credit_phone"));
        EditText dateInput = (EditText) currentView.findViewById(ResourceUtil
                .getId(activity, "dk_et_credit_date"));
        EditText cvvInput = (EditText) currentView.findViewById(ResourceUtil
                .getId(activity, ""));
        Button payButton = (Button) currentView.findViewById(ResourceUtil
                .getId(activity, "dk_btn_credit_card_pay"));
        // The card number already entered is shown read-only: no focus in any mode and no input
        // type, so no keyboard opens for it.
        cardNumberInput.setText(cardNumber);
        cardNumberInput.setFocusable(false);
        cardNumberInput.setFocusableInTouchMode(false);
        cardNumberInput.setInputType(InputType.TYPE_NULL);
        phoneInput.setKeyListener(new CreditPhoneKeyListener(this));
        dateInput.setKeyListener(new CreditDateKeyListener(this));
        cvvInput.setKeyListener(new CreditCvvKeyListener(this));
        payButton
                .setOnClickListener((new CreditClickListener(cardNumber, phoneInput, dateInput, cvvInput)));
        currentMode = CREDIT_INPUT_TAG;
        container.addView(currentView);
        setupSupportBankViews();
    }

    /**
     * Pay button handler for the credit screen; it keeps the card number and the field views of
     * the screen it was created with.
     */
    private class CreditClickListener implements View.OnClickListener {
        private EditText dateInput;
        private EditText cvvInput;
        private EditText phoneInput;
        private String cardNumber;

        public CreditClickListener(String cardNumber, EditText phoneInput,
                                   EditText dateInput, EditText cvvInput) {
            this.cardNumber = cardNumber;
            this.phoneInput = phoneInput;
            this.dateInput = dateInput;
            this.cvvInput = cvvInput;
        }

        @Override
        public void onClick(View v) {
            // Validation runs first so a bad field keeps its wrong mark; after it passes every
            // field gets its normal background back, and a second tap within 1000 ms is dropped so
            // one order is not sent twice.
            if (!validateCreditFields(phoneInput, dateInput, cvvInput))
                return;
            highlightErrorFields(phoneInput, dateInput, cvvInput);
            if (ClickThrottle.isFastClick(1000L))
                return;
            // Each attempt gets a fresh 15-character order id, which OrderCallback later compares
            // against the id in the reply.
            orderInfo.setOrderId(OrderIdGenerator
                    .generate(15));
            // All three verify-code entries are emptied so checkVerifyCode stores the next code
            // typed instead of comparing it.
            payParams.put("strBindVerifyCode", "");
            payParams.put("strCreditVerifyCode", "");
            payParams.put("strDebitVerifyCode", "");
            String amount = orderInfo.getPrice();
            String cardNumber = this.cardNumber;
            String date = dateInput.getText().toString().trim();
            String cvv = cvvInput.getText().toString().trim();
            String phone = phoneInput.getText().toString().trim();
            String tail = cardNumber.substring(cardNumber.length() - 4);
            if (payParams == null)
                payParams = new HashMap<String, String>();
            payParams.put("strCreditCardNum", cardNumber);
            payParams.put("strCreditCardValidDate", date);
            payParams.put("strCreditCardCvv2", cvv);
            payParams.put("strCreditBindPhone", phone);
            payParams.put("strCreditPayAmount", amount);
            payParams.put("strCreditVerifyCode", "");

            // A fresh request: allow the countdown and mark no code as sent yet, so the verify
            // dialog opened by OrderCallback starts counting from 60.
            canResend = true;
            codeSent = false;
            showProgress(
                    activity.getString(ResourceUtil.getStringId(activity,
                            "dk_tip_progress_pay_info")), false);
            // The first credit request carries no verify code; submitPayment repeats it with the
            // code read from payParams.
            doCreditPay(cardNumber, date, cvv, phone, amount, "");
        }

    }

    /**
     * Checks run in a fixed order and stop at the first failure: phone empty, phone not 11
     * characters, ValidationUtil rejecting the phone, date empty, CVV empty, date not 4
     * characters, CVV not 3 characters. The failing field is focused and marked wrong, the other
     * two get their normal background back, and a toast is shown; for example a 10-character phone
     * fails at the second check.
     */
    private boolean validateCreditFields(EditText phoneInput,
                                         EditText dateInput, EditText cvvInput) {
        String phone = phoneInput.getText().toString().trim();
        String date = dateInput.getText().toString().trim();
        String cvv = cvvInput.getText().toString().trim();
        if ("".equals(phone)) {
            phoneInput.requestFocus();
            highlightErrorFields(null, dateInput, cvvInput);
            phoneInput.setBackgroundResource(ResourceUtil.getDrawableId(
                    activity, "dk_editview_pay_wrong"));
            ToastUtil.showText(activity, activity.getString(ResourceUtil.getStringId(activity, "")));
            return false;
        }
        if (phone.length() != 11) {
            phoneInput.requestFocus();
            highlightErrorFields(null, dateInput, cvvInput);
            phoneInput.setBackgroundResource(ResourceUtil.getDrawableId(
                    activity, "dk_editview_pay_wrong"));
            ToastUtil.showText(activity, activity.getString(ResourceUtil.getStringId(activity, "")));
            return false;
        }
        if (ValidationUtil.isInvalidPhone(phone)) {
            phoneInput.requestFocus();
            highlightErrorFields(null, dateInput, cvvInput);
            phoneInput.setBackgroundResource(ResourceUtil.getDrawableId(
                    activity, "dk_editview_pay_wrong"));
            ToastUtil.showText(activity, activity.getString(ResourceUtil.getStringId(activity, "")));
            return false;
        }
        if ("".equals(date)) {
            dateInput.requestFocus();
            highlightErrorFields(phoneInput, null, cvvInput);
            dateInput.setBackgroundResource(ResourceUtil.getDrawableId(
                    activity, "dk_editview_pay_wrong"));
            ToastUtil.showText(activity, activity.getString(ResourceUtil.getStringId(activity, "")));
            return false;
        }
        if ("".equals(cvv)) {
            cvvInput.requestFocus();
            highlightErrorFields(phoneInput, dateInput, null);
            cvvInput.setBackgroundResource(ResourceUtil.getDrawableId(activity, "dk_editview_pay_wrong"));
            ToastUtil.showText(activity, activity.getString(ResourceUtil.getStringId(activity, "")));
            return false;
        }
        if (date.length() != 4) {
            dateInput.requestFocus();
            highlightErrorFields(phoneInput, null, cvvInput);
            dateInput.setBackgroundResource(ResourceUtil.getDrawableId(
                    activity, "dk_editview_pay_wrong"));
            ToastUtil.showText(activity, activity.getString(ResourceUtil.getStringId(activity, "")));
            return false;
        }
        if (cvv.length() != 3) {
            cvvInput.requestFocus();
            highlightErrorFields(phoneInput, dateInput, null);
            cvvInput.setBackgroundResource(ResourceUtil.getDrawableId(activity, "dk_editview_pay_wrong"));
            ToastUtil.showText(activity, activity.getString(ResourceUtil.getStringId(activity, "")));
            return false;
        }
        return true;
    }

    /**
     * Same pattern for the debit screen, in this order: phone empty, phone not 11 characters,
     * phone rejected by ValidationUtil, name empty, id number empty, id number neither 15 nor 18
     * characters, password empty, password not 6 characters. A 17-character id number fails the
     * length check, and a 15- or 18-character one passes.
     */
    private boolean validateDebitFields(EditText userNameInput,
                                        EditText userIdInput, EditText phoneInput, EditText passwordInput) {
        String phone = phoneInput.getText().toString().trim();
        String username = userNameInput.getText().toString().trim();
        String userid = userIdInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        if ("".equals(phone)) {
            phoneInput.requestFocus();
            highlightErrorFields(userNameInput, userIdInput, null,
                    passwordInput);
            phoneInput.setBackgroundResource(ResourceUtil.getDrawableId(
                    activity, "dk_editview_pay_wrong"));
            ToastUtil.showText(activity, activity.getString(ResourceUtil.getStringId(activity, "")));
            return false;
        }
        if (phone.length() != 11) {
            phoneInput.requestFocus();
            highlightErrorFields(userNameInput, userIdInput, null,
                    passwordInput);
            phoneInput.setBackgroundResource(ResourceUtil.getDrawableId(
                    activity, "dk_editview_pay_wrong"));
            ToastUtil.showText(activity, activity.getString(ResourceUtil.getStringId(activity, "")));
            return false;
        }
        if (ValidationUtil.isInvalidPhone(phone)) {
            phoneInput.requestFocus();
            highlightErrorFields(userNameInput, userIdInput, null,
                    passwordInput);
            phoneInput.setBackgroundResource(ResourceUtil.getDrawableId(
                    activity, "dk_editview_pay_wrong"));
            ToastUtil.showText(activity, activity.getString(ResourceUtil.getStringId(activity, "")));
            return false;
        }
        if ("".equals(username)) {
            userNameInput.requestFocus();
            highlightErrorFields(null, userIdInput, phoneInput, passwordInput);
            userNameInput.setBackgroundResource(ResourceUtil.getDrawableId(
                    activity, "dk_editview_pay_wrong"));
            ToastUtil.showText(activity, activity.getString(ResourceUtil.getStringId(activity, "")));
            return false;
        }
        if ("".equals(userid)) {
            userIdInput.requestFocus();
            highlightErrorFields(userNameInput, null, phoneInput, passwordInput);
            userIdInput.setBackgroundResource(ResourceUtil.getDrawableId(
                    activity, "dk_editview_pay_wrong"));
            ToastUtil.showText(activity, activity.getString(ResourceUtil.getStringId(activity, "")));
            return false;
        }
        if (userid.length() != 15 && userid.length() != 18) {
            userIdInput.requestFocus();
            highlightErrorFields(userNameInput, null, phoneInput, passwordInput);
            userIdInput.setBackgroundResource(ResourceUtil.getDrawableId(
                    activity, "dk_editview_pay_wrong"));
            ToastUtil.showText(activity, activity.getString(ResourceUtil.getStringId(activity, "")));
            return false;
        }
        if ("".equals(password)) {
            passwordInput.requestFocus();
            highlightErrorFields(userNameInput, userIdInput, phoneInput, null);
            passwordInput.setBackgroundResource(ResourceUtil.getDrawableId(
                    activity, "dk_editview_pay_wrong"));
            ToastUtil.showText(activity, activity.getString(ResourceUtil.getStringId(activity, "")));
            return false;
        }
        if (password.length() != 6) {
            passwordInput.requestFocus();
            highlightErrorFields(userNameInput, userIdInput, phoneInput, null);
            passwordInput.setBackgroundResource(ResourceUtil.getDrawableId(
                    activity, "dk_editview_pay_wrong"));
            ToastUtil.showText(activity, activity.getString(ResourceUtil.getStringId(activity, "")));
            return false;
        }
        return true;
    }

    /**
     * Swaps in the debit-card entry screen with the same push, clear, inflate, tag and add
     * sequence as addCreditInput; key listeners are attached only to the phone and password
     * fields.
     */
    final void addDebitInput(final String cardNumber) {
        cardSelector.addFirstView(container.getChildAt(0));
        container.removeAllViews();
        countdown = new CountdownRunnable();
        currentView = activity.getLayoutInflater().inflate(
                ResourceUtil.getLayoutId(activity, "dk_payment_debit_input"),
                container, false);
        currentView.setTag(DEBIT_INPUT_TAG);
        EditText cardNumberInput = (EditText) currentView
                .findViewById(ResourceUtil.getId(activity,
                        "dk_et_debit_number"));
        EditText userNameInput = (EditText) currentView
                .findViewById(ResourceUtil.getId(activity,
                        "dk_et_debit_username"));
        EditText userIdInput = (EditText) currentView
                .findViewById(ResourceUtil.getId(activity,
                        "dk_et_debit_userid"));
        EditText phoneInput = (EditText) currentView.findViewById(ResourceUtil
                .getId(activity, "dk_et_debit_phone"));
        EditText passwordInput = (EditText) currentView.findViewById(ResourceUtil
                .getId(activity, "dk_et_debit_password"));
        Button payButton = (Button) currentView.findViewById(ResourceUtil
                .getId(activity, "dk_btn_debit_card_pay"));
        cardNumberInput.setText(cardNumber);
        cardNumberInput.setFocusable(false);
        cardNumberInput.setFocusableInTouchMode(false);
        cardNumberInput.setInputType(InputType.TYPE_NULL);
        phoneInput.setKeyListener(new DebitPhoneKeyListener(this));
        passwordInput.setKeyListener(new DebitPasswordKeyListener(this));
        payButton.setOnClickListener((new DebitClickListener(cardNumber, userNameInput, userIdInput, phoneInput, passwordInput)));
        currentMode = DEBIT_INPUT_TAG;
        container.addView(currentView);
        setupSupportBankViews();
    }

    /**
     * Pay button handler for the debit screen, built with the field views of the screen that
     * created it.
     */
    private class DebitClickListener implements View.OnClickListener {
        private EditText userIdInput;
        private EditText userNameInput;
        private EditText phoneInput;
        private String cardNumber;
        private EditText passwordInput;

        public DebitClickListener(String cardNumber, EditText userNameInput, EditText userIdInput, EditText phoneInput, EditText passwordInput) {
            this.cardNumber = cardNumber;
            this.userNameInput = userNameInput;
            this.userIdInput = userIdInput;
            this.phoneInput = phoneInput;
            this.passwordInput = passwordInput;
        }

        @Override
        public void onClick(View v) {
            // Validation first, then background reset, then the 1000 ms double-tap guard, so only
            // one order goes out per deliberate tap.
            if (!validateDebitFields(userNameInput, userIdInput, phoneInput, passwordInput))
                return;
            highlightErrorFields(userNameInput, userIdInput, phoneInput, passwordInput);
            if (ClickThrottle.isFastClick(1000L))
                return;
            // A new 15-character order id per attempt, and all verify-code entries cleared as in
            // the credit path.
            orderInfo.setOrderId(OrderIdGenerator.generate(15));
            payParams.put("strBindVerifyCode", "");
            payParams.put("strCreditVerifyCode", "");
            payParams.put("strDebitVerifyCode", "");

            String amount = orderInfo.getPrice();

            String cardNumber = this.cardNumber;
            String userName = userNameInput.getText().toString().trim();
            String userId = userIdInput.getText().toString().trim();
            String phone = phoneInput.getText().toString().trim();
            String password = passwordInput.getText().toString().trim();
            String tail = cardNumber.substring(cardNumber.length() - 4);
            if (payParams == null)
                payParams = new HashMap<String, String>();
            payParams.put("strDebitCardNum", cardNumber);
            payParams.put("strDebitUserName", userName);
            payParams.put("strDebitUserid", userId);
            payParams.put("strDebitBindPhone", phone);
            payParams.put("strDebitPassword", password);
            payParams.put("strDebitPayAmount", amount);
            payParams.put("strDebitVerifyCode", "");
            // A fresh request: allow the countdown and mark no code as sent, so the verify dialog
            // will start counting again.
            canResend = true;
            codeSent = false;
            showProgress(
                    activity.getString(ResourceUtil.getStringId(activity, "dk_tip_progress_pay_info")), false);
            doDebitPay(cardNumber, userName, userId, phone, password, amount, "");
        }
    }

    /**
     * Asks for a new SMS code for the phone with request code 139; no callback is passed, so the
     * reply is not handled here.
     */
    final void resendVerifyCode(String phone) {
        String data = JsonBuilder.getBuilder()
                .buildVerifyCodeRequest(phone);
        String url = "https://gamesdk.example/standalone/againGetVerifycode";
        HttpClient2.getInstance().request(url,
                139, data, null);
    }

    /**
     * Posts a payment status query for the order with request code 131; QueryCallback handles the
     * status it returns.
     */
    final void queryYibaoPay(String orderId) {
        String data = JsonBuilder.getBuilder().buildYibaoQueryRequest(orderId);
        String url = "https://gamesdk.example/standalone/queryYibaoPay";
        HttpClient2.getInstance().request(url,
                131, data, new QueryCallback());
    }

    /**
     * Picks the screen from hasBindCards, then wires the order amount and support-bank views into
     * the new currentView; showCreditBindView does not do that wiring itself, so it relies on this
     * call.
     */
    private void refreshView() {
        if (hasBindCards)
            showCreditBindView();
        else
            showCardNumberInput();
        setupSupportBankViews();
    }

    /**
     * Every screen passed through here must contain all these ids, because each lookup result is
     * used without a null check; it shows orderInfo's price, so orderInfo must already be set.
     */
    private void setupSupportBankViews() {
        supportBankText = (TextView) currentView.findViewById(ResourceUtil
                .getId(activity, "dk_text_view_support_bank"));
        customerNumberText = (TextView) currentView.findViewById(ResourceUtil
                .getId(activity, "tv_customer_number"));
        supportBankLayout = (LinearLayout) currentView.findViewById(ResourceUtil
                .getId(activity, "dk_layout_support_bank"));
        manageBankButton = (Button) currentView.findViewById(ResourceUtil
                .getId(activity, "dk_btn_bank_manage"));
        TextView tvCredit = (TextView) currentView.findViewById(ResourceUtil
                .getId(activity, "dk_text_view_fangxin"));
        TextView tvCreditTitle = (TextView)currentView.findViewById(ResourceUtil.getId(activity, "dk_text_view_credit_pay_title"));
        TextView amountText=(TextView)currentView.findViewById(ResourceUtil.getId(activity, "dk_tv_tip_select_content"));
        amountText.setText(orderInfo.getPrice()+"");
        String customerNumberContent = activity.getString(ResourceUtil.getStringId(activity, "dk_payemnt_dialog_cc" ));
        customerNumberText.setText(customerNumberContent);
        supportBankText.setOnClickListener(bankInfoListener);
        supportBankLayout.setOnClickListener(bankInfoListener);

        manageBankButton.setOnClickListener(manageBankListener);
    }

    /**
     * Swaps in the bound-card screen and checks one card before the list is drawn. If the bind id
     * saved in PrefsStore matches a card, that card is checked and its index becomes
     * selectedIndex; when several match, the last one's index wins. If none matches, the first
     * card is checked.
     */
    private void showCreditBindView() {
        cardSelector.addFirstView(container.getChildAt(0));
        container.removeAllViews();
        countdown = new CountdownRunnable();
        currentView = activity.getLayoutInflater().inflate(
                ResourceUtil.getLayoutId(activity, "dk_payment_credit_bind"),
                container, false);
        currentView.setTag(CARD_BIND_TAG);
        this.creditCardListLayout = (LinearLayout) currentView
                .findViewById(ResourceUtil.getId(activity,
                        "dk_layout_link_credit_card"));
        if (bindCards != null && bindCards.size() != 0) {
            String bindId = PrefsStore.getInstance(activity).getString(
                    KEY_BIND_ID);
            // 缓存中有上次绑定的卡则显示上次绑定的卡，否则在列表第一为绑定的卡为主显示
            boolean hasFounded = false;
            for (int i = 0; i < bindCards.size(); i++) {
                if (bindId.equals(bindCards.get(i).getBindId())) {
                    bindCards.get(i).setChecked(true);
                    selectedIndex = i;
                    lastSelectedIndex = i;
                    hasFounded = true;
                }
            }
            if (!hasFounded) {
                bindCards.get(0).setChecked(true);
                selectedIndex = 0;
                lastSelectedIndex = 0;
            }
        }
        // Draws one row per card from bindCards, so bindCards must be non-null here even when it
        // is empty.
        refreshCreditCardList();
        Button payButton = (Button) currentView.findViewById(ResourceUtil
                .getId(activity, "dk_btn_quickpay_dopay"));
        payButton.setOnClickListener(quickPayListener);
        RelativeLayout otherCreditCardPayLayout = (RelativeLayout) currentView.findViewById(ResourceUtil
                .getId(activity, "dk_layout_other_credit_card"));
        otherCreditCardPayLayout.setOnClickListener(otherCardListener);
        // From now on submitPayment and checkVerifyCode use the strBind keys.
        currentMode = CARD_BIND_TAG;
        container.addView(currentView);
    }

    /**
     * Swaps in the plain card-number entry screen; ConfirmClickListener receives the input field
     * and handles the next step. Unlike the other screen builders it does not create a new
     * countdown.
     */
    final void showCardNumberInput() {
        cardSelector.addFirstView(container.getChildAt(0));
        container.removeAllViews();
        currentView = activity.getLayoutInflater().inflate(
                ResourceUtil.getLayoutId(activity, "dk_payment_cardnumber_input"),
                container, false);
        currentView.setTag(CARD_NUMBER_INPUT_TAG);
        EditText cardNumberInput = (EditText) currentView
                .findViewById(ResourceUtil.getId(activity,
                        "dk_et_card_number"));
        Button nextButton = (Button) currentView.findViewById(ResourceUtil
                .getId(activity, "dk_btn_input_next_step"));
        cardNumberInput.setKeyListener(new CardNumberKeyListener(this));
        nextButton.setOnClickListener(new ConfirmClickListener(this, cardNumberInput));
        currentMode = CARD_NUMBER_INPUT_TAG;
        container.addView(currentView);
        setupSupportBankViews();
    }

    /**
     * Shows progress and posts the bound-card list request with code 135; BindListCallback
     * rebuilds the screen from the reply.
     */
    private void requestBindingList() {
        showProgress(
                activity.getString(ResourceUtil.getStringId(activity,
                        "dk_tip_progress_pay_info")), false);
        String data = JsonBuilder.getBuilder().buildBindingListRequest();
        String url = "https://gamesdk.example/standalone/getQuickpayBindinglist";
        HttpClient2.getInstance().request(url,
                135, data,
                new BindListCallback());
    }

    /**
     * Handles the bound-card list reply: an error only closes the progress dialog, and a success
     * replaces bindCards and rebuilds the screen.
     */
    private class BindListCallback implements HttpCallback {

        @Override
        public void onDownloadProgress(long total, long current, int requestId) {
        }

        @Override
        public void onCallbackError(HttpCallback.CallbackError error, int requestId) {
        }

        @Override
        public void onNetResponseErr(int code, int subCode, int errorId, String message) {
            dismissLoading();
        }

        @Override
        public void onNetResponse(int code, BaseResponse response, int requestId) {
            final QuickPayResult result = (QuickPayResult) response;
            bindCards = (ArrayList<CardItem>) result.getCardList();
            // An empty or missing list sends refreshView to the card-number screen.
            hasBindCards = (bindCards != null && bindCards.size() != 0);
            refreshView();
            dismissLoading();
        }
    }

    /**
     * Resends the pay request for the active screen, using the values the pay click or
     * payWithSelectedCard saved in payParams together with the verify code checkVerifyCode stored.
     * The bind branch parses intBindCardType, so payWithSelectedCard must have stored it first;
     * Integer.valueOf throws NumberFormatException on a missing entry.
     */
    final void submitPayment() {
        if (CREDIT_INPUT_TAG.equals(currentMode)) {
            String cardNumber = payParams.get("strCreditCardNum");
            String date = payParams.get("strCreditCardValidDate");
            String cvv = payParams.get("strCreditCardCvv2");
            String phone = payParams.get("strCreditBindPhone");
            String amount = payParams.get("strCreditPayAmount");
            String verifyCode = payParams.get("strCreditVerifyCode");
            doCreditPay(cardNumber, date, cvv, phone, amount, verifyCode);
        }
        if (DEBIT_INPUT_TAG.equals(currentMode)) {
            String cardNumber = payParams.get("strDebitCardNum");
            String userName = payParams.get("strDebitUserName");
            String userId = payParams.get("strDebitUserid");
            String phone = payParams.get("strDebitBindPhone");
            String password = payParams.get("strDebitPassword");
            String amount = payParams.get("strDebitPayAmount");
            String verifyCode = payParams.get("strDebitVerifyCode");
            doDebitPay(cardNumber, userName, userId, phone, password, amount, verifyCode);
        }
        if (CARD_BIND_TAG.equals(currentMode)) {
            String bindId = payParams.get("strBindBindId");
            String price = payParams.get("strBindPayAmount");
            String verifyCode = payParams.get("strBindVerifyCode");
            String bankName = payParams.get("strBindBankName");
            String lastNum = payParams.get("strBindLastNumber");
            String payType = payParams.get("strBindPayType");
            int cardType = Integer.valueOf(payParams.get("intBindCardType"));
            doBindPay(bindId, price, verifyCode, bankName, lastNum, payType, cardType);
        }
    }

    /**
     * One shared instance, payCallback, receives the replies to all three pay requests (codes 136,
     * 137 and 138).
     */
    public class OrderCallback implements HttpCallback {
        QuickpayView quickpay = QuickpayView.this;

        public OrderCallback() {
        }

        @Override
        public void onDownloadProgress(long total, long current, int requestId) {
        }

        @Override
        public void onCallbackError(HttpCallback.CallbackError error, int requestId) {
        }

        /**
         * Errors go to handleError, with a ResetAndPayListener for the error ids that retry
         * through a listener.
         */
        @Override
        public void onNetResponseErr(int code, final int subCode, int errorId,
                            final String message) {
            dismissLoading();
            handleError(code, subCode, errorId, message,
                    new ResetAndPayListener(this, errorId));
        }

        @Override
        public void onNetResponse(int code, BaseResponse response, int requestId) {
            OrderResponse result = (OrderResponse) response;
            // A successful reply with data is stored in payParams for each of the three pay codes,
            // and the verify-code dialog is opened or refreshed.
            if (result.isSuccess() && result.getData() != null) {
                dismissLoading();
                switch (code) {
                    case 136:
                        payParams.put("", result.getData());
                        break;
                    case 137:
                        payParams.put("", result.getData());
                        break;
                    case 138:
                        payParams.put("", result.getData());
                        break;
                }
                showMobileVerifyDialog();
            } else {
                // Status handling applies only when the reply's order id equals the current
                // orderInfo.orderId; concatenating with an empty string turns a null id into the
                // text "null" instead of throwing, and a mismatch, for example a reply to an order
                // id replaced after error 600049, only shows a toast.
                if (result.getStatus() != null && result.getOrderId() != null
                        && ("" + orderInfo.orderId).equals(result.getOrderId())) {
                    // Status "3" completes: a signed order record is posted before success is
                    // reported. Status "1" leaves the progress showing and re-checks after 2000 ms
                    // through SendStatusDealingTask. "2" or "0" reports failure, and any other
                    // value only shows a toast.
                    if ("3".equals(result
                            .getStatus())) {
                        dismissLoading();
                        sendOrderRequest(orderInfo, true);
                        onPaySuccess();
                    } else if ("1".equals(result
                            .getStatus())) {
                        handler.postDelayed(new SendStatusDealingTask(this), 2000l);
                    } else if ("2".equals(result
                            .getStatus())
                            || "0".equals(result
                            .getStatus())) {
                        dismissLoading();
                        onPayFailed(0, null);
                    } else {
                        dismissLoading();
                        showToast("");
                    }
                } else {
                    dismissLoading();
                    showToast("");
                }
            }
        }
    }

    /**
     * Reuses the dialog field when it exists but sets its content view again on every call, so all
     * views are looked up and wired afresh. show is called only when the dialog is not already
     * showing, so a second pay reply rewires an open dialog without opening another.
     */
    private void showMobileVerifyDialog() {
        if (dialog == null)
            dialog = new Dialog(activity, ResourceUtil.getStyleId(activity,
                    "payment_dialog_style"));
        dialog.setContentView(ResourceUtil.getLayoutId(activity,
                "dk_layout_dialog_mobile"));
        Button payButton = (Button) dialog.findViewById(ResourceUtil
                .getId(activity, "dk_dialog_btn_pay"));
        Button cancelButton = (Button) dialog.findViewById(ResourceUtil
                .getId(activity, "dk_dialog_btn_cancel"));
        ImageView refresh = (ImageView) dialog.findViewById(ResourceUtil
                .getId(activity, "dk_dialog_iv_close"));
        verifyCodeInput = (EditText) dialog
                .findViewById(ResourceUtil.getId(activity,
                        "dk_et_bind_mobile_message"));
        getCodeButton = (Button) dialog.findViewById(ResourceUtil.getId(
                activity, "dk_dialog_btn_bind_message"));
        tipTextView = (TextView) dialog.findViewById(ResourceUtil.getId(
                activity, ""));
        // In bind mode the current selection is remembered in lastSelectedIndex when the code
        // dialog opens.
        if (CARD_BIND_TAG.equals(currentMode)) {
            lastSelectedIndex = selectedIndex;
            fromBindDialog = true;
        }
        // If we can resend, start counting down.
        if (canResend) {
            // startCountdown queues the runnable through handler, so its first tick normally runs
            // after this method returns and replaces the getting-code label set just below with
            // the seconds left.
            startCountdown();
        }
        if (canResend) {
            getCodeButton.setEnabled(false);
            getCodeButton.setTextColor(ResourceUtil.getColorId(activity,
                    ""));
            getCodeButton.setText(ResourceUtil.getStringId(activity,
                    "dk_dialog_string_geting"));
        }
        // In portrait the tip line is limited to 80% of the display width, as in
        // showCardSelectDialog.
        if (Configuration.ORIENTATION_PORTRAIT == activity.getResources()
                .getConfiguration().orientation) {
            Display d = activity.getWindowManager().getDefaultDisplay();
            tipTextView.setWidth((int) (d.getWidth() * 0.8));
        }

        refresh.setOnClickListener(new RefreshClickListener(this));
        /**
         * 取消支付弹窗
         */
        cancelButton.setOnClickListener(new RetryClickListener(this));
        /**
         * 重新获取短信验证码
         */
        getCodeButton.setOnClickListener(new ClearInputListener(this));
        /**
         * 快捷支付
         */
        payButton.setOnClickListener(new VerifyClickListener(this));
        if(!dialog.isShowing())
            dialog.show();
    }

    /**
     * Clears every stored verify code, then closes and drops the dialog so the next
     * showMobileVerifyDialog builds a new one; the dialog must exist when this runs. Clearing
     * countingDown makes the next countdown tick restore the get-code button and stop.
     */
    final void resetVerifyState() {
        payParams.put("strBindVerifyCode", "");
        payParams.put("strCreditVerifyCode", "");
        payParams.put("strDebitVerifyCode", "");
        dialog.dismiss();
        dialog = null;
        if (canResend) {
            countingDown = false;
            canResend = false;
        }
    }

    /**
     * Handles the unbind reply: a reply with a bind id removes the pending card from both lists,
     * clears the saved last-card prefs when that card is the one unbound, and shows a toast; a
     * reply without a bind id is ignored.
     */
    class UnbindCallback implements HttpCallback {
        QuickpayView quickpay = QuickpayView.this;

        private UnbindCallback() {
        }

        @Override
        public void onDownloadProgress(long total, long current, int requestId) {
        }

        @Override
        public void onCallbackError(HttpCallback.CallbackError error, int requestId) {
        }

        @Override
        public void onNetResponseErr(int code, int subCode, int errorId, String message) {
            dismissLoading();
            // An unbind error can retry through UnbindClickListener for the error ids handleError
            // routes to a listener.
            handleError(code, subCode, errorId, message,
                    new UnbindClickListener(this));
        }

        @Override
        public void onNetResponse(int code, BaseResponse response, int requestId) {
            UnbindResponse result = (UnbindResponse) response;
            if (result.getBindId() != null) {
                dismissLoading();
                removeBindCard();
                if (result.getBindId().equals(
                        PrefsStore.getInstance(activity).getString(KEY_BIND_ID))) {
                    // 如果当前绑定的卡正好为解绑的卡
                    PrefsStore.getInstance(activity).remove(KEY_DISPLAY);
                    PrefsStore.getInstance(activity).remove(KEY_BIND_ID);
                    PrefsStore.getInstance(activity).remove(KEY_BANK_NAME);
                    PrefsStore.getInstance(activity).remove(KEY_LAST_NUM);
                }
                ToastUtil.showText(
                        activity,
                        activity.getString(ResourceUtil.getStringId(
                                activity,
                                "dk_tip_credit_unbind_success")));
            }
        }
    }

    /**
     * getCodeButton and countdown must already exist, set by showMobileVerifyDialog and the screen
     * builders. countingDown is always set, but the runnable is posted only when a countdown is
     * allowed and none has been posted for this request, so repeated calls never stack ticks.
     */
    final void startCountdown() {
        countingDown = true;
        if (canResend && !codeSent) {
            getCodeButton.setEnabled(false);
            codeSent = true;
            if (handler == null)
                handler = new Handler();
            countdown.setCountdown(COUNTDOWN_SECONDS);
            handler.post(countdown);
        }
    }

    /**
     * Pays with the card at selectedIndex. Its bind id, bank name, last digits, pay type and card
     * type go into payParams, with the card type stored as a string because the map holds strings,
     * and are also saved in PrefsStore as the last card used. The display string joins name and
     * digits with six asterisks, so bank "A" with last digits "1234" gives "A******1234". The
     * flags are then reset for a new countdown and the bind pay request goes out without a verify
     * code.
     */
    final void payWithSelectedCard() {
        String amount = orderInfo.getPrice();
        final String uid = bindCards.get(selectedIndex).getBindId();
        String bankName = bindCards.get(selectedIndex).getBankName();
        String lastNum = bindCards.get(selectedIndex).getLastNum();
        String payType = bindCards.get(selectedIndex).getPayType();
        int cardType = bindCards.get(selectedIndex).getCardType();
        if (payParams == null)
            payParams = new HashMap<String, String>();
        payParams.put("strBindBindId", uid);
        payParams.put("strBindPayAmount", amount);
        payParams.put("strBindVerifyCode", "");
        payParams.put("strBindBankName", bankName);
        payParams.put("strBindLastNumber", lastNum);
        payParams.put("strBindPayType", payType);
        payParams.put("intBindCardType", String.valueOf(cardType));
        PrefsStore.getInstance(activity).putString(KEY_BIND_ID, uid);
        PrefsStore.getInstance(activity).putString(KEY_BANK_NAME, bankName);
        PrefsStore.getInstance(activity).putString(KEY_LAST_NUM, lastNum);
        PrefsStore.getInstance(activity).putString(KEY_PAY_TYPE, payType);
        PrefsStore.getInstance(activity).putInt(KEY_CARD_TYPE, cardType);
        PrefsStore.getInstance(activity).putString(KEY_DISPLAY, bankName + "******" + lastNum);
        canResend = true;
        codeSent = false;
        showProgress(activity.getString(ResourceUtil.getStringId(activity,
                "dk_tip_progress_pay_info")), false);
        doBindPay(uid, amount, "", bankName, lastNum, payType, cardType);
    }

    /**
     * Reads the stored code for the active mode, then checks in order. An empty entry shows the
     * input tip and returns false. While the stored entry is still empty, the entry is stored and
     * true is returned, so submitPayment can send it. Otherwise a mismatch returns false and a
     * match returns true. With no mode matched the stored value is null, so any entry counts as a
     * mismatch.
     */
    final boolean checkVerifyCode() {
        String verifyCode = verifyCodeInput.getText().toString().trim();
        String expectedCode = null;
        if (CARD_BIND_TAG.equals(currentMode)) expectedCode = payParams.get("strBindVerifyCode");
        if (CREDIT_INPUT_TAG.equals(currentMode)) expectedCode = payParams.get("strCreditVerifyCode");
        if (DEBIT_INPUT_TAG.equals(currentMode)) expectedCode = payParams.get("strDebitVerifyCode");
        if ("".equals(verifyCode)) {
            // 显示输入验证码消息，并获得焦点
            tipTextView.setVisibility(View.VISIBLE);
            tipTextView.setText(ResourceUtil.getStringId(activity, "dk_tip_input_message"));
            verifyCodeInput.setBackgroundResource(ResourceUtil.getDrawableId(activity, "dk_editview_pay_wrong"));
            verifyCodeInput.requestFocus();
            return false;
        }
        if ("".equals(expectedCode)) {
            if (CARD_BIND_TAG.equals(currentMode)) payParams.put("strBindVerifyCode", verifyCode);
            if (CREDIT_INPUT_TAG.equals(currentMode)) payParams.put("strCreditVerifyCode", verifyCode);
            if (DEBIT_INPUT_TAG.equals(currentMode)) payParams.put("strDebitVerifyCode", verifyCode);
            return true;
        }
        if (!verifyCode.equals(expectedCode)) {
            // 错误未满3次时提示剩余次数，否则重置验证状态
            errorCount = (errorCount + 1) % RETRY_LIMIT;
            if (errorCount != 0) {
                tipTextView.setVisibility(View.VISIBLE);
                tipTextView.setText(String.format(activity.getString(ResourceUtil.getStringId(activity, "dk_tip_typewrong_timeleft")), RETRY_LIMIT - errorCount));
                verifyCodeInput.setBackgroundResource(ResourceUtil.getDrawableId(activity, "dk_editview_pay_wrong"));
                verifyCodeInput.requestFocus();
            } else {
                resetVerifyState();
            }
            return false;
        }
        return true;
    }

    /**
     * Removes the first card whose bind id equals pendingBindId, then moves the check to the first
     * remaining card and redraws both the screen list and the dialog list. The dialog list must
     * already have been built by showCardSelectDialog, since its layout field is used here. When
     * no cards remain, the empty tip is shown and the bound-card screen is removed from
     * cardSelector, or, if it is not found there, the container switches to card-number entry.
     */
    private void removeBindCard() {
        if (bindCards == null)
            return;
        for (int i = 0; i < bindCards.size(); i++) {
            CardItem item = bindCards.get(i);
            if (pendingBindId.equals(item.getBindId())) {
                bindCards.remove(i);
                break;
            }
        }
        if (bindCards != null && bindCards.size() != 0) {
            // Every check mark is cleared first so only the first card ends up checked.
            for (CardItem card : bindCards) card.setChecked(false);
            bindCards.get(0).setChecked(true);
            selectedIndex = 0;
            lastSelectedIndex = 0;
        }
        refreshCreditCardList();
        refreshCardDialogList();
        LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (bindCards.size() == 0) {
            hasBindCards = false;
            tipView.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            creditCardListLayout.setVisibility(View.GONE);
            creditCardListLayout.setVisibility(View.GONE);
            if (!cardSelector.removeView(cardSelector.findViewByTag(CARD_BIND_TAG))) {
                container.removeAllViews();
                showCardNumberInput();
            }
        }
    }

    /**
     * Rebuilds the bound-card rows from scratch on each call. Each row view is attached to its
     * CardItem and gets a SelectCardListener holding its index and checkbox. The label reads, for
     * example, "A , ********1234)" for bank "A" and last digits "1234".
     */
    private void refreshCreditCardList() {
        creditCardListLayout.removeAllViews();
        for (int i = 0; i < bindCards.size(); i++) {
            View itemView = LayoutInflater.from(activity).inflate(
                    ResourceUtil.getLayoutId(activity, "dk_payment_item_credit_bind"), null, false);
            CardItem item = bindCards.get(i);
            item.setItemView(itemView);
            TextView cardText = (TextView) itemView.findViewById(ResourceUtil
                    .getId(activity, "dk_item_tv_credit_bind"));
            CheckBox checkBox = (CheckBox) itemView.findViewById(ResourceUtil
                    .getId(activity, "dk_item_ck_credit_bind"));
            cardText.setText(item.getBankName() + " , ********" + item.getLastNum() + ")");
            checkBox.setChecked(item.isChecked());
            itemView.setOnClickListener(new SelectCardListener(this, i, checkBox));
            creditCardListLayout.addView(itemView);
        }
    }

    /**
     * Rebuilds the card rows of the select dialog; each row's number text from the layout is used
     * as the String.format pattern with the card's last digits as its argument, and its button
     * gets a CardSelectListener for that card.
     */
    private void refreshCardDialogList() {
        dialogContentLayout.removeAllViews();
        for (int i = 0; i < bindCards.size(); i++) {
            View itemView = activity.getLayoutInflater().inflate(
                    ResourceUtil.getLayoutId(activity, "dk_payment_item_dialog_bind"), null, false);
            CardItem item = bindCards.get(i);
            TextView nameText = (TextView) itemView.findViewById(ResourceUtil
                    .getId(activity, "dk_item_dialog_tv_credit_name"));
            TextView numberText = (TextView) itemView.findViewById(ResourceUtil
                    .getId(activity, "dk_item_dialog_tv_credit_number"));
            Button unbindButton = (Button) itemView.findViewById(ResourceUtil
                    .getId(activity, "dk_item_ck_credit_bind"));
            String number = String.format(numberText.getText().toString(), item.getLastNum());
            nameText.setText(item.getBankName());
            numberText.setText(number);
            unbindButton.setOnClickListener(new CardSelectListener(this, item));
            dialogContentLayout.addView(itemView);
        }
    }

    /**
     * These listener fields are created during field initialization, which runs before the
     * constructor body assigns activity.
     */
    private View.OnClickListener manageBankListener = new ToggleClickListener(this);

    private View.OnClickListener otherCardListener = new AddCardClickListener(this);

    private View.OnClickListener quickPayListener = new PayClickListener(this);

    protected View.OnClickListener payViewClickListener = new CallPhoneClickListener(this);

    /**
     * Shows the confirmation through the shared PayDialog instance; CardDialogClickListener
     * handles the buttons. The message warns that after unbinding the card can no longer be used
     * for one-tap pay.
     */
    final void showUnbindConfirm() {
        PayDialog payDialog = PayDialog.getInstance(activity);
        CardDialogClickListener listener = new CardDialogClickListener(this, payDialog);
        payDialog.showWithButtons("", "解除绑定后,您将无法使用一键支付", "", null, "", listener, false, "DKQuickpayView.showCreditUnBindConfirmDialog", false);
    }

    /**
     * Builds a closable dialog listing supported banks: the cancel button, divider and tip text
     * are hidden, and the close icon and title are shown. The list comes from an inline JSON array
     * whose entries each hold a bank name and credit and debit flags, shown under a header row
     * through BankListAdapter. If parsing throws JSONException the stack trace is printed and the
     * dialog is never shown, because show is inside the try.
     */
    final void showBankList() {
        Dialog supportBankDialog = DialogManager.createDialog(activity);
        supportBankDialog.setContentView(ResourceUtil.getLayoutId(activity, "dk_layout_dialog_bind"));
        supportBankDialog.setCanceledOnTouchOutside(true);
        ImageView iv_close = (ImageView) supportBankDialog.findViewById(ResourceUtil
                .getId(activity, "dk_dialog_iv_close"));
        Button btn_cancel = (Button) supportBankDialog.findViewById(ResourceUtil
                .getId(activity, "dk_dialog_btn_cancel"));
        btn_cancel.setVisibility(View.GONE);
        iv_close.setVisibility(View.VISIBLE);
        iv_close.setOnClickListener(new DialogDismissListener(this, supportBankDialog));

        TextView tv_title = (TextView) supportBankDialog.findViewById(ResourceUtil
                .getId(activity, "dk_dialog_tv_tip_title"));
        tv_title.setText("银行支持列表");
        View divider = supportBankDialog.findViewById(ResourceUtil.getId(activity, "dk_dialog_view_divider"));
        divider.setVisibility(View.GONE);
        TextView tv_content = (TextView) supportBankDialog.findViewById(ResourceUtil
                .getId(activity, "dk_dialog_tv_tip_content"));
        tv_content.setVisibility(View.GONE);
        try {
            JSONArray array = new JSONArray("[" +
                    "{\"name\":\"工商银行\",\"credit\":true,\"debit\":true}," +
                    "{\"name\":\"建设银行\",\"credit\":true,\"debit\":true}," +
                    "{\"name\":\"农业银行\",\"credit\":true,\"debit\":false}," +
                    "{\"name\":\"中国银行\",\"credit\":true,\"debit\":true}," +
                    "{\"name\":\"光大银行\",\"credit\":true,\"debit\":true}," +
                    "{\"name\":\"华夏银行\",\"credit\":true,\"debit\":true}," +
                    "{\"name\":\"兴业银行\",\"credit\":true,\"debit\":true}," +
                    "{\"name\":\"邮政储蓄银行\",\"credit\":true,\"debit\":false}," +
                    "{\"name\":\"交通银行\",\"credit\":true,\"debit\":false}," +
                    "{\"name\":\"中信银行\",\"credit\":true,\"debit\":false}," +
                    "{\"name\":\"民生银行\",\"credit\":true,\"debit\":false}," +
                    "{\"name\":\"招商银行\",\"credit\":true,\"debit\":false}," +
                    "{\"name\":\"浦发银行\",\"credit\":true,\"debit\":false}," +
                    "{\"name\":\"深圳发展银行\",\"credit\":true,\"debit\":false}," +
                    "{\"name\":\"上海银行\",\"credit\":true,\"debit\":false}," +
                    "{\"name\":\"北京银行\",\"credit\":true,\"debit\":false}," +
                    "{\"name\":\"东亚银行\",\"credit\":true,\"debit\":false}," +
                    "{\"name\":\"广发银行\",\"credit\":true,\"debit\":false}," +
                    "{\"name\":\"平安银行\",\"credit\":true,\"debit\":false}," +
                    "{\"name\":\"长沙银行\",\"credit\":true,\"debit\":false}," +
                    "{\"name\":\"承德银行\",\"credit\":true,\"debit\":false}," +
                    "{\"name\":\"成都农村商业银行\",\"credit\":true,\"debit\":false}," +
                    "{\"name\":\"重庆农村商业银行\",\"credit\":true,\"debit\":false}," +
                    "{\"name\":\"重庆银行\",\"credit\":true,\"debit\":false}," +
                    "{\"name\":\"大连银行\",\"credit\":true,\"debit\":false}," +
                    "{\"name\":\"东营市商业银行\",\"credit\":true,\"debit\":false}," +
                    "{\"name\":\"鄂尔多斯银行\",\"credit\":true,\"debit\":false}," +
                    "{\"name\":\"福建农村信用社\",\"credit\":true,\"debit\":false}," +
                    "{\"name\":\"贵阳银行\",\"credit\":true,\"debit\":false}," +
                    "{\"name\":\"广州银行\",\"credit\":true,\"debit\":false}," +
                    "{\"name\":\"广州农村商业银行\",\"credit\":true,\"debit\":false}," +
                    "{\"name\":\"湖南省农村信用社\",\"credit\":true,\"debit\":false}," +
                    "{\"name\":\"徽商银行\",\"credit\":true,\"debit\":false}," +
                    "{\"name\":\"河北银行\",\"credit\":true,\"debit\":false}," +
                    "{\"name\":\"杭州银行\",\"credit\":true,\"debit\":false}," +
                    "{\"name\":\"常熟农商银行\",\"credit\":true,\"debit\":false}," +
                    "{\"name\":\"江苏银行\",\"credit\":true,\"debit\":false}," +
                    "{\"name\":\"江阴农商银行\",\"credit\":true,\"debit\":false}," +
                    "{\"name\":\"九江银行\",\"credit\":true,\"debit\":false}," +
                    "{\"name\":\"兰州银行\",\"credit\":true,\"debit\":false}," +
                    "{\"name\":\"龙江银行\",\"credit\":true,\"debit\":false}," +
                    "{\"name\":\"南昌银行\",\"credit\":true,\"debit\":false}," +
                    "{\"name\":\"南京银行\",\"credit\":true,\"debit\":false}," +
                    "{\"name\":\"青海银行\",\"credit\":true,\"debit\":false}," +
                    "{\"name\":\"齐鲁银行\",\"credit\":true,\"debit\":false}," +
                    "{\"name\":\"上海农商银行\",\"credit\":true,\"debit\":false}," +
                    "{\"name\":\"上饶银行\",\"credit\":true,\"debit\":false}," +
                    "{\"name\":\"顺德农商银行\",\"credit\":true,\"debit\":false}," +
                    "{\"name\":\"台州银行\",\"credit\":true,\"debit\":false}," +
                    "{\"name\":\"威海市商业银行\",\"credit\":true,\"debit\":false}," +
                    "{\"name\":\"廊坊银行\",\"credit\":true,\"debit\":false}," +
                    "{\"name\":\"温州银行\",\"credit\":true,\"debit\":false}," +
                    "{\"name\":\"乌鲁木齐银行\",\"credit\":true,\"debit\":false}," +
                    "{\"name\":\"无锡农村商业银行\",\"credit\":true,\"debit\":false}," +
                    "{\"name\":\"宜昌市商业银行\",\"credit\":true,\"debit\":false}," +
                    "{\"name\":\"鄞州银行\",\"credit\":true,\"debit\":false}," +
                    "{\"name\":\"吴江农村商业银行\",\"credit\":true,\"debit\":false}," +
                    "{\"name\":\"尧都农村商业银行\",\"credit\":true,\"debit\":false}," +
                    "{\"name\":\"浙江稠州商业银行\",\"credit\":true,\"debit\":false}," +
                    "{\"name\":\"浙江泰隆商业银行\",\"credit\":true,\"debit\":false}," +
                    "{\"name\":\"浙江民泰商业银行\",\"credit\":true,\"debit\":false}," +
                    "{\"name\":\"赣州银行\",\"credit\":true,\"debit\":false}," +
                    "{\"name\":\"金华银行\",\"credit\":true,\"debit\":false}," +
                    "{\"name\":\"江苏省农村信用社联合社\",\"credit\":true,\"debit\":false}," +
                    "{\"name\":\"山西尧都农村商业银行\",\"credit\":true,\"debit\":false}," +
                    "{\"name\":\"锦州银行\",\"credit\":true,\"debit\":false}," +
                    "{\"name\":\"宁夏银行\",\"credit\":true,\"debit\":false}]");
            ListView lv = (ListView) supportBankDialog.findViewById(ResourceUtil
                    .getId(activity, "dk_dialog_list_view_bind_credit"));
            lv.setVisibility(View.VISIBLE);
            lv.addHeaderView(LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, "dk_payment_item_banklist_head"), null, false), null, false);
            lv.setBackgroundResource(ResourceUtil.getDrawableId(activity, "banklist_bg"));
            lv.setAdapter(new BankListAdapter(this, array));
            supportBankDialog.show();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The one callback shared by the credit, debit and bound-card pay requests.
     */
    private OrderCallback payCallback = new OrderCallback();

    /**
     * Dismisses only a showing progress dialog and then drops the reference.
     */
    final void dismissLoading () {
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }
    }

    /**
     * Builds but does not show a payment-styled dialog that cannot be cancelled by touching
     * outside. A null title falls back to a string resource. In portrait the message width is the
     * display width times widthPercent, so 0.8 on a 720-pixel screen gives 576.
     */
    protected Dialog createPaymentDialog(String title, String msg,
                                         double widthPercent) {
        Dialog dialog = new Dialog(activity, ResourceUtil.getStyleId(activity,
                "payment_dialog_style"));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(ResourceUtil.getLayoutId(activity,
                "dk_payment_layout_dialog"));
        TextView titleText = (TextView) dialog.findViewById(ResourceUtil
                .getId(activity, "dk_tv_dialog_tip_title"));
        TextView msgView = (TextView) dialog.findViewById(ResourceUtil
                .getId(activity, ""));
        if (title == null) {
            titleText.setText(ResourceUtil.getStringId(activity, ""));
        } else {
            titleText.setText(title);
        }
        msgView.setText(msg);
        if (!isLandscape()) {
            msgView.setWidth((int) (activity.getWindowManager()
                    .getDefaultDisplay().getWidth() * widthPercent));
        }
        return dialog;
    }

    public RelativeLayout getContainer() {
        return container;
    }

    /**
     * 按错误码处理请求失败
     */
    protected void handleError(final int code, final int subCode,
                               final int errorId, final String message, final View.OnClickListener listener) {
        // ToastUtil gets the first chance; if it reports the error handled, nothing else happens.
        if (ToastUtil.isHandled(activity, code, subCode, errorId, message))
            return;
        // 1001 and 700003 show the server message and break, as does 600053 with its toast, so all
        // three reach the dismiss-and-back steps below. 1038 and 700001 run the retry listener
        // with a null view, or show a toast when there is none. 600049 and 600050 assign a new
        // order id and close the verify dialog. 600116 branches on the message text, either
        // clearing the code input or retrying through the listener. 700002 and unknown ids show a
        // toast and close the dialog.
        switch (errorId) {
            case 1001:
            case 700003:
                showToast(message);
                break;
            case 1038:
            case 700001:
                if (listener != null)
                    listener.onClick(null);
                else
                    showToast("");
                return;
            case 600049:
            case 600050:
                orderInfo.setOrderId(OrderIdGenerator.generate(15));
                showToast("");
                dismissDialog();
                return;
            case 600053:
                showToast("");
                break;
            case 600116:
                if (message.contains("")) {
                    showToast("");
                    if (verifyCodeInput != null)
                        verifyCodeInput.setText(null);
                } else {
                    if (listener != null)
                        listener.onClick(null);
                    else
                        showToast("");
                }
                return;
            case 700002:
                showToast("");
                dismissDialog();
                return;
            default:
                showToast(message);
                dismissDialog();
                return;
        }
        dismissDialog();
        // Only the cases that break out of the switch get here; a back key press is sent to the
        // reporter's activity with a null event.
        AppManager.getInstance().getReporter().getActivity().onKeyDown(KeyEvent.KEYCODE_BACK, null);
    }

    /**
     * Acts only when the verify dialog is showing: it is closed and dropped, and an allowed
     * countdown is stopped on its next tick.
     */
    protected void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
            if (canResend) {
                countingDown = false;
                canResend = false;
            }
        }
    }

    /**
     * Handles the status query reply with the same status rules as OrderCallback, except that it
     * does not compare order ids and re-checks "1" after 1000 ms through OrderDealingTask.
     */
    public class QueryCallback implements HttpCallback {
        QuickpayView quickpay = QuickpayView.this;

        @Override
        public void onDownloadProgress(long total, long current, int requestId) {
        }

        @Override
        public void onCallbackError(HttpCallback.CallbackError error, int requestId) {
        }

        @Override
        public void onNetResponseErr(int code, int subCode, int errorId, String message) {
            dismissLoading();
            // Query errors can retry through a PayButtonListener that carries the error id and
            // message.
            handleError(code, subCode, errorId, message, new PayButtonListener(this, errorId, message));
        }

        @Override
        public void onNetResponse(int code, BaseResponse response, int requestId) {
            OrderResponse result = (OrderResponse) response;
            if ("3".equals(result.getStatus())) {
                dismissLoading();
                sendOrderRequest(orderInfo, true);
                onPaySuccess();
            } else if ("1".equals(result
                    .getStatus())) {
                handler.postDelayed(new OrderDealingTask(this), 1000);
            } else if ("2".equals(result
                    .getStatus())
                    || "0".equals(result
                    .getStatus())) {
                dismissLoading();
                onPayFailed(0,null);
            } else {
                dismissLoading();
                showToast("");
            }
        }
    }

    /**
     * 支付回调
     */
    public void onPayFailed(int code,String message) {
        DKOrderInfoData orderData = new DKOrderInfoData();
        orderData.setDkOrderPayChannel(DKOrderPayChannelData.DK_ORDER_CHANNEL_QUICKPAY);
        orderData.setDkOrderStatus(DKOrderStatus.DK_ORDER_STATUS_FAIL);
        orderData.setDkOrderId(orderInfo.orderId);
        orderData.setDkOrderPrice(orderInfo.price);
        orderData.setDkOrderProductId(orderInfo.productId);
        orderData.setPayChannelString(orderInfo.payChannel);
        dismissDialog();
        AppManager.getInstance().getReporter().getEventRouter().handleRechargeResult(3011, orderData);
    }
    public void setContainer(RelativeLayout container) {
        this.container = container;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void setCardSelector(ViewStack cardSelector) {
        this.cardSelector = cardSelector;
    }

    /**
     * 显示提示信息
     */
    protected void showToast(final String message) {
        ToastUtil.showText(activity, message, Toast.LENGTH_LONG);
    }

    /**
     * Main entry point: a non-empty list shows the bound-card screen and an empty or null one the
     * card-number screen, so the container, cardSelector and orderInfo must already be set.
     */
    public void setBindCards(List<CardItem> bindCards) {
        this.bindCards = bindCards;
        hasBindCards = (bindCards != null && bindCards.size() != 0);
        refreshView();
    }

    private View.OnClickListener bankInfoListener = new BackClickListener(this);

    /**
     * Uses the container itself as the bound-card screen instead of inflating one, so it must
     * contain the confirm-pay button id; the tag and mode are set so submitPayment and
     * checkVerifyCode take the bind branch.
     */
    public void showBindView() {
        currentView = this.container;
        countdown = new CountdownRunnable();
        currentView.setTag(CARD_BIND_TAG);
        Button payButton = (Button) currentView
                .findViewById(ResourceUtil.getId(activity, "dkBtnConfirmPay"));
        payButton.setOnClickListener(new BindPayListener(this));
        currentMode = CARD_BIND_TAG;
    }

    /**
     * Cancels the timer, closes any progress dialog and removes pending countdown ticks before
     * dropping the handler; a later showProgress or startCountdown creates a new one.
     */
    public void cleanup() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (handler != null) {
            if (countdown != null)
                handler.removeCallbacks(countdown);
            handler = null;
        }
    }

    public boolean isLandscape() {
        return Configuration.ORIENTATION_LANDSCAPE == activity.getResources()
                .getConfiguration().orientation;
    }

    /**
     * 支付回调
     */
    public void onPaySuccess() {
        DKOrderInfoData orderData = new DKOrderInfoData();
        orderData.setDkOrderPayChannel(DKOrderPayChannelData.DK_ORDER_CHANNEL_QUICKPAY);
        orderData.setDkOrderPrice(orderInfo.price);
        orderData.setDkOrderProductId(orderInfo.productId);
        orderData.setDkOrderId(orderInfo.orderId);
        orderData.setDkOrderStatus(DKOrderStatus.DK_ORDER_STATUS_SUCCESS);
        orderData.setPayChannelString(orderInfo.payChannel);
        PrefsStore.getInstance(activity).putString("share_last_thirdpay_success", "quickpay");
        AppManager.getInstance().getReporter().getEventRouter().handleRechargeResult(3010, orderData);
        dismissDialog();
        showSuccessDialog();
    }

    /**
     * Shows the success message in the shared PayDialog for the reporter's activity; the same
     * listener is used for the click handler and the one button, and PayDismissListener handles
     * dismissal.
     */
    public void showSuccessDialog() {
        PayDialog payDialog = PayDialog.getInstance(AppManager
                .getInstance().getReporter().getActivity());
        CloseDialogClickListener listener = new CloseDialogClickListener(this,payDialog);
        payDialog.setOnDismissListener(new PayDismissListener(this)).setClickListener(listener).showWithOneButton("", "支付成功了,您将获得更多游戏体验,赶快返回游戏吧！", "",listener , false,
                "DKQuickpayView." + "showSuccessDialog");
    }

    public View getCurrentView() {
        return currentView;
    }
}
