/*
 * Requests SMS payment instructions from a server on a background thread. On a zero status it
 * stores the trade id on the owning PaymentDialog and hands the SMS number and text to its
 * handleSmsCode. Failures come back as -1, -2 or -3, are shown as toasts on the UI thread, and
 * then the payment is reset.
 */
package com.bridetra.platform.single.alipay;

import android.os.AsyncTask;

import com.bridetra.platform.single.util.ToastUtil;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

class FkhdPaymentTask extends AsyncTask<Void, Void, Integer> {	
	final PaymentDialog manager;
	final String url;
	
	FkhdPaymentTask(PaymentDialog m, String u) {
		manager = m;
		this.url = u;
	}
	
	protected Integer doInBackground(Void... arg0) {
		return requestFkhdPayment(arg0);
	}
	
	protected void onPostExecute(Integer result) {
		handleResult(result);
	}
	
	protected Integer requestFkhdPayment(Void... arg0) {
		HttpGet get = new HttpGet(url);
		HttpClient hc = new DefaultHttpClient();
		HttpResponse hr = null;
		try {
			hr = hc.execute(get);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		int ret = -3;
		if (hr!=null && hr.getStatusLine().getStatusCode() == 200) {
			try {
				String json = EntityUtils.toString(hr.getEntity(), "utf-8");
				// Logs the raw reply before parsing, so a body that fails JSON parsing is still
				// recorded.
				manager.logger.log(""+json);
				JSONObject jobj = new JSONObject(json);
				int status = jobj.optInt("");
				manager.logger.log("status:"+status);
				if (status==0) {
					String smsNumber = jobj.optString("num");
					String smsContent = jobj.optString("sms");
					manager.tradeId = jobj.optString("tradeid");
					manager.logger.log(smsNumber + "  " + smsContent + "  " + manager.tradeId);
					// Runs on the background thread inside the try, so an exception thrown here
					// turns the result into -1.
					manager.handleSmsCode(smsNumber, smsContent, manager.listener);
					ret = 0;
				} else {
					ret = -2;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				ret = -1;
			}
		}
		hc.getConnectionManager().shutdown();
		return ret;
	}
	
	protected void handleResult(Integer result) {
		manager.logger.log("getFKHDPayment  result");
		if (result == -1) {
			//FKHD短信服务器响应解析失败
			ToastUtil.show(manager.context, -1, -1, 41000, "");
		} else if (result == -2) {
			//FKHD短信服务器未定义的响应
			ToastUtil.show(manager.context, -1, -1, -1, "");
		} else if (result == -3) {
			//服务器无响应
			ToastUtil.show(manager.context, -1, -1, -1, "");
		} else {
			// Success also lands here, so the payment is left in place for the SMS step instead of
			// being reset.
			return;
		}
		PaymentDialog.resetPayment(manager);
	}
}
