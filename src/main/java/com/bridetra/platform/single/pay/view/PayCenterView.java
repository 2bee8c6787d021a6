/*
 * Runs the purchase screen for one game item. It builds an order from the Intent passed to
 * initWithData, then asks a selector for a channel value whose view type picks the path. On a
 * fresh launch the screen either jumps straight into a requested third-party channel or lists the
 * supported third-party methods. On a restored launch (isStill) it either resumes the last channel
 * or shows an SMS or carrier confirmation pane. Taps go through onPayMethodSelected or onClick,
 * which record statistics and hand the order to the container activity. paymentInfo, channelValue,
 * the discount strings and isDiscount are shared by every path, so initWithData must run before
 * any other method.
 */
package com.bridetra.platform.single.pay.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.bridetra.platform.single.channel.GameCardManager;
import com.bridetra.platform.single.channel.ThirdPaySupportStore;
import com.bridetra.platform.single.control.EventType;
import com.bridetra.platform.single.control.ViewType;
import com.bridetra.platform.single.alipay.PayViewSelector;
import com.bridetra.platform.single.alipay.PayViewSelectorExt;
import com.bridetra.platform.single.core.AppManager;
import com.bridetra.platform.single.item.DKCMMdoData;
import com.bridetra.platform.single.item.DKCMYBKData;
import com.bridetra.platform.single.item.GamePropsInfo;
import com.bridetra.platform.single.json.JsonBuilder;
import com.bridetra.platform.single.net.HttpClient2;
import com.bridetra.platform.single.network.NetChecker;
import com.bridetra.platform.single.order.OrderInfo;
import com.bridetra.platform.single.quickpay.model.PayChannelHolder;
import com.bridetra.platform.single.quickpay.model.PayChannelViewValue;
import com.bridetra.platform.single.setting.DKSingleSDKSettings;
import com.bridetra.platform.single.statistics.StatisticsManager;
import com.bridetra.platform.single.ui.DKContainerActivity;
import com.bridetra.platform.single.util.AppInstallUtil;
import com.bridetra.platform.single.util.CarrierUtil;
import com.bridetra.platform.single.util.ClickThrottle;
import com.bridetra.platform.single.util.CommonUtil;
import com.bridetra.platform.single.util.Constants;
import com.bridetra.platform.single.util.DialogManager;
import com.bridetra.platform.single.util.Logger;
import com.bridetra.platform.single.util.MTAReportUtil;
import com.bridetra.platform.single.util.PrefsStore;
import com.bridetra.platform.single.util.ResourceUtil;
import com.bridetra.platform.single.util.StringUtils;
import com.bridetra.platform.single.view.CustomToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付展示界面
 *
 */
public class PayCenterView extends PayBaseView {

    private Logger logger = Logger.getLogger(getClass().getName());

    /**
     * Item being bought, read from the "cp_to_bridetra_data" extra; initOrderInfo dereferences it
     * at once, so the Intent must carry it.
     */
    GamePropsInfo props;

    /**
     * Carrier billing data from the "cm_mdo_data" extra; passed to the selectors and forwarded
     * again by updateWithData.
     */
    private DKCMMdoData mdoData;
    private DKCMYBKData ybkData;
    /**
     * Channel keys the support store reports as usable. showThirdPayView uses it to filter
     * payMethods, bindPayItem reads it to decide price visibility, and showByViewType uses it to
     * check that the last channel is still supported.
     */
    private List<String> allThirdPayMethods;

    private boolean flag = false;


    Button confirmButton;

    private TableLayout recentPayTable;
    private TableLayout otherPayTable;
    /**
     * Incoming Intent, kept so the SMS paths can add "channel_view_value" to it and forward it
     * unchanged otherwise.
     */
    Intent intent;
    /**
     * Channel requested by the caller via the "PAYMETHOD" extra; on a fresh launch it can skip the
     * method list entirely.
     */
    public String payMethod;
    /**
     * Result of the selector; its view type becomes mViewType, and it is bundled with paymentInfo
     * whenever an order is dispatched.
     */
    PayChannelViewValue channelValue;

    private TextView recentPayText;
    private TextView otherPayMethodText;

    private LinearLayout recentPayLayout;
    private LinearLayout otherPayLayout;

    public String payTitle;
    public String payOrder;

    /**
     * Discount strings from the support store; the literal "1.00" is treated as "no discount" by
     * every check in this class.
     */
    private String alipayDiscount;
    private String tencentmmDiscount;
    /**
     * True when at least one of the two discount strings differs from "1.00"; payByAlipay and
     * payByTencentmm can set it but nothing here clears it after showThirdPayView.
     */
    private boolean isDiscount;
    /**
     * Channel of the last order, taken from the container activity only when it asks for a reload;
     * showByViewType resumes this channel.
     */
    private String lastPayMethod;

    /**
     * Chooses the restored path (showByViewType) over the fresh one in initWithData.
     */
    public boolean isStill = false;

    /**
     * Order built by initOrderInfo; goAlipayPay overwrites its price with the discounted one,
     * while goTencentmmPay works on a copy.
     */
    private OrderInfo paymentInfo;

    private RelativeLayout discountLayout;
    View.OnClickListener clickListener = null;

    /**
     * Cleared for the VT_PayMainOtherView and VT_PayCPWoShopView view types.
     */
    public boolean smsSupported = true;

    private Button confirmButton1;
    private Button confirmButton2;
    private Button confirmButton3;
    private Button confirmButton4;
    private Button confirmButton5;

    boolean isLoaded = false;

    /**
     * phone2Layout is hidden in landscape; in portrait it hosts the guardian link instead of
     * rl_linkParent.
     */
    RelativeLayout phoneLayout,phone2Layout;
    RelativeLayout hintContainer;
    /**
     * "Load more" row; hidden when three or fewer methods are listed, otherwise it toggles rows
     * pay4 to pay6.
     */
    TextView loadMoreText;

    private LinearLayout payMainLayout;
    private LinearLayout mainViewLayout;
    private ViewStub payStub;
    private ViewStub smsTipStub;
    private TextView goodsNameText;
    private TextView gameNameText;
    private TextView goodsPriceText;
    private TextView warningText;
    private TextView goodsTitleText;
    private TextView headerText;
    private RelativeLayout linkParentLayout;
    private PopupWindow popupWindow;
    /**
     * Method order from PayViewSelector; set only on the non-restored path, which is the one that
     * calls showThirdPayView.
     */
    private String[] payMethods;
    /**
     * Lets the very first confirm tap skip the one-second throttle in onClick.
     */
    private boolean firstClick = true;
    DKContainerActivity containerActivity;
    Context context;

    /**
     * The context must be a DKContainerActivity or the cast throws ClassCastException; the view
     * also registers itself in the static DialogManager.payCenterView slot.
     */
    public PayCenterView(Context context, boolean isStill) {
        super(context);
        containerActivity = (DKContainerActivity) context;
        this.isStill = isStill;
        DialogManager.payCenterView = this;
        this.context = context;
    }

    /**
     * Methods actually shown in the cashier list, in payMethods order; built in showThirdPayView
     * and read by bindPayItem.
     */
    List<String> availableMethods;

    /**
     * Set once showSmsPayView has inflated the SMS pane.
     */
    boolean isSmsShown = false;

    /**
     * No listeners are set at construction; clicks are wired where each pane is built
     * (fillPayItems, fillPayTable, showThirdPayView, showSmsPayView, showMdoConfirmDialog).
     */
    @Override
    protected void setListener() {
    }

    /**
     * Default type only; initWithData replaces mViewType with the type carried by channelValue.
     */
    @Override
    protected void setViewType() {
        mViewType = ViewType.VT_PayMainBaseView;

    }

     /**
      * Binds one cashier row: first it decides whether the undiscounted price is visible, then it
      * sets icon and title per channel and, for a discounted alipay or tencentmm row, replaces the
      * price with the discounted one and shows the discount label. Example: isDiscount true,
      * alipayDiscount "0.90", tencentmmDiscount "1.00", both channels listed and the WeChat app
      * present. Every row first shows the base price. The alipay row then shows
      * discoutPrice(price, "0.90") plus its label, and the tencentmm row returns early with the
      * base price and no label.
      */
     void bindPayItem(View rl, String channel) {

        rl.setVisibility(View.VISIBLE);
        ImageView icon = (ImageView) rl.findViewById(findResId("payicon"));
        TextView title = (TextView) rl.findViewById(ResourceUtil.getId(context,"payname"));
        TextView discount = (TextView) rl.findViewById(ResourceUtil.getId(context,"discount"));

        TextView price = (TextView) rl.findViewById(ResourceUtil.getId(context,"price"));

        // When isDiscount is false this block is skipped and the price view keeps whatever
        // visibility the layout or a previous bind gave it.
        if (isDiscount) {

            if(allThirdPayMethods.contains("alipay") || allThirdPayMethods.contains("tencentmm")){
                // With the WeChat app absent, tencentmm is removed from the list, so only an
                // alipay discount can justify showing the base price for comparison.
                if (!AppInstallUtil.isWechatAvailable(mContext) && allThirdPayMethods.contains("tencentmm")) {
                    if (!availableMethods.contains("alipay") || "1.00".equals(alipayDiscount)) {
                        price.setVisibility(View.INVISIBLE);
                    } else {
                        price.setText("\u00a5 " + paymentInfo.getPrice());
                        price.setVisibility(View.VISIBLE);
                    }
                } else if (availableMethods.contains("alipay") && !"1.00".equals(alipayDiscount)
                        || availableMethods.contains("tencentmm") && !"1.00".equals(tencentmmDiscount)) {
                    price.setText("\u00a5 " + paymentInfo.getPrice());
                    price.setVisibility(View.VISIBLE);
                }


            }else{
                price.setVisibility(View.INVISIBLE);
            }
        }
        // The label starts hidden and is shown again only by the alipay or tencentmm branch when
        // that channel has a real discount.
        discount.setVisibility(View.INVISIBLE);

        if ("alipay".equals(channel)) {
            icon.setBackgroundResource(ResourceUtil.getDrawableId(context,
                    "pay_other_alipay_icon"));

            title.setText("支付宝");
            // Returning here leaves the base price set above untouched, so a non-discounted alipay
            // row never shows a discount label.
            if (!isDiscount || "1.00".equals(alipayDiscount)) {
                return;
            }
            price.setText("\u00a5 "
                    + StringUtils.discoutPrice(paymentInfo.getPrice(),
                    alipayDiscount));
            discount.setText(StringUtils.changeDiscontName(alipayDiscount));
            discount.setVisibility(View.VISIBLE);
        } else if ("tencentmm".equals(channel)) {
            icon.setBackgroundResource(ResourceUtil.getDrawableId(context,
                    "pay_other_tencentmm_icon"));

            title.setText("微信支付");
            if (!isDiscount || "1.00".equals(tencentmmDiscount)) {
                return;
            }
            price.setText("\u00a5 "
                    + StringUtils.discoutPrice(paymentInfo.getPrice(),
                    tencentmmDiscount));
            discount.setText(StringUtils.changeDiscontName(tencentmmDiscount));
            discount.setVisibility(View.VISIBLE);
        } else if ("phone_sms".equals(channel)) {
            icon.setBackgroundResource(ResourceUtil.getDrawableId(context,
                    "pay_other_message_icon"));
            title.setText("话费支付");
        } else if ("quickpay".equals(channel)) {
            // These three channels never show a price, whatever the discount state.
            price.setVisibility(View.INVISIBLE);
            icon.setBackgroundResource(ResourceUtil.getDrawableId(context,
                    "pay_other_quickpay_icon"));

            title.setText("一键支付");
        } else if ("gamecard".equals(channel)) {
            price.setVisibility(View.INVISIBLE);
            icon.setBackgroundResource(ResourceUtil.getDrawableId(context,
                    "pay_other_gamecard_icon"));

            title.setText("游戏卡");
        } else if ("yeepay".equals(channel)) {
            price.setVisibility(View.INVISIBLE);
            icon.setBackgroundResource(ResourceUtil.getDrawableId(context,
                    "pay_other_yeepay_icon"));
            title.setText("充值卡");

        }
    }

    /**
     * View references for one payment row, filled by bindPayItemHolder.
     */
    class PayItemHolder {
        ImageView icon;
        TextView title;
        TextView discount;
        TextView price;
        RelativeLayout container;
    }

    /**
     * Makes the parental guardianship link inside the given container visible and gives it touch
     * and click listeners that both hold this view; the container differs by orientation.
     */
    private void setupGuardianLink(RelativeLayout view) {

        parentsLinkView = (TextView) view
                .findViewById(findResId("dk_tv_link_parents_guardianship"));

        parentsLinkView.setVisibility(View.VISIBLE);
        parentsLinkView.setOnTouchListener(new ColorTouchListener(this));

        parentsLinkView.setOnClickListener(new GuardianClickListener(this));

    }



    /**
     * Holder-based variant of bindPayItem. Whenever isDiscount is true it shows the base price on
     * every row, then the alipay and tencentmm branches replace it with discoutPrice using that
     * channel's string, without checking it against "1.00".
     */
    private void bindPayItemHolder(String channel, PayItemHolder holder) {


        if (isDiscount) {

            holder.price.setText("\u00a5 " + paymentInfo.getPrice());
            holder.price.setVisibility(View.VISIBLE);
        }
        holder.discount.setVisibility(View.INVISIBLE);

        if ("alipay".equals(channel)) {
            holder.icon.setBackgroundResource(ResourceUtil.getDrawableId(context,
                    "pay_other_alipay_icon"));

            holder.title.setText("支付宝");
            if (!isDiscount) {
                return;
            }

            holder.price.setText("\u00a5 "
                    + StringUtils.discoutPrice(paymentInfo.getPrice(),
                    alipayDiscount));
            holder.discount.setText(StringUtils
                    .changeDiscontName(alipayDiscount));
            holder.discount.setVisibility(View.VISIBLE);

        } else if ("tencentmm".equals(channel)) {
            holder.icon.setBackgroundResource(ResourceUtil.getDrawableId(context,
                    "pay_other_tencentmm_icon"));

            holder.title.setText("微信支付");
            if (!isDiscount) {
                return;
            }

            holder.price.setText("\u00a5 "
                    + StringUtils.discoutPrice(paymentInfo.getPrice(),
                    tencentmmDiscount));
            holder.discount.setText(StringUtils
                    .changeDiscontName(tencentmmDiscount));
            holder.discount.setVisibility(View.VISIBLE);
        } else if ("phone_sms".equals(channel)) {
            holder.icon.setBackgroundResource(ResourceUtil.getDrawableId(context,
                    "pay_other_message_icon"));
            holder.title.setText("话费支付");
        } else if ("quickpay".equals(channel)) {
            holder.icon.setBackgroundResource(ResourceUtil.getDrawableId(context,
                    "pay_other_quickpay_icon"));

            holder.title.setText("一键支付");
        } else if ("gamecard".equals(channel)) {
            holder.icon.setBackgroundResource(ResourceUtil.getDrawableId(context,
                    "pay_other_gamecard_icon"));

            holder.title.setText("游戏卡");
        } else if ("yeepay".equals(channel)) {
            holder.icon.setBackgroundResource(ResourceUtil.getDrawableId(context,
                    "pay_other_yeepay_icon"));
            holder.title.setText("充值卡");

        }
    }

    /**
     * Splits the methods into a "recent" section and an "other" section. extractRecentPayMethod
     * removes the recent method from title, so the other section never repeats it. With no recent
     * method, the recent section is hidden and the other section's header changes.
     */
    private void setupPayMethodLayouts(List<String> title) {

        recentPayText = (TextView) findViewById(findResId("dkTxtRecentPaymethod"));
        otherPayMethodText = (TextView) findViewById(findResId("dkTxtOtherPaymethod"));
        recentPayLayout = (LinearLayout) findViewById(findResId("pay_recent_linearlayout"));
        otherPayLayout = (LinearLayout) findViewById(findResId("pay_other_linearlayout"));
        otherPayLayout.setVisibility(View.VISIBLE);

        recentPayTable = (TableLayout) findViewById(findResId("pay_recent_tablelayout"));
        otherPayTable = (TableLayout) findViewById(findResId("pay_other_tablelayout"));
        List<String> recentTitle = new ArrayList<String>();
        extractRecentPayMethod(recentTitle, title);

        if(recentTitle.isEmpty()){
            recentPayLayout.setVisibility(View.GONE);
            otherPayMethodText.setText("选择支付方式");
        }else{
            fillPayItems(recentTitle, recentPayLayout);
        }
        fillPayItems(title, otherPayLayout);
    }

    /**
     * Binds the row slots include_id1, include_id2, and so on inside the layout, so the layout
     * must contain at least title.size() slots. Example: [alipay, gamecard] binds include_id1 to
     * pay_other_alipay_icon and channel_alipay, and include_id2 to the gamecard resources.
     */
    private void fillPayItems(List<String> title, LinearLayout layout) {

        for (int i = 1; i <= title.size(); i++) {
            String channel = title.get(i - 1);
            View rl = layout
                    .findViewById(ResourceUtil.getId(mContext, "include_id" + (i)));

            // The slot is made visible before the resource check, so a channel whose drawable or
            // string id resolves to 0 leaves a visible but unbound slot.
            rl.setVisibility(View.VISIBLE);
            int imgResId = ResourceUtil.getDrawableId(mContext, "pay_other_" + channel
                    + "_icon");
            int nameResId = ResourceUtil
                    .getStringId(mContext, "channel_" + channel);
            if (imgResId == 0 || nameResId == 0)
                continue;
            ImageView iv = (ImageView) rl.findViewById(ResourceUtil.getId(mContext,
                    "item_img"));
            iv.setImageResource(imgResId);
            TextView name = (TextView) rl.findViewById(ResourceUtil.getId(mContext,
                    "item_name"));
            name.setText(nameResId);

            Button bt = (Button) rl
                    .findViewById(ResourceUtil.getId(mContext, "item_main"));

            // The channel key travels as the button tag; onClick dispatches on it.
            bt.setTag(channel);
            bt.setOnClickListener(this);
            // Without the WeChat app the tencentmm row stays listed but gets the disabled icon and
            // stops accepting clicks.
            if(!AppInstallUtil.isWechatAvailable(mContext)&&"tencentmm".equals(channel)){
                iv.setImageResource(ResourceUtil.getDrawableId(mContext,"pay_other_tencentmm_icon_unable"));
                bt.setClickable(false);
            }

        }
    }

    /**
     * Builds TableRows of two cells, or three in landscape; "columns" actually counts rows.
     * Example: 5 channels in portrait give 5/2+1 = 3 rows of 2, 2 and 1 cells; in landscape 5/3+1
     * = 2 rows of 3 and 2.
     */
    private void fillPayTable(List<String> title, TableLayout layout) {
        TableRow layout_r;
        int screentype;

        screentype = DKSingleSDKSettings.SCREEN_ORIENT;

        int columnScales = 2;
        if(screentype==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            columnScales = 3;
        int columns = title.size() % columnScales == 0 ? title.size()
                / columnScales : title.size() / columnScales + 1;
        for (int i = 0; i < columns; i++) {

            layout_r = new TableRow(mContext);
            int size1 = (title.size()) - i * columnScales > columnScales ? columnScales
                    : (title.size()) - i * columnScales;
            for (int j = 0; j < size1; j++) {
                String channel = title.get(j + i * columnScales);
                // 表格布局
                View rl = LayoutInflater.from(mContext).inflate(
                        ResourceUtil.getLayoutId(mContext, "dk_new_payment_item"), null, false);

                int imgResId = ResourceUtil.getDrawableId(mContext, "pay_other_" + channel
                        + "_icon");
                int nameResId = ResourceUtil.getStringId(mContext, "channel_"
                        + channel);
                // A cell whose icon or name resource is missing is still added to the row, but
                // without tag or listener.
                if (imgResId != 0 && nameResId != 0) {
                    ImageView iv = (ImageView) rl.findViewById(ResourceUtil
                            .getId(mContext, "item_img"));
                    iv.setImageResource(imgResId);
                    TextView name = (TextView) rl.findViewById(ResourceUtil.getId(
                            mContext, "item_name"));
                    name.setText(nameResId);

                    Button bt = (Button) rl.findViewById(ResourceUtil.getId(mContext,
                            "item_main"));

                    bt.setTag(channel);
                    bt.setOnClickListener(this);
                }

                layout_r.addView(rl);
            }

            layout.addView(layout_r);
        }

    }

    /**
     * Moves the channel that last succeeded, stored under "share_last_thirdpay_success", from
     * title into current. At most one entry moves, and a stored value that matches no entry leaves
     * both lists unchanged.
     */
    private void extractRecentPayMethod(List<String> current, List<String> title) {

        String lastPayMethod = PrefsStore.getInstance(mContext).getString("share_last_thirdpay_success");
        if (!"".equals(lastPayMethod)) {

            String specialOne = null;
            for (String payMethod : title) {
                if (payMethod.equals(lastPayMethod)) {
                    specialOne = payMethod;
                    break;
                }
            }
            if (specialOne != null) {
                current.add(specialOne);
                title.remove(specialOne);
            }
        }
    }

    /**
     * Entry point for a tapped cashier row. Without network every channel except phone_sms is
     * refused with a toast, throttled to one per two seconds. API 24 and later gets a plain Toast,
     * older releases a 4-second CustomToast with its own layout.
     */
    final void onPayMethodSelected(String channel) {

        if ((!NetChecker.isNetworkAvailable()) && !"phone_sms".equals(channel)) {

            if(!ClickThrottle.isFastClick(1000 * 2)){
                if (Build.VERSION.SDK_INT >= 24) {
                    Toast.makeText(mContext, "无网络连接，请连接网络后再操作", Toast.LENGTH_SHORT).show();
                } else {

                    CustomToast toast = new CustomToast();
                    toast.setup(mContext, "无网络连接，请连接网络后再操作", 1000 * 4);
                    View toastView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "dk_networktoast"), null);
                    toast.setView(toastView);

                    toast.show();

                }
            }

            return;
        }
        // alipay and tencentmm taps within two seconds of the previous fast-click check are
        // dropped so a double tap cannot start two payments.
        if ("alipay".equals(channel)) {
            if (!ClickThrottle.isFastClick(1000 * 2)) {
                StatisticsManager.getInstance().record(Constants.STAT_PAY_ALIPAY,
                        "", "", 1);
                MTAReportUtil.getInstance(containerActivity).reportKVEvent("pay_alipayquick");

                goAlipayPay();
            }
        } else if ("tencentmm".equals(channel)) {
            if (!ClickThrottle.isFastClick(1000 * 2)) {
                MTAReportUtil.getInstance(containerActivity).reportKVEvent("pay_wechat");
                StatisticsManager.getInstance().record(Constants.STAT_PAY_TENCENTMM,
                        "", "", 1);
                goTencentmmPay();
            }
        } else if ("phone_sms".equals(channel)) {
            StatisticsManager.getInstance().record(Constants.STAT_PAY_SMS, "",
                    "", 1);
            MTAReportUtil.getInstance(AppManager.getInstance().getReporter().getActivity()).reportKVEvent("pay_sms_pay");
            // The SMS screen receives the original Intent plus the current channel value, so the
            // item and carrier data travel with it.
            intent.putExtra("channel_view_value", channelValue);

            AppManager.getInstance().getReporter().getActivity()
                    .showView(ViewType.VT_PayMainSMSView, intent);

        } else if ("quickpay".equals(channel)) {
            StatisticsManager.getInstance().record(Constants.STAT_PAY_QUICKPAY,
                    "", "", 1);

            payByQuickpay();

        } else if ("gamecard".equals(channel)) {
            MTAReportUtil.getInstance(containerActivity).reportKVEvent("pay_gamecard");

            StatisticsManager.getInstance().record(Constants.STAT_PAY_GAMECARD,
                    "", "", 1);
            requestRechargeCardList();

        } else if ("yeepay".equals(channel)) {
            StatisticsManager.getInstance().record(Constants.STAT_PAY_YEEPAY,
                    "", "", 1);
            AppManager.getInstance().getReporter().getActivity()
                    .showView(ViewType.VT_PayMainPrepaidCardView, props);

        }
    }

    /**
     * Builds the cashier list of third-party methods. The list is filtered by support, WeChat
     * availability and the prepaid-card flag, discounts are resolved, the order is cached for
     * offline use, and up to three rows are bound. Because it inflates a ViewStub, it can run only
     * once per view instance; a second inflate of the same stub throws.
     */
    private void showThirdPayView() {
        StatisticsManager.getInstance().record(
                "page_enter_statistics", "", "",
                6);
        StatisticsManager.getInstance().record("cashier_show",
                "", "", 1);
        initHeader();

        initBody();
        headerHintView.setVisibility(View.GONE);
        headerView.setVisibility(View.GONE);
        parentsLinkView.setVisibility(View.GONE);

        availableMethods = new ArrayList<String>();

        // Keeps payMethods order while dropping phone_sms and anything unsupported. Example:
        // payMethods [phone_sms, alipay, yeepay, tencentmm] with supported [tencentmm, alipay]
        // gives [alipay, tencentmm].
        List<String> nonSmsMethods = new ArrayList<String>();
        try {
            for (String payMethod : payMethods) {
                if (!"phone_sms".equals(payMethod)) {
                    nonSmsMethods.add(payMethod);
                }
            }

            nonSmsMethods.retainAll(allThirdPayMethods);
            availableMethods = nonSmsMethods;
        } catch (Exception e) {
            e.printStackTrace();
        }

        logger.debug("allThirdPayMethods:"+allThirdPayMethods);
        logger.debug("retainAll:"+availableMethods);


        alipayDiscount = ThirdPaySupportStore.getInstance(mContext).getAlipayDiscount();
        tencentmmDiscount = ThirdPaySupportStore.getInstance(mContext).getTencentDiscount();
        // Missing discounts, or no network, fall back to "1.00", so offline prices are always
        // shown undiscounted.
        if(!StringUtils.haveContent(alipayDiscount) || !NetChecker.isNetworkAvailable()){
            alipayDiscount="1.00";
        }
        if(!StringUtils.haveContent(tencentmmDiscount)||!NetChecker.isNetworkAvailable()){
            tencentmmDiscount="1.00";
        }
        isDiscount = false;

        logger.debug("alipayDiscount:"+alipayDiscount+" tencentmmDiscount"+tencentmmDiscount);
        if (!"1.00".equals(alipayDiscount) || !"1.00".equals(tencentmmDiscount)) {
            isDiscount = true;
        }

        // Prepaid cards are offered only when the channel value allows them.
        if (!channelValue.isFlagShowYeeCard() && availableMethods.contains("yeepay")) {
            availableMethods.remove("yeepay");
        }

        if(!AppInstallUtil.isWechatAvailable(mContext)&&availableMethods.contains("tencentmm")){
            availableMethods.remove("tencentmm");
        }

        setThirdPay(true);

        // cache the pay method order for use without network
        if(NetChecker.isNetworkAvailable()) {
            // Stored as a comma-joined string with a trailing comma, e.g. [alipay, gamecard]
            // becomes "alipay,gamecard,". It is written only while online, so the last online
            // order survives.
            StringBuilder sb = new StringBuilder();
            for (String s : availableMethods) {
                sb.append(s).append(",");
            }
            String paymethod = sb.toString();
            logger.debug("sequence_nonet:" + paymethod);
            PrefsStore.getInstance(context).putString("sequence_nonet", paymethod);
        }

        logger.debug("retainAll:"+availableMethods);



        smsTipStub = (ViewStub) findViewById(findResId("dkPayThirdPart"));
        smsTipStub.inflate();



        if (DKSingleSDKSettings.SCREEN_ORIENT == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {

            headerHintView.setVisibility(View.GONE);
        }

        goodsNameText = (TextView) findViewById(findResId("dkTxtGoodsName"));
        goodsPriceText = (TextView) findViewById(findResId("dkTxtGoodsPrice"));
        loadMoreText=(TextView) findViewById(findResId("loadmore"));
        phoneLayout=(RelativeLayout) findViewById(findResId("phone"));
        phone2Layout=(RelativeLayout) findViewById(findResId("phone2"));
        discountLayout=(RelativeLayout) findViewById(findResId("pay_discount_layout"));
        RelativeLayout parent;

        // In landscape the guardian link lives in rl_linkParent and phone2 is hidden; in portrait
        // phone2 hosts it.
        if (DKSingleSDKSettings.SCREEN_ORIENT == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            phone2Layout.setVisibility(View.GONE);
            linkParentLayout = (RelativeLayout) findViewById(findResId("rl_linkParent"));
            parent=linkParentLayout;
        }else{
            parent=phone2Layout;
        }

        setupGuardianLink(parent);

        findViewById(findResId("pay1"));
        findViewById(findResId("pay2"));
        findViewById(findResId("pay3"));
        View rl4=findViewById(findResId("pay4"));
        View rl5=findViewById(findResId("pay5"));
        View rl6=findViewById(findResId("pay6"));
        // With up to three methods every one gets a row: the first takes the top background, and
        // the last takes the bottom one only when there are at least two. Example: 2 methods gives
        // pay1 top and pay2 bottom; 1 method gives pay1 top only.
        if(availableMethods.size()<=3){
            loadMoreText.setVisibility(View.GONE);
            for(int i=1; i<=availableMethods.size(); i++){
                View rl=findViewById(findResId("pay"+i));
                if(i==1)
                    rl.setBackgroundResource(ResourceUtil.getDrawableId(context,"btn_background_pay_selector_top"));
                if(i!=1&&i==availableMethods.size())
                    rl.setBackgroundResource(ResourceUtil.getDrawableId(context,"btn_background_pay_selector_bottom"));
                bindPayItem(rl,availableMethods.get(i-1));

                rl.setOnClickListener(new PayMethodItemClickListener(this,i-1));
            }
        }else{
            // With more than three methods only the first three are bound here; rows pay4 to pay6
            // go to the expand listener.
            for(int i=1; i<=3; i++){
                View rl=findViewById(findResId("pay"+i));
                if(i==1)
                    rl.setBackgroundResource(ResourceUtil.getDrawableId(context,"btn_background_pay_selector_top"));
                bindPayItem(rl,availableMethods.get(i-1));

                rl.setOnClickListener(new PayMethodItemClickListener(this,i-1));
            }
        }
        loadMoreText.setOnClickListener(new ExpandToggleClickListener(this, rl4, rl5, rl6));
        if (props != null) {
            goodsNameText.setText(props.getTitle());
            // The price text in the layout acts as a format string into which the item price is
            // substituted.
            goodsPriceText.setText(String.format(goodsPriceText.getText()
                    .toString(), props.getPrice()));
        }

        otherPayMethodText = (TextView) findViewById(findResId("dkTxtOtherPaymethod"));
        otherPayMethodText.setText("选择支付方式");
    }

    /**
     * Hides this view without pushing it on the view stack, then dispatches ET_GOCPWoShopView with
     * the order and the channel value.
     */
    private void goCPWoShop() {

        setShow(false);


        setAddViewStack(false);
        PayChannelHolder holder = new PayChannelHolder();
        holder.setOrder(paymentInfo);
        holder.setChannelValue(channelValue);

        AppManager
                .getInstance()
                .getReporter()
                .getActivity()
                .dispatchEvent(
                        mViewType,
                        EventType.ET_GOCPWoShopView,
                        holder, getViewId());

    }

    /**
     * Restored-path entry. For VT_PayMainOtherView it resumes the last channel if that channel is
     * still supported and exits otherwise. The SMS, CP WoShop and WoRead types get either the mdo
     * confirmation dialog or the SMS pane, and VT_PayYBKView gets the SMS pane. Any other type
     * ends after the header and body are set up.
     */
    private void showByViewType() {

        logger.debug("DKPaycenterMainView viewType = " + mViewType);
        StatisticsManager.getInstance().record(
                "page_enter_statistics", "", "",
                5);
        mainViewLayout = (LinearLayout) findViewById(findResId("dkMainViewLayout"));
        initHeader();
        initBody();

        parentsLinkView.setVisibility(View.VISIBLE);
        paymentInfo.setPayChannel(channelValue
                .getPayChannel());


        if (mViewType == ViewType.VT_PayMainOtherView) {
            if(allThirdPayMethods!=null && allThirdPayMethods.contains(lastPayMethod)) {
                if ("alipay".equals(lastPayMethod)) {
                    // Every resume branch hides this view and keeps it off the view stack before
                    // leaving, so going back skips this screen.
                    setShow(false);


                    setAddViewStack(false);
                    payByAlipay();

                } else if ("quickpay".equals(lastPayMethod)) {
                    setShow(false);


                    setAddViewStack(false);
                    StatisticsManager.getInstance().record(Constants.STAT_PAY_QUICKPAY,
                            "", "", 1);
                    payByQuickpay();

                } else if ("tencentmm".equals(lastPayMethod)) {
                    setShow(false);

                    setAddViewStack(false);
                    paymentInfo.setPayChannel("tencentmm");
                    payByTencentmm();

                } else if ("quickpay".equals(lastPayMethod)) {
                    setShow(false);

                    setAddViewStack(false);
                    StatisticsManager.getInstance().record(Constants.STAT_PAY_QUICKPAY,
                            "", "", 1);
                    payByQuickpay();
                } else if ("gamecard".equals(lastPayMethod)) {
                    setShow(false);

                    setAddViewStack(false);
                    MTAReportUtil.getInstance(containerActivity).reportKVEvent("pay_gamecard");
                    StatisticsManager.getInstance().record(Constants.STAT_PAY_GAMECARD,
                            "", "", 1);

                    requestRechargeCardList();
                } else if ("yeepay".equals(lastPayMethod) && channelValue.isFlagShowYeeCard()) {
                    setShow(false);

                    setAddViewStack(false);
                    StatisticsManager.getInstance().record(Constants.STAT_PAY_YEEPAY,
                            "", "", 1);
                    AppManager.getInstance().getReporter().getActivity()
                            .showView(ViewType.VT_PayMainPrepaidCardView, props);
                } else {
                    exitPayView();
                }
            }else{
                exitPayView();
            }

        } else if (mViewType == ViewType.VT_PayMainSMSView || mViewType == ViewType.VT_PayCPWoShopView || mViewType == ViewType.VT_PayWoReadView) {
            // The "mdo" and "cm_zmzf" channels use the in-page confirmation dialog; every other
            // channel uses the SMS tip pane.
            if("mdo".equals(channelValue.getPayChannel())||"mdo".equals(channelValue.getPayChannel())||"cm_zmzf".equals(channelValue.getPayChannel())) {
                paymentInfo.setPayChannel(channelValue
                        .getPayChannel());
                showMdoConfirmDialog();
            }
            else{
                paymentInfo.setPayChannel(channelValue
                        .getPayChannel());

                showSmsPayView();
            }

        }else if(mViewType == ViewType.VT_PayYBKView){
            paymentInfo.setPayChannel(channelValue
                    .getPayChannel());

            showSmsPayView();
        }
    }

    /**
     * Closes this screen through the container activity, without putting it on the view stack,
     * after marking it hidden.
     */
    private void exitPayView() {
        Intent intent = new Intent();
        intent.putExtra("cp_to_bridetra_data", props);
        intent.putExtra("channel_view_value", channelValue);

        setShow(false);


        setAddViewStack(false);

        AppManager.getInstance().getReporter().getActivity().finishView(false);

    }

    /**
     * Inflates the SMS tip pane (again a single-use ViewStub), fills item, game and price texts
     * from layout format strings, and shows the detected carrier's icon and label. An unrecognised
     * carrier leaves the dropdown's default content.
     */
    private void showSmsPayView() {
        StatisticsManager.getInstance().record("sms_show",
                "", "", 1);
        if (DKSingleSDKSettings.SCREEN_ORIENT == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setThinFlag(true);
        }
        isSmsShown = true;

        smsTipStub = (ViewStub) findViewById(findResId("dkPaySMSTip"));
        smsTipStub.inflate();

        goodsNameText = (TextView) findViewById(findResId("dkTxtGoodsName"));
        gameNameText = (TextView) findViewById(findResId("dkTxtGameName"));
        goodsPriceText = (TextView) findViewById(findResId("dkTxtGoodsPrice"));
        warningText = (TextView) findViewById(findResId("dkTxtWarning"));
        confirmButton = (Button) findViewById(findResId("dkBtnConfirmPay"));
        // The confirm tap is handled by onClick, which picks the event from mViewType.
        confirmButton.setOnClickListener(this);

        if (props != null) {
            goodsNameText.setText(props.getTitle());
            gameNameText.setText(CommonUtil.getGameName(mContext));
            goodsPriceText.setText(String.format(goodsPriceText.getText()
                    .toString(), props.getPrice()));
            warningText.setText(String.format(warningText.getText().toString(),
                    props.getPrice()));
        }

        dropdownView = findViewById(findResId("dk_pay_dropdown"));

        dropdownView
                .setBackgroundResource(ResourceUtil.getDrawableId(mContext, "new_bg_popup1"));

        CarrierUtil.Carrier carrier = CarrierUtil.getCarrier(mContext);
        if (CarrierUtil.Carrier.ChinaMobile == carrier) {
            ((ImageView) dropdownView.findViewById(findResId("dropdown_iv")))
                    .setImageResource(ResourceUtil.getDrawableId(mContext, "pay_sms_cm_icon"));
            ((TextView) dropdownView.findViewById(findResId("dropdown_tv")))
                    .setText(mContext.getString(ResourceUtil.getStringId(mContext,
                            "dk_payment_sms_cm")));
        } else if (CarrierUtil.Carrier.ChinaTelcom == carrier) {
            ((ImageView) dropdownView.findViewById(findResId("dropdown_iv")))
                    .setImageResource(ResourceUtil.getDrawableId(mContext, "pay_sms_ct_icon"));
            ((TextView) dropdownView.findViewById(findResId("dropdown_tv")))
                    .setText(mContext.getString(ResourceUtil.getStringId(mContext,
                            "dk_payment_sms_ct")));
        } else if (CarrierUtil.Carrier.ChinaUnicom == carrier) {
            ((ImageView) dropdownView.findViewById(findResId("dropdown_iv")))
                    .setImageResource(ResourceUtil.getDrawableId(mContext, "pay_sms_cu_icon"));
            ((TextView) dropdownView.findViewById(findResId("dropdown_tv")))
                    .setText(mContext.getString(ResourceUtil.getStringId(mContext,
                            "dk_payment_sms_cu")));
        }

        dropdownView.findViewById(findResId("dropdown_arrow_iv")).setVisibility(
                View.GONE);

        new OtherPayClickListener(this);
    }

    /**
     * Shows the confirmation pane with a text built from the game name, item title and price;
     * props must be non-null. The left button is hidden and the right one becomes the confirm
     * button handled by onClick.
     */
    private void showMdoConfirmDialog() {
        StatisticsManager.getInstance().record("mdo_show", "", "", 1);

        if (DKSingleSDKSettings.SCREEN_ORIENT == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setThinFlag(true);
        }
        parentsLinkView.setVisibility(View.GONE);
        headerHintView.setVisibility(View.GONE);

        findViewById(ResourceUtil.getId(mContext, "dk_pay_dialog_pane"))
                .setVisibility(View.VISIBLE);

        TextView goodsTextView = (TextView) findViewById(ResourceUtil.getId(mContext,
                "dk_dialog_tv_main"));

        goodsTextView.setText(String.format(
                "     您将购买    \"%s\"  %s,信息费%s元,需要发送一条短信%s元/条(不含通信费),是否确认？",
                CommonUtil.getGameName(mContext), props.getTitle(),
                props.getPrice(), props.getPrice()));

        goodsTextView.setGravity(Gravity.NO_GRAVITY);
        findViewById(ResourceUtil.getId(mContext, "dk_dialog_btn1")).setVisibility(
                View.GONE);
        confirmButton = (Button) findViewById(ResourceUtil.getId(mContext,
                "dk_dialog_btn2"));
        confirmButton.setText("确认");

        confirmButton.setOnClickListener(this);

    }

    /**
     * Shows a loading message, then posts the quick-pay binding parameters with request code 135;
     * QuickPayCallback holds this view for the reply.
     */
    private void requestQuickpayBindingList() {

        AppManager.getInstance().getReporter().getActivity()
                .showLoading("正在载入,请稍等...");
        String param = JsonBuilder.getInstance().buildQuickpayBindingParams();

        String url = "https://gamesdk.sdkvendor.example/standalone/getQuickpayBindinglist";
        HttpClient2 hc = HttpClient2.getInstance();

        hc.request(url,
                135,
                param,
                new QuickPayCallback(this));

    }

    /**
     * Fills the customer-service phone line of the given phone layout (phone or phone2).
     */
    void showPhoneNum(RelativeLayout layout) {
        TextView phoneText = (TextView) layout.findViewById(findResId("tv_customer_number"));
        phoneText.setText(mContext.getString(ResourceUtil.getStringId(mContext, "dk_payemnt_dialog_cc")));
    }

    private View dropdownView;

    /**
     * The test is true for every view type except VT_PayCMGBView, so only that type starts
     * SmsViewRunnable on a new thread; all others forward the Intent to the SMS screen.
     */
    public void switchToSmsPay() {
        if (!(mViewType == ViewType.VT_PayCMGBView || mViewType == ViewType.VT_PayCMMMView) || mViewType != ViewType.VT_PayCMGBView ) {

            intent.putExtra("channel_view_value", channelValue);
            AppManager.getInstance().getReporter().getActivity()
                    .showView(ViewType.VT_PayMainSMSView, intent);
        } else {
            new Thread(new SmsViewRunnable(this)).start();

        }
    }

    /**
     * Builds a fresh order with status "0" and the current time; subject and product name both
     * take the item title.
     */
    public void initOrderInfo(GamePropsInfo _cpPropsInfo) {
        paymentInfo = new OrderInfo(mContext);
        paymentInfo.setPrice(_cpPropsInfo.getPrice());
        paymentInfo.setProductName(_cpPropsInfo.getTitle());
        paymentInfo.setPropsId(_cpPropsInfo.getPropsId());
        paymentInfo.subject = _cpPropsInfo.getTitle();
        paymentInfo.userData = _cpPropsInfo.getUserdata();
        paymentInfo.setStatus("0");
        paymentInfo.createTime = System
                .currentTimeMillis();

    }

    /**
     * Rereads the WeChat discount without the offline fallback used in showThirdPayView and can
     * only raise isDiscount, never clear it.
     */
    public void payByTencentmm() {
        setShow(false);


        setAddViewStack(false);
        tencentmmDiscount = ThirdPaySupportStore.getInstance(mContext).getTencentDiscount();
        if (!"1.00".equals(tencentmmDiscount) && StringUtils.haveContent(tencentmmDiscount)) {
            isDiscount = true;
        }
        logger.debug("tencentmmDiscount:"+tencentmmDiscount+" isDiscount:"+isDiscount);
        goTencentmmPay();
    }

    /**
     * Same pattern as payByTencentmm, but for the alipay discount.
     */
    public void payByAlipay() {
        setShow(false);


        setAddViewStack(false);
        alipayDiscount = ThirdPaySupportStore.getInstance(mContext).getAlipayDiscount();
        if (!"1.00".equals(alipayDiscount) && StringUtils.haveContent(alipayDiscount)) {
            isDiscount = true;
        }
        goAlipayPay();

    }

    /**
     * Builds a copy of paymentInfo so the discounted price goes to the WeChat flow without
     * changing the stored order. The channel name comes from the "tencentpay_name" preference,
     * defaulting to "tencentmm".
     */
    public void goTencentmmPay() {

        String payMethod = PrefsStore.getInstance(context).getStringOrDefault("tencentpay_name", "tencentmm");
        paymentInfo.setPayChannel(payMethod);
        OrderInfo local_paymentInfo = new OrderInfo(
                context);
        local_paymentInfo.setPayChannel(paymentInfo
                .payChannel);
        local_paymentInfo.setOrderId(paymentInfo
                .orderId);
        local_paymentInfo.setPropsId(paymentInfo
                .propsId);
        local_paymentInfo.subject = paymentInfo
                .subject;
        local_paymentInfo.setProductName(paymentInfo
                .productName);
        local_paymentInfo.userData = paymentInfo
                .userData;
        local_paymentInfo.setPrice(paymentInfo
                .price);
        local_paymentInfo.setOriginalPrice(paymentInfo
                .getPrice());

        // isDiscount may have been set by the alipay discount alone; the tencentmm string is still
        // used here, and "1.00" then passes through discoutPrice.
        if (isDiscount) {
            local_paymentInfo.setPrice(StringUtils.discoutPrice(local_paymentInfo.getPrice(),
                    tencentmmDiscount));
        }

        if (!"1.00".equals(tencentmmDiscount) && StringUtils.haveContent(tencentmmDiscount)) {
            // The tag keeps the digits after the first dot: "0.85" becomes "DK85DK". A string with
            // no dot gives indexOf -1, so the whole string is kept.
            String discount = tencentmmDiscount.substring(tencentmmDiscount.indexOf(".") + 1);
            local_paymentInfo.discountTag = "DK" + discount + "DK";
        }

        AppManager
                .getInstance()
                .getReporter()
                .getActivity()
                .dispatchEvent(
                        mViewType,
                        EventType.ET_GOTencentMMView,
                        local_paymentInfo, getViewId());

    }

    /**
     * Applies the alipay discount in place on paymentInfo and dispatches it with channel "alipay".
     */
    public void goAlipayPay() {

        AppManager.getInstance().getReporter().getActivity()
                .showLoading("正在加载中...");
        // originalPrice is captured only once, so repeated calls discount from the original price.
        // Example: price "10.00" is saved as the original, and every later call computes
        // discoutPrice("10.00", alipayDiscount) rather than discounting the already-reduced price.
        if (paymentInfo.originalPrice == null) paymentInfo.setOriginalPrice(paymentInfo.getPrice());
        if (isDiscount) {
            paymentInfo
                    .setPrice(StringUtils.discoutPrice(paymentInfo.originalPrice, alipayDiscount));
        }

        if (!"1.00".equals(alipayDiscount) && StringUtils.haveContent(alipayDiscount)) {
            String discount = alipayDiscount.substring(alipayDiscount.indexOf(".") + 1);
            paymentInfo.discountTag = "DK" + discount + "DK";
        }

        paymentInfo.setPayChannel("alipay");
        AppManager
                .getInstance()
                .getReporter()
                .getActivity()
                .dispatchEvent(
                        mViewType,
                        EventType.ET_GOAlipayView,
                        paymentInfo, getViewId());

    }

    public void payByQuickpay() {
        requestQuickpayBindingList();
    }

    /**
     * Main entry. It reads the extras, builds the order and channel value, sets mViewType and
     * inflates the main layout, then goes to the restored path or the fresh one.
     */
    @Override
    public void initWithData(Object data) {

        intent = ((Intent) data);
        props = (GamePropsInfo) intent
                .getParcelableExtra("cp_to_bridetra_data");

        mdoData = intent
                .getParcelableExtra("cm_mdo_data");

        payMethod = intent.getStringExtra("PAYMETHOD");


        ybkData = intent.getParcelableExtra("cm_ybk_data");

        initOrderInfo(props);
        allThirdPayMethods = ThirdPaySupportStore.getInstance(mContext).getSupportedChannels();

        logger.debug("isStill:"+isStill+"   needload:"+ containerActivity.needLoad);
        if (isStill) {
            channelValue = (PayChannelViewValue) intent.getSerializableExtra("channel_view_value");

            // needLoad is one-shot: it is cleared here, so only this load uses the last order's
            // channel in PayViewSelectorExt; later loads use the plain selector.
            if(containerActivity.needLoad){
                lastPayMethod=containerActivity.lastOrderStatus.channel;

                containerActivity.needLoad=false;


                PayViewSelectorExt selector = new PayViewSelectorExt();
                channelValue = selector.buildPayView(props.getPropsId(), props.getPrice(), mdoData, ybkData, props.getThirdPay(),AppManager.getInstance().getReporter().getActivity().lastOrderStatus.getChannel());
                logger.debug("channelViewValue2:" +channelValue+" lastOrderStatus chanle: "+AppManager.getInstance().getReporter().getActivity().lastOrderStatus.getChannel());
            }else {
                PayViewSelector selector = new PayViewSelector();
                channelValue = selector.buildPayView(props.getPropsId(), props.getPrice(), mdoData, ybkData, props.getThirdPay());
            }

        } else {
            PayViewSelector selector = new PayViewSelector();
            channelValue = selector.buildPayView(props.getPropsId(), props.getPrice(), mdoData, ybkData, props.getThirdPay());
            // Only this path records the method order, which showThirdPayView needs.
            payMethods = selector.getPayOrderSequence();
        }

        mViewType = channelValue.getViewType();

        if(ViewType.VT_PayMainOtherView==mViewType){
            logger.debug("短信不支持");
            smsSupported = false;
        }

        if(ViewType.VT_PayCPWoShopView==mViewType){
            logger.debug("短信不支持");
            smsSupported = false;
        }
        logger.debug("channelViewValue.():"+channelValue);
        // The whole screen is inflated into mShowView before any findViewById lookups below.
        mShowView = (ViewGroup) View.inflate(mContext,
                ResourceUtil.getLayoutId(mContext, "dk_new_main_payview"), null);

        hintContainer = (RelativeLayout) mShowView.findViewById(ResourceUtil.getId(mContext,"hintContainer"));

        mainViewLayout = (LinearLayout) findViewById(findResId("dkMainViewLayout"));

        logger.debug("payMethod:" + payMethod);

        flag = PrefsStore.getInstance(context).getBoolean("flag");

        if (!NetChecker.isNetworkAvailable()) {
            flag = flag;
        }

        if (isStill) {
            showByViewType();
        } else {

            // A fresh launch always stores false under "flag".
            flag = false;
            PrefsStore.getInstance(context).putBoolean("flag", flag);

            // A requested "alipay" pays at once. "tencentmm" pays at once only with the WeChat app
            // present and otherwise falls back to the list. "phone_sms" also shows the list. Any
            // other non-empty value returns without showing anything, and an empty or absent value
            // shows the list.
            if (StringUtils.haveContent(payMethod)) {
                if ("alipay".equals(payMethod)) {
                    payByAlipay();
                    return;
                } else if ("tencentmm".equals(payMethod)) {
                    if (AppInstallUtil.isWechatAvailable(mContext)) {
                        payByTencentmm();
                        return;
                    }
                } else if ("phone_sms".equals(payMethod)) {

                } else {
                    return;
                }
            }
            showThirdPayView();
        }
    }

    /**
     * Shows a loading message and posts request code 146 with the locally stored card-data
     * version, so the reply can be compared against the local list; GameCardPayCallback holds this
     * view.
     */
    public void requestRechargeCardList() {

        AppManager.getInstance().getReporter().getActivity()
                .showLoading("正在载入,请稍等...");

        int versionCode = GameCardManager.getInstance(mContext).getVersionCode();
        String param = JsonBuilder.getInstance()
                .buildRechargeCardParams(versionCode);

        String url = "http://gamesdk.sdkvendor.example/standalone/queryRechargeCardList";
        HttpClient2 hc = HttpClient2.getInstance();

        hc.request(url,
                146,
                param,
                new GameCardPayCallback(this));
    }

    public GamePropsInfo getPropsInfo() {
        return props;
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Confirm taps: the first passes, later ones within one second are dropped. The order and
        // channel value are dispatched with an event chosen from mViewType, and view types outside
        // the listed ones return without dispatching.
        if (confirmButton == v) {
            if (firstClick) {
                firstClick = false;
            } else {
                if (ClickThrottle.isFastClick(1000 * 1))
                    return;
            }


            PayChannelHolder holder = new PayChannelHolder();


            holder.setOrder(paymentInfo);
            holder.setChannelValue(channelValue);
            DKContainerActivity activity;
            ViewType viewType;
            EventType eventType;
            if (this.mViewType == ViewType.VT_PayMainSMSView
                    || this.mViewType == ViewType.VT_PayCPWoShopView) {

                // Only the statistics key depends on the channel; both cases dispatch
                // ET_ConfirmSendSMS.
                if ("mdo".equals(paymentInfo
                        .payChannel)) {
                    StatisticsManager.getInstance().record(Constants.STAT_CONFIRM_MDO,
                            "", "", 1);
                } else {
                    StatisticsManager.getInstance().record(Constants.STAT_CONFIRM_SMS,
                            "", "", 1);
                }

                AppManager
                        .getInstance()
                        .getReporter()
                        .getActivity()
                        .showLoading("正在购买,请耐心等待...");
                activity = AppManager.getInstance().getReporter().getActivity();
                viewType = mViewType;
                eventType = EventType.ET_ConfirmSendSMS;

            } else if (mViewType == ViewType.VT_PayWoReadView) {
                AppManager.getInstance().getReporter().getActivity()
                        .showLoading("正在购买,请耐心等待...");
                activity = AppManager.getInstance().getReporter().getActivity();
                viewType = mViewType;
                eventType = EventType.ET_GOWoReaderView;

            } else if (mViewType == ViewType.VT_PayYBKView) {
                AppManager.getInstance().getReporter().getActivity()
                        .showLoading("正在购买,请耐心等待...");
                activity = AppManager.getInstance().getReporter().getActivity();
                viewType = mViewType;
                eventType = EventType.ET_CM_YBK_VIEW;

            } else {
                return;
            }

            activity.dispatchEvent(viewType,
                    eventType, holder, getViewId());

            return;

        } else if (!(v == mainViewLayout)) {

            if (ClickThrottle.isFastClick()) {
                return;
            }

        }

        if ("alipay".equals(v.getTag())) {
            StatisticsManager.getInstance().record(Constants.STAT_PAY_ALIPAY,
                    "", "", 1);
            MTAReportUtil.getInstance(containerActivity).reportKVEvent("pay_alipayquick");

            goAlipayPay();
        } else if ("yeepay".equals(v.getTag())) {
            StatisticsManager.getInstance().record(Constants.STAT_PAY_YEEPAY,
                    "", "", 1);

            AppManager.getInstance().getReporter().getActivity().showView(ViewType.VT_PayMainPrepaidCardView,
                    props);

        } else if ("quickpay".equals(v.getTag())) {

            StatisticsManager.getInstance().record(Constants.STAT_PAY_QUICKPAY,
                    "", "", 1);

            payByQuickpay();

        } else if ("tencentmm".equals(v.getTag())) {
            // Unlike goTencentmmPay, this branch dispatches paymentInfo itself with channel
            // "tencentmm", no discount price and no discount tag.
            AppManager.getInstance().getReporter().getActivity()
                    .showLoading("");
            paymentInfo.setPayChannel("tencentmm");
            MTAReportUtil.getInstance(containerActivity).reportKVEvent("pay_wechat");
            StatisticsManager.getInstance().record(Constants.STAT_PAY_TENCENTMM,
                    "", "", 1);
            AppManager
                    .getInstance()
                    .getReporter()
                    .getActivity()
                    .dispatchEvent(mViewType,
                            EventType.ET_GOTencentMMView,
                            paymentInfo, getViewId());

        } else if ("gamecard".equals(v.getTag())) {
            MTAReportUtil.getInstance(containerActivity).reportKVEvent("pay_gamecard");
            StatisticsManager.getInstance().record(Constants.STAT_PAY_GAMECARD,
                    "", "", 1);
            requestRechargeCardList();

        }
    }


    /**
     * Switches between carrier SMS and other payment screens. The "other" switch gets a new
     * channel value built from the item price. The SMS switch gets a copy of the mdo data, the
     * prepaid-card flag and the SMS amount, with its view type set to SMS. Both carry the item and
     * mdo data in a new Intent.
     */
    @Override
    public void updateWithData(EventType type, Object data) {
        if (type == EventType.ET_TransverseToOther
                || type == EventType.ET_TransverseToSMS) {
            Intent intent = new Intent();
            intent.putExtra("cp_to_bridetra_data", props);
            intent.putExtra("cm_mdo_data", (android.os.Parcelable) mdoData);
            PayChannelViewValue holder = new PayChannelViewValue();
            holder.setCmMdoData(channelValue.getCmMdoData());
            holder.setFlagShowYeeCard(channelValue.isFlagShowYeeCard());
            holder.setSmsAmount(channelValue.getSmsAmount());

            if (EventType.ET_TransverseToOther == type) {
                PayViewSelector selector = new PayViewSelector();
                PayChannelViewValue otherPayValue = selector.buildOtherPayView(props.getPrice());
                intent.putExtra("channel_view_value", otherPayValue);

                AppManager
                        .getInstance()
                        .getReporter()
                        .getActivity()
                        .showView(ViewType.VT_PayMainOtherView, intent);

            } else if (EventType.ET_TransverseToSMS == type) {
                holder.setViewType(ViewType.VT_PayMainSMSView);
                intent.putExtra("channel_view_value", holder);
                AppManager
                        .getInstance()
                        .getReporter()
                        .getActivity()
                        .showView(ViewType.VT_PayMainSMSView, intent);
            }
        }
    }

    @Override
    public void onError(EventType type, int errorCode) {

    }
}
