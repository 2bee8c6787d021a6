package com.bridetra.platform.single.alipay;

import android.os.AsyncTask;

import com.bridetra.platform.single.quickpay.model.PayChannelViewValue;
import com.bridetra.platform.single.util.ToastUtil;

import java.io.InputStream;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

class FwydPaymentTask extends AsyncTask<Void, Void, Integer> {
	final PaymentDialog host;
	final String url;
	final PayChannelViewValue chargeInfo;

	FwydPaymentTask(PaymentDialog d, String target, PayChannelViewValue ci) {
		host = d;
		url = target;
		chargeInfo = ci;
	}
	
	@Override
	protected Integer doInBackground(Void... params) {
		HttpGet httpGet = new HttpGet(url);
		HttpClient httpClient = new DefaultHttpClient();
		HttpResponse httpResponse = null;
		try {
			httpResponse = httpClient.execute(httpGet);
		} catch (Exception e) {
			e.printStackTrace();
		}
		int errorCode = -1;
		if (null != httpResponse
				&& httpResponse.getStatusLine().getStatusCode() == 200) {
			try {
				InputStream in = httpResponse.getEntity().getContent();
				Map<String, String> map = PaymentDialog
						.parseSmsXml(host, in);
				if (null != map && map.size() > 0) {
					String snum = map.get("snum");
					String sms = map.get("sms");
					int code = Integer.valueOf(map.get("errorCode"));
					host.logger.debug("\u98ce\u7f51\u52a8\u6f2b-response-\n" + snum + "," + sms
							+ "," + code);
					if (code == 0) {
						if (sms.length() >= 20) {
							// 取短信末尾20位，去掉最后4位作为订单号
							String order = sms.substring(sms.length() - 20,
									sms.length());
							host.order.orderNo = order.substring(0,
									order.length() - 4);
							PaymentDialog.submitOrder(host,chargeInfo.getPayChannel());
						}
						PaymentDialog.sendSmsWithOrder(host,snum, sms,
								host.order);
						errorCode = 0;
					} else {
						errorCode = -2;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			errorCode = -3;
		}
		httpClient.getConnectionManager().shutdown();
		return errorCode;
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		host.logger.debug("getFWYDPayment  result");
		if(result==-1){
			ToastUtil.show(host.context,
					-1, -1, 41000, "");
		}else if(result==-2){
			//"支付失败"
			ToastUtil.show(host.context, -1, -1, -1, "\u652f\u4ed8\u5931\u8d25");
		}else if(result==-3){
			//"获取计费指令失败"
			ToastUtil.show(host.context, -1, -1, -1, "\u83b7\u53d6\u8ba1\u8d39\u6307\u4ee4\u5931\u8d25");
		}else{
			return;
		}
		PaymentDialog.resetPayment(host);
	}
	
}
