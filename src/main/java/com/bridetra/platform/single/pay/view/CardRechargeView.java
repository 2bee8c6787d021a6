/*
 * Collects a prepaid card number and password for one item, lets the user pick one of three card
 * channels, and drives the payment through two dispatched events. initWithData builds a pending
 * order, inflates the layout, sets the channel from the device carrier, hides channels the stored
 * per-price config does not list, and then clicks the default button so one channel is styled.
 * Submitting stamps a new order id and dispatches the upload event. updateWithData answers a good
 * upload by starting the card charge. It answers the charge result either by submitting the order
 * and starting the background sync task, or by marking the order failed and reporting 3011 to the
 * event router. currentChannel and payOrder carry the state across these steps.
 */
package com.bridetra.platform.single.pay.view;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.bridetra.platform.single.channel.OrderDbManager;
import com.bridetra.platform.single.channel.ThirdPaySupportStore;
import com.bridetra.platform.single.control.EventType;
import com.bridetra.platform.single.control.ViewType;
import com.bridetra.platform.single.core.AppManager;
import com.bridetra.platform.single.order.OrderInfo;
import com.bridetra.platform.single.item.DKOrderInfoData;
import com.bridetra.platform.single.item.DKOrderPayChannelData;
import com.bridetra.platform.single.item.DKOrderStatus;
import com.bridetra.platform.single.item.GamePropsInfo;
import com.bridetra.platform.single.network.NetChecker;
import com.bridetra.platform.single.net.response.OrderQueryResponse;
import com.bridetra.platform.single.net.response.UploadPayResponse;
import com.bridetra.platform.single.order.OrderInfoRequestManager;
import com.bridetra.platform.single.quickpay.model.PayChannelViewValue;
import com.bridetra.platform.single.payment.ChannelAmount;
import com.bridetra.platform.single.json.JsonBuilder;
import com.bridetra.platform.single.sync.SyncTask;
import com.bridetra.platform.single.util.CarrierUtil;
import com.bridetra.platform.single.util.Constants;
import com.bridetra.platform.single.util.Logger;
import com.bridetra.platform.single.util.OrderIdGenerator;
import com.bridetra.platform.single.util.PrefsStore;
import com.bridetra.platform.single.util.ResourceUtil;
import com.bridetra.platform.single.util.ToastUtil;
import com.bridetra.platform.single.view.BaseView;

import java.util.ArrayList;

/**
 * 点卡充值的实现的View
 */
public class CardRechargeView extends BaseView implements
		OnEditorActionListener{

	private EditText cardNumberInput;
	private EditText passwordInput;
	private Button mobileButton;
	private Button unicomButton;
	private Button telecomButton;
	private Button rechargeButton;
	/**
	 * View id of the channel button last treated as selected. onChannelSelected ignores a click
	 * whose id matches it, and selectChannel presets it so the final click in initWithData can
	 * return early.
	 */
	private int selectedButtonId = 0;//已选中的button
	private TextView tipText;
	/**
	 * Button clicked once at the end of initWithData. If the config lists none of the three tags,
	 * it stays null and that click does nothing.
	 */
	private Button defaultButton;
	private String channelTag;
	
	/**
	 * Channel number 1, 2 or 3, for mobileButton, unicomButton and telecomButton. The value minus
	 * one indexes the two length arrays, and the number is sent in the charge request.
	 */
	private int currentChannel = 1;
	
	private GamePropsInfo propsInfo;
	
	private PayChannelViewValue channelConfig;
	
	private Logger logger = Logger.getLogger(this.getClass().getName());
	private OrderInfo payOrder;
	
	//卡号和卡密的长度(移动，联通，电信)
	private int[] cardNumberLengths = {17,15,19};
	/**
	 * Maximum lengths that applyChannelStyle sets through LengthFilter. For example, channel 3
	 * limits the card number to 19 and the password to 18 characters.
	 */
	private int[] cardPasswordLengths = {18,19,18};
	
	public CardRechargeView(Context context) {
		super(context);
	}

	/**
	 * 选中充值的渠道
	 */
	private int selectChannel(ArrayList<String> list){
			// Only the first tag is read. For "ct,cu" it presets selectedButtonId to the telecom
			// button and returns 3. An empty list or an unknown first tag returns currentChannel
			// unchanged and leaves selectedButtonId as it was.
			if(list.size() >0 ) {
				String tag = list.get(0);
				if(tag.equals("cm")){
					selectedButtonId = ResourceUtil.getId(this.mContext,"btnCardRechargeYidong");
					return 1;
				}else if(tag.equals("cu")){
					selectedButtonId = ResourceUtil.getId(this.mContext,"btnCardRechargeLiantong");
					return 2;
				}else if(tag.equals("ct")){
					selectedButtonId = ResourceUtil.getId(this.mContext,"btnCardRechargeDianxin");
					return 3;
				}
			}

		return currentChannel;
	}
	
	/**
	 * 初始化点卡支付所有的view
	 */
	@SuppressWarnings("unchecked")
	private void initViews(){
		initHeader();
		initBody() ;
		mobileButton = (Button)findViewById(ResourceUtil.getId(this.mContext,"btnCardRechargeYidong"));
		
		unicomButton = (Button)findViewById(ResourceUtil.getId(this.mContext,"btnCardRechargeLiantong"));
		telecomButton = (Button)findViewById(ResourceUtil.getId(this.mContext,"btnCardRechargeDianxin"));
		rechargeButton = (Button)findViewById(ResourceUtil.getId(this.mContext,"btnRecharge"));
		tipText = (TextView)findViewById(ResourceUtil.getId(this.mContext,"tvRechargeTip"));
		cardNumberInput = (EditText)findViewById(ResourceUtil.getId(this.mContext,"etCardNumber"));
		passwordInput = (EditText)findViewById(ResourceUtil.getId(this.mContext,"etCardPassword"));
		// propsInfo must already be set by initWithData, because the price is formatted into the
		// hint string here.
		tipText.setText(String.format(
				this.mContext.getString(ResourceUtil.getStringId(this.mContext,"dk_payment_hint_yuan")), propsInfo.getPrice()));
		
		passwordInput.setOnEditorActionListener(this);
		
		CarrierUtil.Carrier currentCarrier = CarrierUtil.getCarrier(mContext);
		// Any carrier other than the two named cases falls through to channel 1.
		// setupChannelButtons runs after this because it compares against currentChannel.
		switch (currentCarrier) {
		case ChinaUnicom:
			currentChannel = 2;
			break;
		case ChinaTelcom:
			currentChannel = 3;
			break;
		case ChinaMobile:
		default:
			currentChannel = 1;
			break;
		}
		setupChannelButtons();
	}

	private boolean containsNonDigit(String text){
		boolean contains = false;
		for(int i = 0;i < text.length();i++){
			char c = text.charAt(i);
			if(!Character.isDigit(c)){
				return true;
			}
		}
		return contains;
	}
	
	private void uploadPayRequest(String orderId){
		// Builds the upload JSON from payOrder and propsInfo and dispatches ET_UploadYeeCardPay.
		// The answer arrives in updateWithData as ET_UploadEndPay, or in onError for this event
		// type.
		String json = JsonBuilder.getInstance().buildUploadCardPay(payOrder.getUserId(),
				payOrder.getOrderId(), payOrder.getPrice(), propsInfo.getPropsId(), "",  
				propsInfo.getTitle(), payOrder.userData);
		AppManager.getInstance().getReporter().getActivity().dispatchEvent(mViewType, EventType.ET_UploadYeeCardPay,
				json, getViewId());
		
	}
	
	/**
	 * 设置显示点卡支付的几个channel button
	 */
	@SuppressWarnings("unchecked")
	private void setupChannelButtons(){
		// Per-price channel list, e.g. "cm,ct" for a price hides the unicom button. If the current
		// channel is hidden, it switches to the first listed tag. defaultButton becomes the current
		// channel's button, else the first supported one in the order mobile, unicom, telecom.
		ChannelAmount channelAmount = ThirdPaySupportStore.getInstance(mContext).loadYeepayInfo();
		// With no stored config, or no entry for this price, control falls past the return and the
		// activity is finished.
		if(channelAmount != null){
			if(channelAmount.channelMap.containsKey(propsInfo.getPrice())){
				String channelStr = channelAmount.channelMap.get(propsInfo.getPrice()).getChannel();
				String[] channelArray = channelStr.split(",");
				// split always yields at least one element, so this test always passes. An empty
				// channel string gives [""], which hides all three buttons.
				if(channelArray.length >= 1){
					ArrayList<String> channelList = new ArrayList<String>();
					for(String t : channelArray){
						channelList.add(t);
					}
					if(!channelList.contains("cm")){
						mobileButton.setVisibility(View.GONE);
						if(currentChannel==1){
							currentChannel = selectChannel(channelList);
							applyChannelStyle();
						}
					}else{
						if(defaultButton==null){
							defaultButton = mobileButton;
						}
					}
					if(!channelList.contains("cu")){
						unicomButton.setVisibility(View.GONE);
						if(currentChannel==2){
							currentChannel = selectChannel(channelList);
							applyChannelStyle();
						}
					}else{
						// A listed channel becomes the default if none is set yet or if it is the
						// current channel. For "cm,cu,ct" with currentChannel 3, mobile fills the
						// empty slot, unicom leaves it, and telecom replaces it.
						if(defaultButton==null || currentChannel==2){
							defaultButton = unicomButton;
						}
					}
					if(!channelList.contains("ct")){
						telecomButton.setVisibility(View.GONE);
						if(currentChannel==3){
							currentChannel = selectChannel(channelList);
							applyChannelStyle();
						}
					}else{
						if(defaultButton==null || currentChannel==3){
							defaultButton = telecomButton;
						}
					}
					// Returning here skips the finish call below, which only runs when config or
					// price support is missing.
					return;
				}
			}
		}
		//不支持amount或者点卡支付渠道，则默认退出
		AppManager.getInstance().getReporter().getActivity().finish();
	}
	
	//重置button的选中状态
	private void resetChannelButtons(){
		// Clears the highlight and sets grey text on all three buttons. onChannelSelected calls
		// this before applyChannelStyle, because that method only styles one button and never
		// clears the others.
		mobileButton.setBackgroundResource(0);
		mobileButton.setTextColor(Color.parseColor("#333333"));
		
		unicomButton.setBackgroundResource(0);
		unicomButton.setTextColor(Color.parseColor("#333333"));
		
		telecomButton.setBackgroundResource(0);
		telecomButton.setTextColor(Color.parseColor("#333333"));
	}
	
	//根据不同渠道，更改按钮背景颜色
	private void applyChannelStyle(){
		// Highlights the current channel's button and swaps both input length filters to that
		// channel's limits. Any value outside 1 to 3 changes nothing.
		switch(currentChannel){
			case 1:
				mobileButton.setBackgroundResource(ResourceUtil.getDrawableId(this.mContext,"tab_selected"));
				mobileButton.setTextColor(Color.parseColor("#ffffff"));
				cardNumberInput.setFilters(new InputFilter[] 
			        {new InputFilter.LengthFilter(cardNumberLengths[0])});
				passwordInput.setFilters(new InputFilter[] 
				        {new InputFilter.LengthFilter(cardPasswordLengths[0])});
				break;
			case 2:
				unicomButton.setBackgroundResource(ResourceUtil.getDrawableId(this.mContext,"tab_selected"));
				unicomButton.setTextColor(Color.parseColor("#ffffff"));
				cardNumberInput.setFilters(new InputFilter[] 
				        {new InputFilter.LengthFilter(cardNumberLengths[1])});
				passwordInput.setFilters(new InputFilter[] 
				        {new InputFilter.LengthFilter(cardPasswordLengths[1])});
				break;
			case 3:
				telecomButton.setBackgroundResource(ResourceUtil.getDrawableId(this.mContext,"tab_selected"));
				telecomButton.setTextColor(Color.parseColor("#ffffff"));
				cardNumberInput.setFilters(new InputFilter[] 
				        {new InputFilter.LengthFilter(cardNumberLengths[2])});
				passwordInput.setFilters(new InputFilter[] 
				        {new InputFilter.LengthFilter(cardPasswordLengths[2])});
				
				break;
		}
	}
	
	/**
	 * 提交充值
	 */
	private void submitRecharge(){
		// Blank card number or password stops the submit with a toast, before the loading dialog
		// or any order change.
		if(cardNumberInput.getText().toString().equals("")){
			ToastUtil.showText(mContext, mContext.getString(
					ResourceUtil.getStringId(this.mContext, "alert_card_num_cannot_null")), 1000);
			return;
		}
		if(passwordInput.getText().toString().equals("")){
			ToastUtil.showText(mContext, mContext.getString(
					ResourceUtil.getStringId(this.mContext, "alert_card_pwd_cannot_null")), 1000);
			return;
		}
		String cardNum = cardNumberInput.getText().toString();
		String cardPwd = passwordInput.getText().toString();
		AppManager.getInstance().getReporter().getActivity().showLoading("充值时间较长请耐心等候...");
		hideKeyboard();
		
		// Each submit gets a fresh 15-character order id and status "1". The card fields are read
		// again later by startYeePay, so they are used as they stand when the upload answer
		// arrives.
		payOrder.setOrderId(OrderIdGenerator.generate(15));
		payOrder.setStatus("1");
		payOrder.createTime = System.currentTimeMillis();
		payOrder.setOrderTime(""+System.currentTimeMillis());
		payOrder.confirmed = false;
		uploadPayRequest(payOrder.orderId);
		
	}
	
	//隐藏键盘
	private void hideKeyboard(){
		// If no view has focus, getCurrentFocus returns null. The resulting exception is caught
		// and printed, so the submit still proceeds.
		try{
			InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.
					INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(AppManager.getInstance().getReporter().getActivity()
					.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	//发送充值请求
	private void startYeePay(){
		// Sent only after a successful upload answer. It reads the card number and password live
		// from the inputs and passes currentChannel in two places, with a fixed 1 between.
		String json = JsonBuilder.getInstance().buildStartCardPay(payOrder.getOrderId(), currentChannel,
				1, propsInfo.getPrice(), cardNumberInput.getText().toString(),
				passwordInput.getText().toString(), currentChannel,propsInfo.getPropsId());
		AppManager.getInstance().getReporter().getActivity().dispatchEvent(mViewType, EventType.ET_StartYeeCardPay,
				json, getViewId());
	}
	
	public void onChannelSelected(View view) {
		// A second click on the already selected button returns here without restyling. The three
		// checks below are not chained, but the ids differ, so at most one matches.
		if(selectedButtonId == view.getId()) {
			return;
		}
		selectedButtonId = view.getId();
		
		resetChannelButtons();
		if(selectedButtonId == mobileButton.getId()) {
			currentChannel = 1;
		} if(selectedButtonId == unicomButton.getId()) {
			currentChannel = 2;
		} if(selectedButtonId == telecomButton.getId()) {
			currentChannel = 3;
		} 
		
		applyChannelStyle();
	}

	/**
	 * Pending order with status "0" and no order id yet. submitRecharge assigns the id.
	 */
	public void initOrder(GamePropsInfo info){
		payOrder = new OrderInfo(mContext);
		payOrder.setPrice(info.getPrice());
		payOrder.setProductName(info.getTitle());
		payOrder.setPropsId(info.getPropsId());
		payOrder.propsName=info.getTitle();
		payOrder.setPayChannel("yeepay");
		payOrder.setStatus("0");
		payOrder.createTime = System.currentTimeMillis();
		payOrder.userData = info.getUserdata();
	}
	
	@Override
	public void initWithData(Object data) {
		// Records this payment type as the last third-party payment used, in shared preferences.
		PrefsStore.getInstance(mContext).putString("share_last_thirdpay", "yeepay");
		propsInfo = (GamePropsInfo)data;
		initOrder(propsInfo);
		mShowView = 
			 (ViewGroup)View.inflate(mContext, ResourceUtil.getLayoutId(this.mContext, "dk_payment_channel_rechargecard"), null);
		 // Order matters here. propsInfo and payOrder are set before initViews reads them, the
		 // views exist before setListener registers on them, and the default click comes last.
		 initViews();
		 setListener();
		//调用一次点击事件。这样选中状态就确定了。
		onClick(defaultButton);
	}

	@Override
	public void onClick(View v) {
		// Channel buttons only change the selection. The recharge button is blocked while the
		// network is unavailable.
		if(v == mobileButton || v == unicomButton || v == telecomButton) {
			onChannelSelected(v);
		} else if(v == rechargeButton) {
			// Blocks submission with error 2003 while there is no network.
			if (!NetChecker.isNetworkAvailable()) {
				ToastUtil.show(mContext, 
						ResourceUtil.getStringId(this.mContext, "dk_payment_error_2003"), 1000);
				return;
			}
			submitRecharge();
		}
	}
	
	@Override
	 public boolean onEditorAction(TextView v, int actionId,
			KeyEvent event) {
		 // Consumes the password field's editor action and shows the network error when offline.
		 // Otherwise it returns false so the default action proceeds. It never submits.
		 if (!NetChecker.isNetworkAvailable()) {
			 ToastUtil.show(mContext, 
		     ResourceUtil.getStringId(this.mContext, "dk_payment_error_2003"), 1000);
		     return true;
		 }
		 return false;
	}
	
	@Override
	public void onError(EventType event, int errorCode) {
		// A failed charge clears the password, stores status "2" in the order database and shows a
		// timeout toast. A failed upload only hides the loading dialog and shows a toast, leaving
		// the order record as it was.
		if(EventType.ET_EndYeeCardPay==event){
			passwordInput.setText("");
			AppManager.getInstance().getReporter().getActivity().hideLoading() ;
			payOrder.setStatus("2");
			OrderDbManager.getInstance(mContext).updateOrderStatusByRecord(payOrder);
			ToastUtil.showText(mContext,mContext.getString(
					ResourceUtil.getStringId(this.mContext, "dk_payment_yeepay_timeout")), 1000);
		}else if(EventType.ET_UploadYeeCardPay==event){
			AppManager.getInstance().getReporter().getActivity().hideLoading() ;
			ToastUtil.showText(mContext, mContext.getString(
					ResourceUtil.getStringId(this.mContext, "dk_payment_yeepay_net_error")), 1000);
		}
		
	}

	@Override
	protected void setListener() {
		// Listeners are registered only when mViewType matches the value that setViewType assigns.
		if(mViewType == ViewType.VT_PayMainPrepaidCardView) {
			mobileButton.setOnClickListener(this);
			unicomButton.setOnClickListener(this);
			telecomButton.setOnClickListener(this);
			rechargeButton.setOnClickListener(this);
		}
	}

	@Override
	protected void setViewType() {
		mViewType = ViewType.VT_PayMainPrepaidCardView;
	}

	@SuppressWarnings({"unchecked", "unchecked"})
	@Override
	public void updateWithData(EventType event, Object data) {
		// Upload answer. Error 0 with order status 4 makes a new order id and uploads again,
		// repeating until another status or an error comes back. Error 0 with any other status
		// saves the order and starts the charge.
		if(event == EventType.ET_UploadEndPay){
			UploadPayResponse uploadEntity = (UploadPayResponse) data ;
			String displayString = "tag:"+uploadEntity.getTag()+"\n"
					+ "errorcode:"+uploadEntity.getErrorCode()+"\n"
					+ "errormessage:"+uploadEntity.getErrorMessage()+"\n"
					+ "orderstatus:"+uploadEntity.getOrderStatus() ;
			
			ToastUtil.showDebug(mContext,displayString);
			if(uploadEntity.getErrorCode()==0){				
				if(uploadEntity.getOrderStatus()==4){
					payOrder.orderId = OrderIdGenerator.generate(15);
					uploadPayRequest(payOrder.orderId);
				}else{
					payOrder.saveOrder() ;
					startYeePay();
				}
			}else{
				AppManager.getInstance().getReporter().getActivity().hideLoading() ;
				ToastUtil.showText(mContext,mContext.getString(
						ResourceUtil.getStringId(this.mContext, "dk_payment_error_1001")), 1000);
			}	
		}else if(event == EventType.ET_EndYeeCardPay){
			// Charge answer. The password is cleared on every outcome.
			passwordInput.setText("");
			OrderQueryResponse resp = (OrderQueryResponse) data;
			
			String displayString = "tag:"+resp.getTag()+"\n"
								+ "errorcode:"+resp.getErrorCode()+"\n"
								+ "errormessage:"+resp.getErrorMessage()+"\n"
								+ "orderstatus:"+resp.getOrderStatus()+"\n"
								+ "orderprice" + resp.getOrderPrice() ;
			
			ToastUtil.showDebug(mContext, displayString);
			String orderStatus = "" + resp.getOrderStatus();
			DKOrderInfoData orderInfo = new DKOrderInfoData();
			orderInfo.setDkOrderPayChannel(DKOrderPayChannelData.DK_ORDER_CHANNEL_YEEPAY);
			orderInfo.setDkOrderPrice(payOrder.getPrice());
			orderInfo.setDkOrderProductId(payOrder.productId);
			orderInfo.setPayChannelString(payOrder.payChannel);
			
			// Status "1" or "3" with error 0 submits the order and starts the shared SyncTask
			// thread. The SyncTask is created on first use and only started while its state is
			// INVALID. This path returns without hiding the loading dialog or reporting to the
			// event router.
			if(resp.getErrorCode()==0){
				orderInfo.setDkOrderId(resp.getOrderId());
				if(orderStatus.equals("1")||
						orderStatus.equals("3")){
					//下单接口
					OrderInfoRequestManager.getInstance().submitOrder(payOrder);
					
					//开启后台线程
					if(Constants.syncTask==null){
						Constants.syncTask = new SyncTask(mContext) ;
					}
					if(Constants.syncTask.getState().
							compareTo(SyncTask.State.INVALID)==0){
						new Thread(Constants.syncTask).start() ;
					}
					return;
				}else{
					AppManager.getInstance().getReporter().getActivity().hideLoading() ;
					payOrder.setStatus(orderStatus);
					OrderDbManager.getInstance(mContext).updateOrderStatusByRecord(payOrder);
					
					orderInfo.setDkOrderStatus(DKOrderStatus.DK_ORDER_STATUS_FAIL);
					JsonBuilder.getInstance().buildResult(3011, orderInfo);
				}
			}else{
				// A nonzero error stores status "2" and reports with the local order id, because
				// the response's id is not used on this path.
				AppManager.getInstance().getReporter().getActivity().hideLoading();
				payOrder.setStatus("2");
				OrderDbManager.getInstance(mContext).updateOrderStatusByRecord(payOrder);
				orderInfo.setDkOrderStatus(DKOrderStatus.DK_ORDER_STATUS_FAIL);
				orderInfo.setDkOrderId(payOrder.orderId);
			}
			// Reached only on the failure paths above, which report 3011 with a FAIL status.
			AppManager.getInstance().getReporter().getEventRouter().handleRechargeResult(3011, orderInfo);
		}

	}

}
