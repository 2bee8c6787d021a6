/*
 * Hosts the quick-pay flow for one item. initWithData reads the item and channel config from an
 * Intent, builds a pending order with a fresh id, inflates the layout, and hands the order, the
 * content container and a CardSelector to a QuickpayView. In sms mode it also fills a tip stub
 * with the item name, game name and price, and wires a dropdown whose popup opens the other-pay
 * view. Otherwise it hides the header and shows the static channelItems list as bound cards. Both
 * the back button and onBackwards return to the selector's main view before leaving.
 */
package com.bridetra.platform.single.pay.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridetra.platform.single.control.EventType;
import com.bridetra.platform.single.control.ViewType;
import com.bridetra.platform.single.order.OrderInfo;
import com.bridetra.platform.single.item.CardItem;
import com.bridetra.platform.single.item.GamePropsInfo;
import com.bridetra.platform.single.quickpay.model.PayChannelViewValue;
import com.bridetra.platform.single.pay.quickpay.CardSelector;
import com.bridetra.platform.single.quickpay.QuickpayView;
import com.bridetra.platform.single.setting.DKSingleSDKSettings;
import com.bridetra.platform.single.util.CommonUtil;
import com.bridetra.platform.single.util.Logger;
import com.bridetra.platform.single.util.OrderIdGenerator;
import com.bridetra.platform.single.util.PrefsStore;
import com.bridetra.platform.single.util.ResourceUtil;
import com.bridetra.platform.single.view.BaseView;

import java.util.List;

public class QuickPayView extends BaseView {

	/**
	 * Package-private, like the fields below, so the listener classes can read and replace them.
	 * QuickpayView and the back handling both swap content inside this container.
	 */
	RelativeLayout contentContainer;
	View dropdownView;
	PopupWindow dropdownPopup;
	GamePropsInfo propsInfo;
	PayChannelViewValue channelConfig;
	/**
	 * Shared with QuickpayView. Its isMainShown result decides whether back returns to the main
	 * view or leaves.
	 */
	CardSelector mainView;
	/**
	 * 多样化支付渠道
	 */
	public static List<CardItem> channelItems; 
	private TextView goodsNameView;
	private TextView gameNameView;
	private TextView goodsPriceView;
	private TextView warningView;
	private ViewStub smsTipStub;
	private Logger logger = Logger.getLogger(this.getClass().getName());
	private OrderInfo payOrder;

	/**
	 * Fixed by the constructor. It chooses the sms tip layout and bind view over the bound-card
	 * list, and it makes onBackwards always return false.
	 */
	private boolean smsMode = false;
	public QuickPayView(Context context, boolean smsMode) {
		super(context) ;
		this.smsMode = smsMode;
	}

	private void initViews(){
		initHeader();
		initBody() ;

		// contentContainer must already be assigned by initWithData, because it is passed in here.
		final QuickpayView content = new QuickpayView(mContext);
		mainView = new CardSelector();
		content.setCardSelector(mainView);
		content.setOrderInfo(payOrder);
		content.setContainer(contentContainer);

		if (smsMode) {
			setupSmsViews();
			content.showBindView();
		} else {
			headerView.setVisibility(View.GONE);
			content.setBindCards(channelItems);
		}

		backView.setOnClickListener(
				new QuickPayBackClickListener(this));

	}

	/**
	 * 多样化支付，sms模式加载tip
	 */
	private void setupSmsViews() {
		// Landscape switches to the thin layout.
		if (DKSingleSDKSettings.SCREEN_ORIENT == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
			setThinFlag(true);
		}
		// Inflating removes the stub from the hierarchy, so a second inflate would throw. The
		// views below are looked up only after it.
		smsTipStub = (ViewStub)findViewById(findResId("dkPaySMSTip"));
		smsTipStub.inflate() ;

		Button confirmBtn = (Button) findViewById(findResId("dkBtnConfirmPay"));
		goodsNameView = (TextView) findViewById(findResId("dkTxtGoodsName"));
		gameNameView = (TextView) findViewById(findResId("dkTxtGameName"));
		goodsPriceView = (TextView) findViewById(findResId("dkTxtGoodsPrice"));
		warningView = (TextView) findViewById(findResId("dkTxtWarning")) ;
		// Without propsInfo the text fields keep their layout values and the warning stays
		// visible.
		if(propsInfo != null){
			goodsNameView.setText(propsInfo.getTitle());
			gameNameView.setText(CommonUtil.getGameName(mContext));
			// The price view's own layout text is used as the format pattern, so it needs a
			// specifier that accepts the price value.
			goodsPriceView.setText(String.format(goodsPriceView.getText().toString(), propsInfo.getPrice()));

			warningView.setVisibility(View.GONE);
		}
		dropdownView = findViewById(findResId("dk_pay_dropdown"));

		View chevron = dropdownView.findViewById(findResId("dropdown_iv"));
		chevron.setVisibility(View.GONE);

		TextView dropdownText = (TextView) dropdownView.findViewById(findResId("dropdown_tv"));
		// The dropdown label is the text stored in preferences under QuickpayView.KEY_DISPLAY.
		dropdownText.setText(PrefsStore.getInstance(mContext).getString(QuickpayView.KEY_DISPLAY));
		
		final View.OnClickListener clickListener = new OtherChannelClickListener(this);
		
		// The confirm button is passed along so it can be disabled while the dropdown popup is
		// open.
		dropdownView.setOnClickListener(new PayDropdownClickListener(this, clickListener, confirmBtn));
	}

	/**
	 * 实例化订单对象
	 * @param info
	 */
	public void initOrder(GamePropsInfo info){
		payOrder = new OrderInfo(mContext);
		// The id is assigned at creation here, while CardRechargeView assigns one on each submit.
		payOrder.setOrderId(OrderIdGenerator.generate(15));

		payOrder.setPrice(info.getPrice());
		payOrder.setProductName(info.getTitle());
		payOrder.setPropsId(info.getPropsId());
		payOrder.propsName=info.getTitle();
		payOrder.setPayChannel("quickpay");
		payOrder.setStatus("0");
		payOrder.createTime = System.currentTimeMillis();
		payOrder.userData = info.getUserdata();

	}

	@Override
	public void initWithData(Object data) {
		PrefsStore.getInstance(mContext).putString("share_last_thirdpay", "quickpay");
		// The Intent must carry the item under "cp_to_bridetra_data", because initOrder
		// dereferences it.
		Intent dataIntent = (Intent) data;
		propsInfo = (GamePropsInfo)dataIntent.getParcelableExtra("cp_to_bridetra_data");
		channelConfig = (PayChannelViewValue)dataIntent.getSerializableExtra("channel_view_value");
		initOrder(propsInfo);
		mShowView = 
				(ViewGroup)View.inflate(mContext, ResourceUtil.getLayoutId(this.mContext, "dk_new_main_payview"), null);
		contentContainer = (RelativeLayout)mShowView.findViewById(ResourceUtil.getId(mContext, "hintContainer"));
		// Outside sms mode the container's layout children are cleared before QuickpayView fills
		// it. In sms mode they stay.
		if(!smsMode){
			contentContainer.removeAllViews();
		}
		initViews();
	}

	@Override
	protected void setViewType() {
		mViewType = ViewType.VT_PayQuickpayView;
	}

	@Override
	public void updateWithData(EventType event, Object data) {
	}

	@Override
	protected void setListener() {
		
	}

	@Override
	public void onError(EventType event, int errorCode) {
		
	}
	
	@Override
	public boolean onBackwards() {
		// Returning false lets the caller perform its default back handling. Returning true means
		// the back press only restored the selector's main view.
		if(smsMode || mainView.isMainShown()) {
			return false;
		} else {
			contentContainer.removeAllViews();
			contentContainer.addView(mainView.getMainView());
			return true;
		}
	}
}
