/*
 * Fetches an order on a background thread by issuing a GET and reading the reply as key-value
 * pairs through PaymentDialog.parseSmsXml. On a zero status it stores OrderId as the dialog's
 * order number, then continues with proceedToPayment on the UI thread.
 */
package com.bridetra.platform.single.alipay;

import android.os.AsyncTask;

import com.bridetra.platform.single.util.ToastUtil;

import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

class RdoMapOrderTask extends AsyncTask<Void, Void, Integer> {
	final PaymentDialog manager;
	final String url;

	RdoMapOrderTask(PaymentDialog m, String u) {
		manager = m;
		this.url = u;
	}

	protected Integer doInBackground(Void... arg0) {
		return requestRdoOrderMap(arg0);
	}

	protected void onPostExecute(Integer result) {
		handleRdoMapResult(result);
	}

	protected Integer requestRdoOrderMap(Void... arg0) {
		HttpGet get = new HttpGet(url);
		HttpClient hc = new DefaultHttpClient();
		HttpResponse hr = null;
		try {
			hr = hc.execute(get);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Starts at -1, so a null or empty map and a parse exception both leave -1; a failed
		// request or a non-200 reply sets -3.
		int ret = -1;
		if (hr != null && hr.getStatusLine().getStatusCode() == 200) {
			try {
				Map<String, String> m = PaymentDialog.parseSmsXml(manager, hr.getEntity().getContent());
				if (m != null && m.size() > 0) {
					// A missing status value makes Integer.valueOf throw, and the catch below
					// leaves the result at -1.
					int status = Integer.valueOf(m.get(""));
					if (status == 0) {
						manager.orderNo = m.get("OrderId");
						ret = 0;// 已成功请求到rdo订单并获取到相关信息
					} else {
						ret = -2;// 未获取到rdo订单相关信息
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			ret = -3;
		}
		return ret;
	}

	protected void handleRdoMapResult(Integer result) {
		manager.logger.log("getNewRdoPayment  result");
		if (result == 0) {
			manager.proceedToPayment();
		} else if (result == -1) {
			// rdo_sdk服务器响应解析失败
			ToastUtil.show(manager.context, -1, -1, 41000, "");
		} else if (result == -2) {
			// rdo_sdk服务器未定义的响应
			ToastUtil.show(manager.context, -1, -1, -1, "");
		} else if (result == -3) {
			// 服务器无响应
			ToastUtil.show(manager.context, -1, -1, -1, "");
		} else {
			// Failures only show a toast; nothing here resets the payment.
			return;
		}
	}
}
