/*
 * Game-card payment screen: it offers the card types the card manager returns for the item price,
 * takes a card number and password, and pays in two steps dispatched through the shared activity.
 * A recharge tap validates input, renews the order id and dispatches an upload. The upload reply
 * either re-uploads under a new id or saves the order and dispatches the card payment. The payment
 * reply either queues the order for background status polling or marks it failed and reports
 * result 3011. All of these steps read and change the one payOrder built in initWithData.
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

import com.bridetra.platform.single.channel.GameCardManager;
import com.bridetra.platform.single.channel.OrderDbManager;
import com.bridetra.platform.single.item.DKOrderInfoData;
import com.bridetra.platform.single.item.DKOrderPayChannelData;
import com.bridetra.platform.single.item.DKOrderStatus;
import com.bridetra.platform.single.item.GamePropsInfo;
import com.bridetra.platform.single.json.JsonBuilder;
import com.bridetra.platform.single.core.AppManager;
import com.bridetra.platform.single.network.NetChecker;
import com.bridetra.platform.single.net.response.UploadPayResponse;
import com.bridetra.platform.single.net.response.OrderQueryResponse;
import com.bridetra.platform.single.order.OrderInfo;
import com.bridetra.platform.single.pending.PendingOrderManager;
import com.bridetra.platform.single.sync.SyncTask;
import com.bridetra.platform.single.control.EventType;
import com.bridetra.platform.single.control.ViewType;
import com.bridetra.platform.single.util.Constants;
import com.bridetra.platform.single.util.MTAReportUtil;
import com.bridetra.platform.single.util.OrderIdGenerator;
import com.bridetra.platform.single.util.PrefsStore;
import com.bridetra.platform.single.util.ResourceUtil;
import com.bridetra.platform.single.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameCardPayView extends PayBaseView implements TextView.OnEditorActionListener{
	private EditText cardNumberInput;
	private EditText cardPasswordInput;
	private TextView rechargeTipView;
	/**
	 * Per-tab length limits indexed like cardList; both start empty, so updateSelectedTab sets no
	 * limit.
	 */
	private int[] cardNumberLengths = {};
	private int[] cardPasswordLengths = {};
	/**
	 * lastIndex is the tab highlighted before selectedIndex, and is -1 until the first switch;
	 * updateSelectedTab resets that button's look.
	 */
	private int selectedIndex = 0;
	private int lastIndex = -1;
	private Context context = null;

	private Button[] cardButtons;
	private Button rechargeButton;
	
	private GamePropsInfo propsInfo = null;
	private List<Map<String, String>> cardList = null;

	private OrderInfo payOrder = null;

	public GameCardPayView(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * E.g. "12a4" gives true at index 2 and "" gives false; Character.isDigit also accepts
	 * non-ASCII Unicode digits.
	 */
	private boolean containsNonDigit(String value) {
		for (int index = 0; index < value.length(); ++index) {
			char c = value.charAt(index);
			if(!Character.isDigit(c)){
				return true;
			}
		}
		return false;
	}

	/**
	 * updateWithData handles the ET_UploadGameCardPayEnd reply, and onError handles a failed
	 * ET_UploadGameCardPay.
	 */
	private void uploadCardPay(String orderId) {
		String data = JsonBuilder.getInstance().buildUploadGameCardPay(payOrder.getAppId(),
				payOrder.getOrderId(), payOrder.getPrice(), propsInfo.getPropsId(), "",
				propsInfo.getTitle(), payOrder.userData);

		AppManager.getInstance()
				.getReporter()
				.getActivity()
				.dispatchEvent(mViewType, EventType.ET_UploadGameCardPay,
						data, getViewId());
	}

	/**
	 * Card-type id, as a string, to the channel name stored on the order; ids with no entry fall
	 * back to "gamecard" in updateChannel.
	 */
	private Map<String, String> cardNameById = new HashMap<String, String>();

	private void fillCardNameMap(){
		cardNameById.put("4", "JUNNET");
		cardNameById.put("5", "SNDACARD");
		cardNameById.put("6", "NETEASE");
		cardNameById.put("7", "ZHENGTU");
		cardNameById.put("8", "SOHU");
		cardNameById.put("9", "WANMEI");
		cardNameById.put("10", "QQCARD");
		cardNameById.put("11", "JIUYOU");
		cardNameById.put("12", "TIANXIA");
		cardNameById.put("13", "ZONGYOU");
		cardNameById.put("14", "TIANHONG");
	}

	/**
	 * Binds one button per cardList entry by the names btnGameCard1, btnGameCard2 and so on, so
	 * the layout needs at least cardList.size() of them. Each button shows its entry's cardname
	 * and keeps its index as the tag that onClick reads.
	 */
	private void initViews() {
		initHeadViews();
		initFootView();
		
		this.cardButtons = new Button[this.cardList.size()];

		for (int index = 0; index < this.cardList.size(); ++index) {
			cardButtons[index] = (Button) findViewById(ResourceUtil.getId(context,
					"btnGameCard" + (index + 1)));
			cardButtons[index].setText(this.cardList.get(index).get("cardname"));
			cardButtons[index].setVisibility(View.VISIBLE);
			cardButtons[index].setOnClickListener(this);
			cardButtons[index].setTag(index);
		}
		
		rechargeButton = (Button) findViewById(ResourceUtil.getId(context, "btnRecharge"));
		rechargeButton.setOnClickListener(this);
		rechargeTipView = (TextView) findViewById(ResourceUtil
				.getId(context, "tvRechargeTip"));
		cardNumberInput = (EditText) findViewById(ResourceUtil.getId(context,
				"etCardNumber"));
		cardPasswordInput = (EditText) findViewById(ResourceUtil.getId(context,
				"etCardPassword"));
		

		rechargeTipView
				.setText(String.format(
						context.getString(ResourceUtil.getStringId(context,
								"dk_payment_hint_yuan")), propsInfo.getPrice()));

		cardPasswordInput.setOnEditorActionListener(this);
	}

	/**
	 * Needs cardButtons built and selectedIndex inside it; initWithData does not get here with an
	 * empty cardList.
	 */
	private void updateSelectedTab() {

		if (lastIndex != -1) {
			cardButtons[lastIndex].setBackgroundResource(0);
			cardButtons[lastIndex].setTextColor(Color.parseColor("#333333"));
		}
		cardButtons[selectedIndex].setBackgroundResource(ResourceUtil.getDrawableId(
				context, "tab_selected"));
		cardButtons[selectedIndex].setTextColor(Color.parseColor("#ffffff"));
		
		// An index past a length array keeps the field's previous filter instead of throwing.
		if (selectedIndex < cardNumberLengths.length) {
			cardNumberInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					cardNumberLengths[selectedIndex]) });
		}
		if (selectedIndex < cardPasswordLengths.length) {
			cardPasswordInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					cardPasswordLengths[selectedIndex]) });
		}
	}

	/**
	 * Checks stop at the first failure, each with a one-second toast: empty number, then empty
	 * password, then a non-digit in either field.
	 */
	private void validateAndSubmit() {
		if (cardNumberInput.getText().toString().equals("")) {
			ToastUtil.showText(context, context.getString(ResourceUtil
					.getStringId(context, "alert_card_num_cannot_null")), 1000);
		} else if (cardPasswordInput.getText().toString().equals("")) {
			ToastUtil.showText(context, context.getString(ResourceUtil
					.getStringId(context, "alert_card_pwd_cannot_null")), 1000);
		} else {
			String charCardNumber = cardNumberInput.getText().toString();
			String charCardPass = cardPasswordInput.getText().toString();
			if (containsNonDigit(charCardNumber) || containsNonDigit(charCardPass)) {
				ToastUtil.show(context, ResourceUtil.getStringId(context,
						"dk_incorrect_type_of_card_num_or_pwd"), 1000);
			} else {
				// Loading stays up through both steps; only the failure branches in updateWithData
				// and onError hide it.
				AppManager.getInstance().getReporter().getActivity().showLoading("充值时间较长请耐心等候...");
				this.hideKeyboard();

				// Each submit replaces the order id with a new 15-length one and resets status "1"
				// and both timestamps.
				payOrder.setOrderId(OrderIdGenerator.generate(15));
				payOrder.setStatus("1");
				payOrder.createTime = System.currentTimeMillis();
				payOrder.setOrderTime("" + System.currentTimeMillis());
				payOrder.finished = false;
				uploadCardPay(payOrder.orderId);
			}

		}
	}

	/**
	 * Any exception while finding the focused window token or hiding the keyboard is printed and
	 * swallowed, so the submit continues.
	 */
	private void hideKeyboard() {

		try {
			((InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(AppManager.getInstance().getReporter().getActivity()
									.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The selected entry's id, e.g. "10" becoming 10, goes into the payment JSON with the price
	 * and the typed number and password; a non-numeric id throws NumberFormatException. This is
	 * only called after a successful upload has saved payOrder.
	 */
	private void startCardPay() {
		Map<String, String> item = cardList.get(selectedIndex);
		int cardId = Integer.parseInt(item.get("id"));

		String cardData = JsonBuilder.getInstance().buildStartCardPay(payOrder.getOrderId(),
				cardId, 1, propsInfo.getPrice(),
				cardNumberInput.getText().toString(),
				cardPasswordInput.getText().toString(), cardId,
				propsInfo.getPropsId());

		AppManager.getInstance()
				.getReporter()
				.getActivity()
				.dispatchEvent(mViewType, EventType.ET_StartGameCardPay,
						cardData, getViewId());
	}
	
	/**
	 * E.g. card id "10" takes its mapped name, while an id outside 4 to 14 gives "gamecard". It
	 * needs fillCardNameMap to have run and does nothing before setupPayOrder.
	 */
	public void updateChannel(){
		if (payOrder != null) {
			Map<String, String> item = cardList.get(selectedIndex);
			String cardId = item.get("id");
			String name = cardNameById.get(cardId);
			
			if(name!=null){
				payOrder.setPayChannel(name);
			}else{
				payOrder.setPayChannel("gamecard");
			}
		}
	}
	
	/**
	 * A new unpaid order: status "0" and channel "gamecard" until submit and tab choices change
	 * them.
	 */
	public void setupPayOrder(GamePropsInfo info)
	{
		payOrder = new OrderInfo(context);
		payOrder.setPrice(info.getPrice());
		payOrder.setProductName(info.getTitle());
		payOrder.setPropsId(info.getPropsId());
		payOrder.productName = info.getTitle();
		payOrder.setPayChannel("gamecard");
		payOrder.setStatus("0");
		payOrder.createTime = System.currentTimeMillis();
		payOrder.userData = info.getUserdata();
	}

	@Override
	protected void setViewType() {
		mViewType = ViewType.VT_PayMainGameCardView;
	}

	@Override
	protected void setListener() {

	}

	/**
	 * Order matters here: the order must exist before its price is used to query the card list,
	 * the layout is inflated before views are looked up, and the name map is filled before
	 * updateChannel reads it.
	 */
	@Override
	public void initWithData(Object data) {
		
		PrefsStore.getInstance(context).putString("share_last_thirdpay", "gamecard");
		
		propsInfo = (GamePropsInfo) data;
		setupPayOrder(propsInfo);
		
		cardList = GameCardManager.getInstance(context).queryGameCards(payOrder.getPrice());
		// No card type sells this price: the pay center stays, with a message.
		if (cardList.isEmpty()) {
			ToastUtil.showText(context, "暂无支持该金额的游戏卡", 1000);
			setShow(false);
			setAddViewStack(false);
			return;
		}
				
		mShowView = (ViewGroup) View.inflate(context,
				ResourceUtil.getLayoutId(context, "dk_payment_channel_gamecard"), null);
		
		fillCardNameMap();
		initViews();
		updateSelectedTab();
		
		updateChannel();
	}

	@Override
	public void updateWithData(EventType type, Object data) {
		// Upload reply: code 0 with order status 4 re-uploads under a new id and keeps loading up.
		// Any other status with code 0 saves the order and starts the payment. A non-zero code
		// hides loading and shows an error toast.
		if (type == EventType.ET_UploadGameCardPayEnd) {
			UploadPayResponse model =  (UploadPayResponse)data;
			
			ToastUtil.showDebug(context, "tag:" + model.getTag() + "\n" + "errorcode:" + model.getErrorCode() + "\n"
									+ "errormessage:" + model.getErrorMessage() + "\n" + "orderstatus:" + model.getOrderStatus());
			if (model.getErrorCode() == 0) {	

				if(model.getOrderStatus() == 4)
				{
					// status 4, 创建新订单
					payOrder.orderId = OrderIdGenerator.generate(15);
					this.uploadCardPay(payOrder.orderId);
					return;
				}
				else
				{
					payOrder.saveOrder();
					this.startCardPay();
				}

			} else {
				AppManager.getInstance().getReporter().getActivity().hideLoading();
				ToastUtil.showText(context,
						context.getString(ResourceUtil.getStringId(context, "dk_payment_error_1001")), 1000);
			}
		} else if (type == EventType.ET_EndGameCardPay) {
			cardPasswordInput.setText("");

			OrderQueryResponse responseModel = (OrderQueryResponse) data;

			ToastUtil.showDebug(context, "tag:" + responseModel.getTag() + "\n" + "errorcode:"
									+ responseModel.getErrorCode() + "\n"
									+ "errormessage:" + responseModel.getErrorMessage()
									+ "\n" 
									+ "orderstatus:" + responseModel.getOrderStatus()
									+ "\n" 
									+ "orderprice:" + responseModel.getOrderPrice());



			String status = "" + responseModel.getOrderStatus();

			// Payload for the 3011 report; the order id and failure status are filled in per
			// branch.
			DKOrderInfoData data2 = new DKOrderInfoData();			
			data2.setDkOrderPayChannel(DKOrderPayChannelData.DK_ORDER_CHANNEL_GAMECARD);
			data2.setDkOrderPrice(payOrder.getPrice());
			data2.setDkOrderProductId(payOrder.productId);
			data2.setPayChannelString("gamecard");
			
			if (responseModel.getErrorCode() == 0) {
				data2.setDkOrderId(responseModel.getOrderId());
				// successful
				if(status.equals("1") || status.equals("3"))
				{
					if(status.equals("3"))
					{
						if(context != null)
						{
							MTAReportUtil.getInstance(context).reportKVEvent("pay_gamecard_success");
						}
					}					
					payOrder.setPayChannel("gamecard");
					PendingOrderManager.getInstance().add(payOrder);
					// The polling task is shared through Constants, created lazily, and started on
					// a new thread only while its state is INVALID.
					if (Constants.orderQueryTask == null) {
						Constants.orderQueryTask = new SyncTask(
								context);
					}

					if (Constants.orderQueryTask.getState().compareTo(SyncTask.State.INVALID) == 0) {
						new Thread(Constants.orderQueryTask).start();
					}
					return;
				}
				else
				{
					// fail
					AppManager.getInstance().getReporter().getActivity().hideLoading();
					// Other statuses are stored as returned and written to the order database
					// before the failure report.
					payOrder.setStatus(status);
					OrderDbManager.getInstance(context)
					.updateOrderStatusByRecord(payOrder);
					
					data2.setDkOrderStatus(DKOrderStatus.DK_ORDER_STATUS_FAIL);	
					JsonBuilder.getInstance().buildResult(3011, data2);
				}
			} else {
				// A non-zero code stores status "2" and reports the local order id, as no server
				// id is read in this branch.
				AppManager.getInstance().getReporter().getActivity().hideLoading();
				payOrder.setStatus("2");
				OrderDbManager.getInstance(context).updateOrderStatusByRecord(
						payOrder);
				data2.setDkOrderStatus(DKOrderStatus.DK_ORDER_STATUS_FAIL);	
				data2.setDkOrderId(payOrder.orderId);
			}
			AppManager.getInstance().getReporter().getEventRouter().handleRechargeResult(3011, data2);
		}
	}

	/**
	 * A failed payment step marks the order "2" in the database and shows a timeout toast; a
	 * failed upload only hides loading and shows the network-error toast.
	 */
	@Override
	public void onError(EventType type, int errorCode) {
		if (EventType.ET_EndGameCardPay == type) {
			cardPasswordInput.setText("");
			
			AppManager.getInstance().getReporter().getActivity().hideLoading();
			payOrder.setStatus("2");
			OrderDbManager.getInstance(context).updateOrderStatusByRecord(
					payOrder);
			ToastUtil.showText(context, context.getString(ResourceUtil
					.getStringId(context, "dk_payment_yeepay_timeout")), 1000);
		} else if (EventType.ET_UploadGameCardPay == type) {
			AppManager.getInstance().getReporter().getActivity().hideLoading();
			ToastUtil.showText(context, context.getString(ResourceUtil
					.getStringId(context, "dk_payment_yeepay_net_error")), 1000);
		}
	}

	/**
	 * Recharge taps need a network connection before validation. Tab taps read the Integer tag set
	 * in initViews and, for a different tab, move the highlight and update the channel.
	 */
	@Override
	public void onClick(View v) {
		if (v == rechargeButton) {
			if (!NetChecker.isNetworkAvailable()) {
				ToastUtil.show(context, ResourceUtil.getStringId(context, "dk_payment_error_2003"),
						1000);
			} else {
				validateAndSubmit();
			}
		} else if (v.getTag() != null && (v.getTag() instanceof Integer)) {
			int index = (Integer) v.getTag();
			if (index != selectedIndex && selectedIndex!=lastIndex) {
				lastIndex = selectedIndex;
				selectedIndex = index;
				updateSelectedTab();
				
				updateChannel();
			}
		}
	}

	/**
	 * When offline, the password field's editor action is consumed after a toast; when online,
	 * returning false lets the default action run.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean res = false;
		if (!NetChecker.isNetworkAvailable()) {
			ToastUtil.show(context,
					ResourceUtil.getStringId(context, "dk_payment_error_2003"),
					1000);
			res = true;
		}
		return res;
	}
}
