package com.bridetra.platform.single.alipay;

import android.content.Context;

import com.bridetra.platform.single.order.OrderInfo;
import com.bridetra.platform.single.core.AppManager;
import com.bridetra.platform.single.payment.SmsAmountsItem;
import com.bridetra.platform.single.setting.DKSingleSDKSettings;
import com.bridetra.platform.single.util.CommonUtil;
import com.bridetra.platform.single.util.Md5Util;
import com.bridetra.platform.single.util.OrderIdGenerator;
import com.bridetra.platform.single.util.StringUtils;

public class OrderRequestBuilder extends PayAction {

	Context context;

	String separator = ",";
	SmsAmountsItem orderInfo = null;
	OrderInfo chargeSession = null;
	String orderId = "";
	// 商户号
	String merchantNo = "";
	// 商品号
	String goodsNo = "";
	// 渠道号
	String channelNo = "";

	// 预留参数
	String extra = "";
	// 时间戳
	String timestamp = "";

	// 签名字串
	String signature = "";

	// 构造报文
	StringBuilder orderBuilder = null;

	// 签名：商户号+商品号+订单号+时间戳+渠道号，取摘要串的后16位
	private String signOrder(String merchantNo, String orderId,
			String goodsNo, String timestamp, String st) {
		String temp = merchantNo + goodsNo + orderId + timestamp + st;

		String md5 = Md5Util.encode(temp.getBytes(), false);
		int range = 16;
		String sig = md5.substring(md5.length() - range, md5.length());
		return sig;
	}

	private void buildOrder() {
		StringBuffer orderBufer = new StringBuffer(
				StringUtils.format(orderId, 9));
		orderBufer.append(StringUtils.format(chargeSession.productId,
				5));
		orderBufer.append(StringUtils.format(DKSingleSDKSettings.SDK_CHANNELID,
				6));
		chargeSession.setOrderId(orderBufer.toString());

		timestamp = CommonUtil.getCurrentTime("mmss");

		signature = signOrder(merchantNo, chargeSession.getOrderId(), goodsNo,
				timestamp, channelNo);
		orderBuilder
				.append(merchantNo).append(separator)
				.append(goodsNo).append(separator)
				.append(chargeSession.getOrderId()).append(separator)
				.append(timestamp).append(separator)
				.append(signature).append(separator)
				.append(extra);
	}


	@Override
	public void start(Object... params) {
		context = AppManager.getInstance().getReporter().getActivity();

		orderInfo = (SmsAmountsItem) params[0];
		chargeSession = (OrderInfo) params[1];
		orderBuilder = (StringBuilder) params[2];
		orderId = "FCG" + OrderIdGenerator.generate(6);

		String payInfo = orderInfo.getCode();
		String[] infos = payInfo.split(",", -1);
		// 商户号
		merchantNo = infos[0];
		// 商品号
		goodsNo = infos[1];
		// 渠道号
		channelNo = infos[2];
		// 预留参数
		extra = infos[3];

		// 构造报文
		buildOrder();
	}	

	

}
