/*
 * Builds the main payment screen for a game item and routes it to a concrete pay view.
 * initWithData reads the item, carrier data and pay method from an Intent and builds an OrderInfo.
 * It then asks PayViewSelector, or PayViewSelectorExt when a last order is pending, for a
 * PayChannelViewValue whose view type becomes mViewType. When isStill, startChannelActivity passes
 * the order and channel value to one of two carrier views. Helpers lay out pay items, show SMS or
 * confirmation panels, and query recharge cards; updateWithData moves to the other-pay or SMS
 * view.
 */
package com.bridetra.platform.single.pay.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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

import com.bridetra.platform.single.alipay.PayViewSelector;
import com.bridetra.platform.single.alipay.PayViewSelectorExt;
import com.bridetra.platform.single.channel.GameCardManager;
import com.bridetra.platform.single.core.AppManager;
import com.bridetra.platform.single.control.EventType;
import com.bridetra.platform.single.control.ViewType;
import com.bridetra.platform.single.json.JsonBuilder;
import com.bridetra.platform.single.net.HttpClient2;
import com.bridetra.platform.single.network.NetChecker;
import com.bridetra.platform.single.order.OrderInfo;
import com.bridetra.platform.single.statistics.StatisticsManager;
import com.bridetra.platform.single.quickpay.model.PayChannelViewValue;
import com.bridetra.platform.single.item.DKCMMdoData;
import com.bridetra.platform.single.item.DKCMYBKData;
import com.bridetra.platform.single.item.GamePropsInfo;
import com.bridetra.platform.single.setting.DKSingleSDKSettings;
import com.bridetra.platform.single.ui.DKContainerActivity;
import com.bridetra.platform.single.util.CarrierUtil;
import com.bridetra.platform.single.util.CommonUtil;
import com.bridetra.platform.single.util.Logger;
import com.bridetra.platform.single.util.PrefsStore;
import com.bridetra.platform.single.util.ResourceUtil;
import com.bridetra.platform.single.util.AppInstallUtil;

import java.util.ArrayList;
import java.util.List;

public class PayMainView extends PayBaseView {
	/**
	 * Read from the cm_ybk_data extra in initWithData and passed to the selectors.
	 */
	private DKCMYBKData ybkData;
	RelativeLayout hintContainer;
	private TextView hintText;
	/**
	 * Read from the cm_mdo_data extra; passed to the selectors and forwarded as an extra by
	 * updateWithData.
	 */
	private DKCMMdoData mdoData;
	/**
	 * When true, initWithData takes the rebuild or reuse path for the channel value and then calls
	 * startChannelActivity.
	 */
	public boolean isStill = false;
	View.OnClickListener clickListener = null;
	private TextView mTxtRecentPaymethod;
	private TextView mTxtOtherPaymethod;

	private LinearLayout mRecentLinearLayout;
	private LinearLayout mOtherLinearLayout;
	private TableLayout mRecentTableLayout;
	private TableLayout mOtherTableLayout;
	private List<String> mOtherPayList;
	private Logger logger = Logger.getLogger(this.getClass().getName());
	private boolean flagEnabled;
	/**
	 * Cleared in initWithData for VT_PayMainOtherView and VT_PayCPWoShopView; nothing in this
	 * class sets it back to true.
	 */
	public boolean isSupportSms = true;
	boolean needListLayoutVisible = false;
	private RelativeLayout rel1;
	private RelativeLayout rel2;
	private RelativeLayout mRelaPhone;
	private TextView mTxtPhone;

	/**
	 * The constructor casts its Context to DKContainerActivity, so any other Context throws
	 * ClassCastException.
	 */
	DKContainerActivity activity;
	private String lastOrderStatus;
	/**
	 * Set by initWithData; mViewType, startChannelActivity, updateWithData and
	 * MainViewOtherPayClickListener all read it, so it must be assigned before they run.
	 */
	PayChannelViewValue channelViewValue;
	GamePropsInfo propsInfo;
	private OrderInfo order;

	public PayMainView(Context context, boolean isStill) {
		super(context);
		activity = (DKContainerActivity) context;

		this.isStill = isStill;
		this.context = context;
	}

	/**
	 * 显示otherpay
	 */
	private void showOtherPays(List<String> list) {
		mTxtRecentPaymethod = (TextView) findViewById(findResId("dkTxtRecentPaymethod"));
		mTxtOtherPaymethod = (TextView) findViewById(findResId("dkTxtOtherPaymethod"));
		mRecentLinearLayout = (LinearLayout) findViewById(findResId("pay_recent_linearlayout"));
		mOtherLinearLayout = (LinearLayout) findViewById(findResId("pay_other_linearlayout"));
		mOtherLinearLayout.setVisibility(View.VISIBLE);
		mRecentTableLayout = (TableLayout) findViewById(findResId("pay_recent_tablelayout"));
		mOtherTableLayout = (TableLayout) findViewById(findResId("pay_other_tablelayout"));

		// The last successful method, if it is in list, is moved out of list into recentPayList,
		// so it appears only in the recent section; the caller's list is modified.
		List<String> recentPayList = new ArrayList<String>();
		promoteLastPaidMethod(recentPayList, list);
		// With no recent method, the recent section is hidden and the other section's header text
		// is replaced.
		if (recentPayList.isEmpty()) {
			mRecentLinearLayout.setVisibility(View.GONE);
			mTxtOtherPaymethod.setText("选择支付方式");
		} else {
			addOtherPayItems(recentPayList, mRecentLinearLayout);
		}
		addOtherPayItems(list, mOtherLinearLayout);
	}

	private void addOtherPayItems(List<String> list, LinearLayout layout) {
		// Slot ids are 1-based, so list element 0 fills include_id1. The layout needs a slot for
		// every element, otherwise findViewById returns null and setVisibility throws.
		for (int index = 1; index <= list.size(); index++) {
			String payMethod = list.get(index - 1);

			View tmpLayout = layout.findViewById(ResourceUtil.getId(mContext,
					"include_id" + index));
			tmpLayout.setVisibility(View.VISIBLE);

			int picResId = ResourceUtil.getDrawableId(mContext, "pay_other_"
					+ payMethod + "_icon");
			int textResId = ResourceUtil.getStringId(mContext, "channel_"
					+ payMethod);
			// A method lacking its pay_other_<method>_icon drawable or its channel_<method> string
			// keeps its slot visible but gets no icon, text or listener.
			if (picResId == 0 || textResId == 0)
				continue;

			ImageView payItemImg = (ImageView) tmpLayout.findViewById(ResourceUtil
					.getId(mContext, "item_img"));
			payItemImg.setImageResource(picResId);

			TextView payItemText = (TextView) tmpLayout
					.findViewById(ResourceUtil.getId(mContext, "item_name"));
			payItemText.setText((textResId));

			Button button = (Button) tmpLayout.findViewById(ResourceUtil
					.getId(mContext, "item_main"));
			// The tag carries the method name for this view's click handler, which is shared by
			// every item.
			button.setTag(payMethod);
			button.setOnClickListener(this);
			// When the install check fails, the tencentmm item shows its disabled icon and is made
			// unclickable, but it stays in the list.
			if (!AppInstallUtil.isWeChatInstalled(mContext)) {
				if ("tencentmm".equals(payMethod)) {
					payItemImg
							.setImageResource(ResourceUtil
									.getDrawableId(
											mContext,
											"pay_other_tencentmm_icon_unable"));
					button.setClickable(false);
				}
			}

		}

	}

	/**
	 * Builds rows of colCount items: 3 in landscape, otherwise 2.
	 */
	private void addPayMethodRows(List<String> payMethods, TableLayout table) {
		int colCount;
		if (DKSingleSDKSettings.SCREEN_ORIENT == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			colCount = 3;
		} else {
			colCount = 2;
		}
		// Row count is the ceiling of size / colCount: 5 methods in portrait give 5 / 2 + 1 = 3
		// rows.
		int rowCount = payMethods.size() % colCount == 0 ? payMethods.size()
				/ colCount : payMethods.size() / colCount + 1;
		for (int index = 0; index < rowCount; index++) {
			TableRow row = new TableRow(mContext);
			// max is colCount for full rows and the remainder for the last row; with 5 methods in
			// portrait, row 2 gets 5 - 2 * 2 = 1 item.
			int max = payMethods.size() - index * colCount >= colCount ? colCount
					: payMethods.size() - index * colCount;
			for (int ind = 0; ind < max; ind++) {
				String payMethod = payMethods.get(index * colCount + ind);

				View payItemLayout = LayoutInflater
						.from(mContext).inflate(
								ResourceUtil.getLayoutId(mContext,
										"dk_new_payment_item"), null, false);
				int picResId = ResourceUtil.getDrawableId(mContext, "pay_other_"
						+ payMethod + "_icon");
				int textResId = ResourceUtil.getStringId(mContext, "channel_"
						+ payMethod);
				// Items lacking their icon or string resource are still added to the row, unbound.
				if (picResId != 0 && textResId != 0) {
					ImageView payItemImg = (ImageView) payItemLayout
							.findViewById(ResourceUtil.getId(mContext, "item_img"));
					payItemImg.setImageResource(picResId);

					TextView payItemText = (TextView) payItemLayout
							.findViewById(ResourceUtil.getId(mContext, "item_name"));
					payItemText.setText((textResId));

					Button button = (Button) payItemLayout
							.findViewById(ResourceUtil
									.getId(mContext, "item_main"));
					button.setTag(payMethod);
					button.setOnClickListener(this);
				}

				row.addView(payItemLayout);

			}
			table.addView(row);
		}
	}

	/**
	 * 把上次支付成功的方式从src移到dest
	 */
	private void promoteLastPaidMethod(List<String> dest, List<String> src) {
		// An empty stored value returns early with both lists unchanged; a null value also changes
		// nothing, since no entry equals null.
		String lastSuccessPayMethod = PrefsStore.getInstance(mContext).getString(
				"share_last_thirdpay_success");
		if ("".equals(lastSuccessPayMethod)) {
			return;
		}
		String payMethod = null;

		for (String pm : src) {
			if (pm.equals(lastSuccessPayMethod)) {
				payMethod = pm;
				break;
			}
		}

		// Only the first equal entry is moved, because remove(Object) deletes the first match; any
		// duplicates stay in src.
		if (payMethod != null) {
			dest.add(payMethod);
			src.remove(payMethod);
		}
		return;
	}

	private void startChannelActivity() {
		logger.debug("DKPaycenterMainView viewType = " + this.mViewType);

		StatisticsManager.getInstance().record("page_enter_statistics", "", "",
				5);
		mainLayout = (LinearLayout) findViewById(findResId("dkMainViewLayout"));

		initHeader();

		initBody();
		mainPane.setVisibility(View.VISIBLE);
		// The order takes its pay channel from the channel value before it is put into the Intent.
		order.setPayChannel(channelViewValue.getPayChannel());
		Intent intent = new Intent();
		// Only the two carrier view types navigate; any other view type builds the header and body
		// and then returns.
		if (mViewType == ViewType.VT_PayCMGBView) {
			intent.putExtra("order", order);
			intent.putExtra("channel_view_value", channelViewValue);
			// This view is marked hidden and kept off the view stack before the carrier view is
			// opened for its event.
			setShow(false);
			this.setAddViewStack(false);
			AppManager.getInstance().getReporter().getActivity()
					.showViewForEvent(ViewType.VT_PayCMGBView, 
							EventType.ET_GOCMGBView, intent, 0);
		} else if (mViewType == ViewType.VT_PayCMMMView) {
			intent.putExtra("order", order);
			intent.putExtra("channel_view_value", channelViewValue);
			setShow(false);
			this.setAddViewStack(false);
			AppManager.getInstance().getReporter().getActivity()
					.showViewForEvent(ViewType.VT_PayCMMMView, EventType.ET_GOCMMMView,
							intent, 0);
		}
	}

	private void finishToCp() {
		Intent intent = new Intent();
		intent.putExtra("cp_to_bridetra_data", propsInfo);
		intent.putExtra("channel_view_value", channelViewValue);
		// The view is marked hidden and kept off the stack before finishView(false) is called on
		// the reporter's activity.
		this.setShow(false);
		this.setAddViewStack(false);
		AppManager.getInstance().getReporter().getActivity().finishView(false);
	}

	private void showSmsPayView() {
		StatisticsManager.getInstance().record("sms_show", "", "",
				1);

		// In landscape the thin flag is set before the SMS tip is inflated.
		if (DKSingleSDKSettings.SCREEN_ORIENT == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			this.setThinFlag(true);
		}

		this.smsTipShown = true;
		this.smsTipStub = (ViewStub) this.findViewById(this.findResId("dkPaySMSTip"));
		// ViewStub.inflate works only once per stub; a second call throws IllegalStateException,
		// so this path runs once per view.
		this.smsTipStub.inflate();

		// These text views live in the inflated tip, so the lookups must come after inflate.
		goodsNameText = (TextView) this.findViewById(this
				.findResId("dkTxtGoodsName"));
		this.gameNameText = (TextView) this.findViewById(this
				.findResId("dkTxtGameName"));
		goodsPriceText = (TextView) this.findViewById(this
				.findResId("dkTxtGoodsPrice"));
		warningText = (TextView) this.findViewById(this.findResId("dkTxtWarning"));
		this.confirmButton = (Button) this.findViewById(this
				.findResId("dkBtnConfirmPay"));
		confirmButton.setOnClickListener(this);

		// The layout texts act as format templates, and the price is formatted into the text they
		// already hold.
		if (propsInfo != null) {
			this.goodsNameText.setText(this.propsInfo.getTitle());
			this.gameNameText.setText(CommonUtil.getGameName(mContext));
			this.goodsPriceText.setText(String.format(goodsPriceText.getText()
					.toString(), propsInfo.getPrice()));
			this.warningText.setText(String.format(warningText.getText()
					.toString(), this.propsInfo.getPrice()));
		}

		this.dropdownView = this.findViewById(this.findResId("dk_pay_dropdown"));

		this.dropdownView.setBackgroundResource(ResourceUtil.getDrawableId(
				this.mContext, "new_bg_popup1"));
		// The dropdown icon and label are set for three recognized carriers; for any other carrier
		// they keep their layout defaults.
		CarrierUtil.Carrier carrier = CarrierUtil.getCarrier(this.mContext);
		if (CarrierUtil.Carrier.ChinaMobile == carrier) {
			ImageView iv = (ImageView) this.dropdownView
					.findViewById(this.findResId("dropdown_iv"));
			iv.setImageResource(ResourceUtil.getDrawableId(this.mContext,
					"pay_sms_cm_icon"));
			TextView tv = (TextView) this.dropdownView
					.findViewById(this.findResId("dropdown_tv"));
			tv.setText(mContext.getString(ResourceUtil
					.getStringId(this.mContext, "dk_payment_sms_cm")));

		} else if (CarrierUtil.Carrier.ChinaTelcom == carrier) {
			ImageView iv = (ImageView) this.dropdownView
					.findViewById(this.findResId("dropdown_iv"));
			iv.setImageResource(ResourceUtil.getDrawableId(this.mContext,
					"pay_sms_ct_icon"));
			TextView tv = (TextView) this.dropdownView
					.findViewById(this.findResId("dropdown_tv"));
			tv.setText(mContext.getString(ResourceUtil
					.getStringId(this.mContext, "dk_payment_sms_ct")));
		} else if (CarrierUtil.Carrier.ChinaUnicom == carrier) {
			ImageView iv = (ImageView) this.dropdownView
					.findViewById(this.findResId("dropdown_iv"));
			iv.setImageResource(ResourceUtil.getDrawableId(this.mContext,
					"pay_sms_cu_icon"));
			TextView tv = (TextView) this.dropdownView
					.findViewById(this.findResId("dropdown_tv"));
			tv.setText(mContext.getString(ResourceUtil
					.getStringId(this.mContext, "dk_payment_sms_cu")));
		}
		this.dropdownView.findViewById(this.findResId("dropdown_arrow_iv"))
				.setVisibility(View.GONE);
		// 监听器只被创建,没有绑定到任何视图
		new MainViewOtherPayClickListener(this);

	}

	private void showMdoPayDialog() {

		StatisticsManager.getInstance().record("mdo_show", "", "",
				1);

		if (DKSingleSDKSettings.SCREEN_ORIENT == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			this.setThinFlag(true);
		}

		// The main and top panes give way to the dialog pane; its first button is hidden and the
		// second becomes the confirm button.
		mainPane.setVisibility(View.GONE);

		topPane.setVisibility(View.GONE);

		View dlgView = findViewById(ResourceUtil.getId(mContext,
				"dk_pay_dialog_pane"));
		dlgView.setVisibility(View.VISIBLE);
		TextView tv = (TextView) this.findViewById(ResourceUtil.getId(
				mContext, "dk_dialog_tv_main"));
		// The template takes four values in order: game name, item title, and the price twice.
		// propsInfo must already be set by initWithData.
		tv.setText(String.format(
				"     \u60a8\u5c06\u8d2d\u4e70    \"%s\"  %s,\u4fe1\u606f\u8d39%s\u5143,\u9700\u8981\u53d1\u9001\u4e00\u6761\u77ed\u4fe1%s\u5143/\u6761(\u4e0d\u542b\u901a\u4fe1\u8d39),\u662f\u5426\u786e\u8ba4\uff1f",
				CommonUtil.getGameName(mContext),
				this.propsInfo.getTitle(),
				this.propsInfo.getPrice(),
				this.propsInfo.getPrice()));
		tv.setGravity(Gravity.NO_GRAVITY);

		findViewById(ResourceUtil.getId(mContext, "dk_dialog_btn1"))
				.setVisibility(View.GONE);
		this.confirmButton = ((Button) findViewById(ResourceUtil.getId(
				mContext, "dk_dialog_btn2")));
		this.confirmButton.setText("确认");
		this.confirmButton.setOnClickListener(this);
	}

	/**
	 * 查询充值卡列表
	 * */
	public void queryRechargeCards() {
		// The loading indicator is hidden by GameCardCallback on either a response or an error
		// reply. The request body carries GameCardManager's version code.
		AppManager
				.getInstance()
				.getReporter()
				.getActivity()
				.showLoading("正在载入,请稍等...");
		int platform = GameCardManager.getInstance(mContext)
				.getVersionCode();
		String param = JsonBuilder.getInstance().buildRechargeCardParams(platform);

		HttpClient2.getInstance().request(
				"http://gamesdk.example/standalone/queryRechargeCardList",
				146, param, new GameCardCallback(this));

	}

	@Override
	protected void setViewType() {
		this.mViewType = ViewType.VT_PayMainBaseView;
	}

	@Override
	protected void setListener() {
	}

	public GamePropsInfo getPropsInfo() {
		return this.propsInfo;
	}

	@Override
	public void initWithData(Object data) {
		// data must be an Intent whose cp_to_bridetra_data extra is non-null, since setupOrder and
		// the selectors read propsInfo directly.
		this.intent = (Intent) data;
		this.propsInfo = ((GamePropsInfo) intent
				.getParcelableExtra("cp_to_bridetra_data"));
		this.mdoData = ((DKCMMdoData) intent
				.getParcelableExtra("cm_mdo_data"));
		payMethod = intent.getStringExtra("PAYMETHOD");
		this.ybkData = ((DKCMYBKData) intent
				.getParcelableExtra("cm_ybk_data"));
		setupOrder(this.propsInfo);

		logger.debug("isStill:" + this.isStill + "   needload:"
				+ activity.needLoad);
		// With isStill and activity.needLoad, PayViewSelectorExt rebuilds the value using the last
		// order's channel. With isStill alone, the value read from the Intent is replaced by a
		// fresh PayViewSelector result. Otherwise, PayViewSelector is used directly.
		if (isStill) {

			channelViewValue = ((PayChannelViewValue) intent
					.getSerializableExtra("channel_view_value"));
			if (activity.needLoad) {
				lastOrderStatus = (activity.lastOrderStatus.channel);
				// needLoad is cleared before the rebuild, so a later initWithData takes the plain
				// selector path.
				activity.needLoad = false;
				PayViewSelectorExt ext = new PayViewSelectorExt();

				channelViewValue = ext.buildPayView(propsInfo.getPropsId(), propsInfo
						.getPrice(), mdoData, ybkData, propsInfo
						.getThirdPay(), AppManager.getInstance().getReporter()
						.getActivity().lastOrderStatus.getChannel());
				logger.debug("channelViewValue2:" + channelViewValue
						+ " lastOrderStatus chanle: "
						+ AppManager.getInstance().getReporter().getActivity()
								.lastOrderStatus.getChannel());

			} else {
				PayViewSelector selector = new PayViewSelector();
				channelViewValue = selector.buildPayView(propsInfo.getPropsId(),
						propsInfo.getPrice(), mdoData, ybkData, propsInfo
								.getThirdPay());

			}
		} else {
			PayViewSelector selector = new PayViewSelector();
			channelViewValue = selector.buildPayView(propsInfo.getPropsId(),
					propsInfo.getPrice(), mdoData, ybkData, propsInfo
							.getThirdPay());
		}

		// The selector's view type replaces VT_PayMainBaseView from setViewType and picks the
		// branch in startChannelActivity.
		mViewType = channelViewValue.getViewType();
		if (ViewType.VT_PayMainOtherView == mViewType) {
			logger.debug("短信不支持");
			isSupportSms = false;
		}
		if (ViewType.VT_PayCPWoShopView == mViewType) {
			logger.debug("短信不支持");
			isSupportSms = false;
		}
		logger.debug("channelViewValue.():" + channelViewValue);
		// hintContainer is looked up in the freshly inflated mShowView, while mainLayout goes
		// through this.findViewById.
		mShowView = ((ViewGroup) View.inflate(mContext, ResourceUtil
				.getLayoutId(mContext, "dk_new_main_payview"), null));

		hintContainer = ((RelativeLayout) mShowView.findViewById(ResourceUtil
				.getId(mContext, "hintContainer")));

		this.mainLayout = ((LinearLayout) this.findViewById(this
				.findResId("dkMainViewLayout")));

		logger.debug("payMethod:" + payMethod);
		flagEnabled = PrefsStore.getInstance(context).getBoolean("flag");

		if (!NetChecker.isNetworkAvailable()) {
			boolean enabled = flagEnabled;
		}
		// Only the isStill path continues into startChannelActivity.
		if (isStill) {
			this.startChannelActivity();
		}
	}

	public void setupOrder(GamePropsInfo info) {
		// Each call creates a new OrderInfo from the item, with status "0" and createTime in epoch
		// milliseconds.
		order = new OrderInfo(mContext);
		order.setPrice(info.getPrice());
		order.setProductName(info.getTitle());
		order.setPropsId(info.getPropsId());
		order.productTitle = info.getTitle();
		order.userData = info.getUserdata();
		order.setStatus("0");
		order.createTime = System.currentTimeMillis();
	}

	@Override
	public void onError(EventType type, int mask) {
	}

	/**
	 * Set by the constructor to the Context it receives; initWithData reads PrefsStore through it.
	 */
	Context context;

	boolean smsTipShown = false;
	private ViewStub smsTipStub;

	private ViewStub mdoTipStub;

	private TextView goodsNameText;

	private TextView gameNameText;

	private TextView goodsPriceText;

	private TextView warningText;

	private View dropdownView;

	private PopupWindow popupWindow;

	/**
	 * Reassigned by showSmsPayView or showMdoPayDialog to the active layout's confirm button;
	 * MainViewOtherPayClickListener makes it clickable again.
	 */
	Button confirmButton;

	private LinearLayout mainLayout;

	private TextView paymentPriceText;

	private LinearLayout footerLayout;

	private Intent intent;

	public String payMethod;

	public String channelTag;

	public String channelExtra;

	private Button primaryButton;

	private Button secondaryButton;

	private Button tertiaryButton;

	private Button quaternaryButton;

	private Button quinaryButton;

	@Override
	public void updateWithData(EventType type, Object args) {
		// Only these two events act, and any other event is ignored. smsChannelValue copies the
		// MDO data, yee-card flag and SMS amount, but only the SMS view receives it; the other-pay
		// view gets buildOtherPayView for the item price.
		if (type == EventType.ET_TransverseToOther || type == EventType.ET_TransverseToSMS) {
			Intent intent = new Intent();
			intent.putExtra("cp_to_bridetra_data", propsInfo);

			// The cast selects the Parcelable overload of putExtra.
			intent.putExtra("cm_mdo_data", (android.os.Parcelable) mdoData);
			PayChannelViewValue smsChannelValue = new PayChannelViewValue();
			smsChannelValue.setCmMdoData(channelViewValue.getCmMdoData());
			smsChannelValue.setFlagShowYeeCard(channelViewValue.isFlagShowYeeCard());
			smsChannelValue.setSmsAmount(channelViewValue.getSmsAmount());
			if (EventType.ET_TransverseToOther == type) {
				PayViewSelector selector = new PayViewSelector();
				intent.putExtra("channel_view_value",
						selector.buildOtherPayView(propsInfo.getPrice()));
				AppManager.getInstance().getReporter().getActivity()
						.showView(ViewType.VT_PayMainOtherView, intent);
			} else if (EventType.ET_TransverseToSMS == type) {
				smsChannelValue.setViewType(ViewType.VT_PayMainSMSView);
				intent.putExtra("channel_view_value", smsChannelValue);
				AppManager.getInstance().getReporter().getActivity()
						.showView(ViewType.VT_PayMainSMSView, intent);
			}
			return;
		}
	}
}
