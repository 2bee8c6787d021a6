/*
 * Chooses the payment screen for an amount, bound to a preferred channel that buildPayView stores
 * in a field before doing anything else. tryBillingChannels reads that field and tries only
 * billing-sequence entries equal to it. The billing point's channel is used only when it equals
 * the preferred channel, is not mdo and is under its daily limit. Every other SMS case searches
 * ChannelAmountStore's list starting after the preferred channel, through isChannelOverLimit and
 * the fill methods. appContext, also set in buildPayView, is what the three preference getters
 * read through.
 */
package com.bridetra.platform.single.alipay;

import android.content.Context;
import android.text.TextUtils;

import com.bridetra.platform.single.channel.ChannelAmountStore;
import com.bridetra.platform.single.channel.OrderDbManager;
import com.bridetra.platform.single.channel.PropsStore;
import com.bridetra.platform.single.channel.ThirdPaySupportStore;
import com.bridetra.platform.single.check.FeatureSwitch;
import com.bridetra.platform.single.core.AppManager;
import com.bridetra.platform.single.core.PlatformManager;
import com.bridetra.platform.single.item.BillingPoint;
import com.bridetra.platform.single.item.DKCMMdoData;
import com.bridetra.platform.single.item.DKCMYBKData;
import com.bridetra.platform.single.payment.ChannelAmount;
import com.bridetra.platform.single.payment.SmsAmountsItem;
import com.bridetra.platform.single.quickpay.model.PayChannelViewValue;
import com.bridetra.platform.single.setting.DKSingleSDKSettings;
import com.bridetra.platform.single.control.ViewType;
import com.bridetra.platform.single.util.CarrierUtil;
import com.bridetra.platform.single.util.CommonUtil;
import com.bridetra.platform.single.util.HashUtil;
import com.bridetra.platform.single.util.Logger;
import com.bridetra.platform.single.util.PrefsStore;

import java.util.List;

/**
 * 用于选择支付界面的类
 * 
 */
public class PayViewSelectorExt {

	private Logger logger = Logger.getLogger(this.getClass().getName());
	private Context appContext;
	/**
	 * Replaced on each buildPayView call and read by tryBillingChannels, so that method depends on
	 * buildPayView having assigned it first.
	 */
	String preferredChannel;
	/**
	 * 判断渠道的日限是否超出
	 * 
	 * @param channel
	 *            渠道号
	 * @param channelAmount
	 *            要判断渠道支付的金额 若渠道0金额，则可传入0
	 */
	private boolean isChannelOverLimit(String channel, String channelAmount,
			String sysDate) {
		// Returns true when the channel may not take this payment. The limit is stored under
		// CommonUtil.buildKey of the third argument and the channel, and callers here pass the
		// HashUtil.getUid value as that argument.
		int maxChannel = 0; // 渠道限额
		// 如果彩贝支付开关关闭，直接屏蔽四个渠道
		if (!FeatureSwitch.isOpen()
				&& (channel.equals("hfb2") || channel.equals("llyd")
						|| channel.equals("ztyd") || channel.equals("fwyd"))) {
			return true;
		}

		PrefsStore prefsStore = PrefsStore.getInstance(PlatformManager.getInstance().getAppContext());
		try {
			// An int read that throws ClassCastException falls back to parsing a stored string.
			// Any failure in either read, including a missing or non-numeric string, gives -1.
			try {
				maxChannel = prefsStore.getInt(
						CommonUtil.buildKey(sysDate, channel), -1);
			} catch (ClassCastException e) {
				// 限额以字符串保存时按字符串解析
				maxChannel = Integer.parseInt(prefsStore.getString(
						CommonUtil.buildKey(sysDate, channel)));
			}
		} catch (Exception e){
			e.printStackTrace();
			maxChannel = -1;
		}
		logger.debug("当前渠道日限：" +sysDate +" channel:" + channel + " maxChannel:"
				+ maxChannel);
		// With no usable stored limit the default depends on PHONE_MNC: "cm" gives 200 for ybkcm
		// and 50 otherwise, "cu" gives 50, and anything else gives 100.
		if (maxChannel == -1) {
			if ("cm".equals(DKSingleSDKSettings.PHONE_MNC)) {
				if ("mdo".equals(channel)) {
					maxChannel = 50;
				} else if ("ybkcm".equals(channel)) {
					maxChannel = 200;
				} else {
					maxChannel = 50;
				}
			} else if ("cu".equals(DKSingleSDKSettings.PHONE_MNC)) {
				maxChannel = 50;
			} else {
				maxChannel = 100;
			}
		}

		String deviceId = CommonUtil.getDeviceId();
		String imsi = CarrierUtil.getImsi(PlatformManager.getInstance().getAppContext());
		double totalDayCostByChannel = OrderDbManager
				.getInstance(PlatformManager.getInstance().getAppContext()).getPayMoney(
						sysDate, imsi, channel, deviceId);
		// This parse is outside the try block, so a non-numeric amount throws to the caller.
		double needCost = Double.valueOf(channelAmount);
		// Example: "cu" default limit 50, spent 45: a payment of 5 reaches exactly 50 and passes,
		// a payment of 6 is refused. With 50 already spent, even an amount of 0 is refused.
		if ((totalDayCostByChannel >= maxChannel)
				|| (totalDayCostByChannel + needCost > maxChannel)) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * 检查易宝的信息，如果有值，就加上充值易卡选项
	 */
	private boolean hasChannelItem(String amount) {
		// True only when Yeepay info exists and its channelMap holds an entry for this amount.
		ThirdPaySupportStore yeepayStore = ThirdPaySupportStore
				.getInstance(PlatformManager.getInstance().getAppContext());
		ChannelAmount channelAmount = yeepayStore
				.loadYeepayInfo();
		if (channelAmount == null) {
			return false;
		}
		SmsAmountsItem item = channelAmount.channelMap
				.get(amount);
		if (item != null) {
			return true;
		}

		return false;
	}

	/**
	 * 生成其他支付方式的界面数据
	 * 
	 * @param amount
	 */
	public PayChannelViewValue buildOtherPayView(String amount) {
		PayChannelViewValue viewValue = new PayChannelViewValue();
		viewValue.setPayChannel("");
		viewValue.setViewType(ViewType.VT_PayMainOtherView);
		viewValue.setFlagShowYeeCard(hasChannelItem(amount));
		return viewValue;
	}

	/**
	 * 根据用户选择的信息，选择显示界面
	 */
	public PayChannelViewValue buildPayView(String pay_amount,
			String product_amount, DKCMMdoData cmMdo, DKCMYBKData dkcmybkData,
			String supplyMode,String preferredChannel) {
		// This must come before tryBillingChannels, which reads the field and not the parameter.
		this.preferredChannel=preferredChannel;
		PayChannelViewValue viewValue = new PayChannelViewValue();
		appContext = PlatformManager.getInstance().getAppContext();
		// The Yeepay flag is set again before every return, and that later value is the one the
		// caller sees.
		viewValue.setFlagShowYeeCard(hasChannelItem(product_amount));
		// 如果不支持短信，返回其他支付方式
		if (!CarrierUtil.hasSimCard(appContext)
				|| "qpfangshua".equals(supplyMode)) {
			// No SIM card, or supplyMode "qpfangshua", gives the other-payment view with no
			// channel.
			logger.debug("无卡或设置指定参数不支持短信支付");
			viewValue.setPayChannel("");
			viewValue
					.setFlagShowYeeCard(hasChannelItem(product_amount));
			viewValue.setViewType(ViewType.VT_PayMainOtherView);
		} else {
			// 如果是支持卡，则查找数据库中是否有数据
			BillingPoint billingPoint = PropsStore.getInstance(appContext)
					.queryProps(pay_amount, product_amount,
							DKSingleSDKSettings.PHONE_MNC);
			// The uid used as the key value in every limit check below.
			String operatorFlag = HashUtil.getUid(appContext);
			// This can succeed only when PHONE_MNC is "cm" and the preferred channel is mdo or
			// ybkcm in the billing sequence.
			if (tryBillingChannels(viewValue, appContext, product_amount,
					billingPoint, operatorFlag, cmMdo, dkcmybkData)) {

				viewValue.setFlagShowYeeCard(hasChannelItem(product_amount));
				return viewValue;
			}
			
			// The point is usable unless both dest and code are empty.
			if (billingPoint != null
					&& !("".equals(billingPoint.getDest()) && "".equals(billingPoint
							.getCode()))) {
				String payChannel = billingPoint.getChannel();
				if (payChannel == null || "".equals(payChannel)
						|| "other".equals(payChannel)) {
					logger.debug("通过tag141数据库查询短信支付返回渠道为空");
					viewValue.setPayChannel("");
					viewValue.setViewType(ViewType.VT_PayMainOtherView);
					viewValue.setCmMdoData((DKCMMdoData) null);
					viewValue
							.setFlagShowYeeCard(hasChannelItem(product_amount));
				} else {
					// Falls back when the preferred channel is mdo and matches, when the billing
					// point's channel is over its limit at the point's price, or when it differs
					// from the preferred channel. Example: preferred "x", billing point channel
					// "y": the limit check for "y" still runs, then the mismatch sends the search
					// to channels after "x".
					if (payChannel.equals("mdo") && preferredChannel.equals(payChannel) ||
						isChannelOverLimit(payChannel,
								billingPoint.getPrice(), operatorFlag)||
								!preferredChannel.equals(payChannel)) {
						// 计费点渠道不可用，从优先支付渠道之后的渠道中查找
						viewValue = resolveViewFromChannels(appContext, product_amount,
								operatorFlag, preferredChannel);
						viewValue.setCmMdoData((DKCMMdoData) null);
						viewValue
								.setFlagShowYeeCard(hasChannelItem(product_amount));
						return viewValue;
					}else{

						// 先判断渠道是不是有wo_storecp,如果有，直接返回wo_storecp
						if ("wo_storecp".equals(payChannel)) {
							viewValue.setViewType(ViewType.VT_PayCPWoShopView);
							viewValue.setPayChannel("wo_storecp");
						} else {
							viewValue.setViewType(ViewType.VT_PayMainSMSView);
							viewValue.setPayChannel(payChannel);
						}

						viewValue.setSmsAmount(new SmsAmountsItem(
								product_amount, billingPoint.getCode(), billingPoint.getDest(), billingPoint.getChannel()));
						viewValue.setFlagShowYeeCard(hasChannelItem(product_amount));

						return viewValue;
					}
				}
			}else {
				logger.debug("读取支付tag145返回的计费点信息2");
				// With no usable billing point, the search also starts after preferredChannel
				// instead of scanning the whole list.
				viewValue = resolveViewFromChannels(appContext, product_amount,
						operatorFlag, preferredChannel);
				viewValue.setCmMdoData((DKCMMdoData) null);

			}
		}
		logger.debug("获取的viewValue"+viewValue.toString());
		viewValue.setFlagShowYeeCard(hasChannelItem(product_amount));
		return viewValue;
	}

	/**
	 * 获取符合日限和价格，并且第一个能使用的渠道；
	 * 传入channel时，只查找排在该渠道之后的渠道
	 */
	private PayChannelViewValue resolveViewFromChannels(Context context,
			String product_amount, String sysDate, String channel) {
		// Returns the first channel in list order that is under its limit and has a channelMap
		// entry for product_amount, or the other-payment view. Example: list [a, b, c] with
		// channel a checks b and then c.
		PayChannelViewValue viewValue = new PayChannelViewValue();
		ChannelAmountStore amountStore = ChannelAmountStore
					.getInstance(context);
		List<ChannelAmount> amounts = amountStore
					.getValidAmounts(product_amount);
		if (amounts == null || amounts.size() == 0) {
			return fillOtherView(viewValue, product_amount);
		}
		boolean found = false;
		int size = amounts.size();
		for (int i = 0; i < size; i++) {
			String c = amounts.get(i).getChannelName();

			if (channel == null) {
				if (!isChannelOverLimit(c, product_amount, sysDate)) {
					SmsAmountsItem amountItem = amounts.get(i).channelMap
								.get(product_amount);
					if (amountItem != null) {
						return fillSmsView(viewValue, amountItem, c);
					}
				}
			} else {
				// Every entry up to and including the match is skipped, so the match itself is
				// never checked.
				if (!found) {
					if (channel.equals(c)) {
						found = true;
					}
					continue;
				}
				if (!isChannelOverLimit(c, product_amount, sysDate)) {
					SmsAmountsItem amountItem = amounts.get(i).channelMap
							.get(product_amount);
					if (amountItem != null) {
						return fillSmsView(viewValue, amountItem, c);
					}
				}
			}
		}
		return fillOtherView(viewValue, product_amount);
	}

	/**
	 * 填充短信界面数据
	 * 
	 * @param viewValue
	 * @param amountItem
	 * @param c
	 */
	private PayChannelViewValue fillSmsView(PayChannelViewValue viewValue,
			SmsAmountsItem amountItem, String c) {
		// wo_storecp has its own view type; all other channels use the SMS view.
		if ("wo_storecp".equals(c)) {
			viewValue.setViewType(ViewType.VT_PayCPWoShopView);
			viewValue.setPayChannel("wo_storecp");
		} else {
			viewValue.setViewType(ViewType.VT_PayMainSMSView);
			viewValue.setPayChannel(c);
		}
		viewValue.setSmsAmount(amountItem);

		return viewValue;
	}

	/**
	 * 填充其他支付界面数据
	 * 
	 * @param viewValue
	 * @param amount
	 */
	private PayChannelViewValue fillOtherView(PayChannelViewValue viewValue,
			String amount) {
		viewValue.setPayChannel("");
		viewValue.setFlagShowYeeCard(hasChannelItem(amount));
		viewValue.setViewType(ViewType.VT_PayMainOtherView);
		return viewValue;
	}

	/**
	 * 尝试使用流量计费点或者短信，只使用优先支付渠道
	 */
	private boolean tryBillingChannels(PayChannelViewValue viewValue,
			Context appContext, String product_amount,
			BillingPoint billingPoint, String sysDate, DKCMMdoData cmMdoData,
			DKCMYBKData dkcmybkData) {
		// Only PHONE_MNC "cm" goes further. The sequence defaults to mdo then ybkcm with two null
		// slots, or comes from the comma list in dk_sequence_of_mobile_billing.
		if ("cm".equals(DKSingleSDKSettings.PHONE_MNC) == false) {
			return false;
		}
		PrefsStore prefs = PrefsStore.getInstance(appContext);
		String[] billingSequence = new String[4];
		String sequence = prefs.getString("dk_sequence_of_mobile_billing");
		if (sequence == null || "".equals(sequence)) {
			billingSequence[0] = "mdo";
			billingSequence[1] = "ybkcm";
		} else {
			billingSequence = sequence.split(",");
		}

		prefs.getInt("dk_flag_support_mm", -1);
		prefs.getInt("dk_flag_support_gb_sdk", -1);
		int flagSupportMdo = prefs.getInt("dk_flag_support_mdo", -1);
		int flagSupportSdk = prefs.getInt("dk_flag_support_ybk_sdk", -1);

		for (int i = 0; i < billingSequence.length; i++) {
			String billObj = billingSequence[i];
			// Entries other than preferredChannel are skipped, so a preferred channel missing from
			// the sequence makes this return false.
			if(preferredChannel.equals(billObj)){
				// mdo needs its flag unset with cmMdoData present, or a billing point whose
				// channel is mdo; the && pairs are grouped before the ||.
				if ("mdo".equals(billObj)
						&& (flagSupportMdo == -1 && cmMdoData != null
								|| billingPoint != null
								&& "mdo".equals(billingPoint.getChannel()))) {
					// 判断是否超过日限
					if (isChannelOverLimit(billObj, product_amount, sysDate)) {
						continue;
					}

					// Returned directly, so a false from applyBillingChannel stops the loop.
					return applyBillingChannel(viewValue, billObj, billingPoint,
							cmMdoData, dkcmybkData);
				}
				// ybkcm needs its flag to be 1 or unset, plus dkcmybkData and room under its
				// limit.
				if ("ybkcm".equals(billObj)
						&& (flagSupportSdk == 1 || flagSupportSdk == -1)) {
					if (dkcmybkData == null) {
						continue;
					}
					if (isChannelOverLimit(billObj, product_amount, sysDate)) {
						continue;
					}

					return applyBillingChannel(viewValue, billObj, billingPoint,
							cmMdoData, dkcmybkData);
				}
			}

		}

		return false;
	}

	/**
	 * 按计费方式填充界面数据，不支持的计费方式返回false
	 */
	private boolean applyBillingChannel(PayChannelViewValue viewValue,
			String billObj, BillingPoint billingPoint, DKCMMdoData cmMdoData,
			DKCMYBKData dkcmybkData) {
		ViewType viewType;
		// Fills only mdo or ybkcm. mdo without cmMdoData, or any other name, returns false without
		// changing viewValue.
		if ("mdo".equals(billObj)) {
			if (cmMdoData == null) {
				return false;
			}
			// Both dest and code must be non-empty to build mdo data from the billing point; only
			// the channel number is taken from cmMdoData. Otherwise cmMdoData is used as given.
			if (billingPoint != null && !"".equals(billingPoint.getDest())
					&& !"".equals(billingPoint.getCode())) {
				DKCMMdoData mdoData = new DKCMMdoData(billingPoint.getPropsId(),
						billingPoint.getPrice(), billingPoint.getCode(),
						billingPoint.getDest(), cmMdoData.getChannelNum());
				mdoData.setChannelNum(cmMdoData.getChannelNum());
				viewValue.setCmMdoData(mdoData);
			} else {
				viewValue.setCmMdoData(cmMdoData);
			}
			viewValue.setFlagShowYeeCard(false);
			viewValue.setPayChannel(billObj);
			viewType = ViewType.VT_PayMainSMSView;
		} else {
			if (!"ybkcm".equals(billObj)) {
				return false;
			}
			viewValue.setYbkData(dkcmybkData);
			viewValue.setFlagShowYeeCard(false);
			viewValue.setPayChannel(billObj);
			viewType = ViewType.VT_PayYBKView;
		}
		viewValue.setViewType(viewType);
		return true;
	}

	public String getPayShow(){
		PrefsStore psUtil = PrefsStore.getInstance(appContext);
		// Gives the non-empty pay_show preference when a network is available, else
		// "cashier_desk".
		String payShow = "cashier_desk";
		boolean isNetIn = com.bridetra.platform.single.network.NetChecker.isNetworkAvailable();
		if (isNetIn) {
				String pay_show = psUtil.getString("pay_show");
				if (!TextUtils.isEmpty(pay_show)) {
					payShow = pay_show;
				}
		}
		return payShow;
	}

	public String getPayShowSecond(){
		PrefsStore psUtil = PrefsStore.getInstance(appContext);
		// Reads the pay_show key, the same one getPayShow reads, with the same fallback to
		// "cashier_desk".
		String payShowSecond = "cashier_desk";
		boolean isNetIn = com.bridetra.platform.single.network.NetChecker.isNetworkAvailable();
		if (isNetIn) {
			String pay_show = psUtil.getString("pay_show");
			if (!TextUtils.isEmpty(pay_show)) {
				payShowSecond = pay_show;
			}
		}
		return payShowSecond;
	}

	/**
	 * 获取支付排序
	 */
	public String[] getPayOrderSequence() {
		PrefsStore psutils = PrefsStore.getInstance(appContext);
		// The six default slots are used only offline when sequence_nonet is blank.
		String[] payOrderSequence = new String[6];
		// 有网络时读取设置的支付顺序
		boolean isNetIn = com.bridetra.platform.single.network.NetChecker.isNetworkAvailable();
		if (isNetIn) {
			String order_discount = psutils.getString("payorder_discount");

			if (order_discount == null || "".equals(order_discount)) {
				// When online with a blank payorder_discount, null is returned instead of the
				// defaults.
				payOrderSequence = null;
			} else {
				payOrderSequence = order_discount.split(",");
			}
		} else {
			String order_nonet = psutils.getString("sequence_nonet");
			if (order_nonet == null || "".equals(order_nonet)) {
				payOrderSequence[0] = "phone_sms";
				payOrderSequence[1] = "tencentmm";
				payOrderSequence[2] = "alipay";
				payOrderSequence[3] = "quickpay";
				payOrderSequence[4] = "gamecard";
				payOrderSequence[5] = "yeepay";
			} else {
				String[] order_nonet_array = order_nonet.split(",");
				// Each entry keeps its index, leaving null gaps. More than six entries get a longer
				// array.
				payOrderSequence = new String[Math.max(6, order_nonet_array.length)];
				// Example: "quickpay,,alipay" gives [quickpay, null, alipay, null, null, null];
				// trailing commas add nothing, because String.split drops trailing empty parts.
				for (int i = 0; i < order_nonet_array.length; i++) {
					if (order_nonet_array[i] == null
							|| order_nonet_array[i].equals("")) {
						continue;
					}
					payOrderSequence[i] = order_nonet_array[i];
				}
			}
		}
		return payOrderSequence;
	}
}
