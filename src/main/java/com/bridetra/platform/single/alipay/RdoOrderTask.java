/*
 * Creates an order on a background thread with a GET whose JSON reply carries resultCode, orderNo
 * and orderSecret. A resultCode of 1 stores the number and secret on the owning PaymentDialog, and
 * processing then continues with proceedToPayment on the UI thread.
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

class RdoOrderTask extends AsyncTask<Void, Void, Integer> {	
	final PaymentDialog manager;
	final String url;
	
	RdoOrderTask(PaymentDialog m, String u) {
		manager = m;
		this.url = u;
	}
	
	protected Integer doInBackground(Void... arg0) {
		return requestNewRdoOrder(arg0);
	}
	
	protected void onPostExecute(Integer result) {
		handleRdoResult(result);
	}
	
	protected Integer requestNewRdoOrder(Void... arg0) {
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
				// Decodes with the entity's own charset or the library default, not the forced
				// UTF-8 used by the FKHD tasks.
				String json = EntityUtils.toString(hr.getEntity());
				manager.logger.log("新RDO订单-"+"response-"+json);
				JSONObject jobj = new JSONObject(json);
				int status = jobj.optInt("resultCode");
				// Success here is 1, not 0; any other code, or an absent one (optInt yields 0),
				// gives -2.
				if (status==1) {
					manager.orderNo = jobj.optString("orderNo");
					manager.orderSecret = jobj.optString("orderSecret");
					ret = 0;//已成功请求到rdo订单并获取到相关信息
				} else {
					ret = -2;//未获取到rdo订单相关信息
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				ret = -1;
			}
		}
		return ret;
	}
	
	protected void handleRdoResult(Integer result) {
		manager.logger.log("getNewRdoPayment  result");
		if (result == 0) {
			manager.proceedToPayment();
		} else if (result == -1) {
			//rdo_sdk服务器响应解析失败
			ToastUtil.show(manager.context, -1, -1, 41000, "");
		} else if (result == -2) {
			//rdo_sdk服务器未定义的响应
			ToastUtil.show(manager.context, -1, -1, -1, "");
		} else if (result == -3) {
			//服务器无响应
			ToastUtil.show(manager.context, -1, -1, -1, "");
		} else {
			// Failures only toast; the payment is not reset here.
			return;
		}
	}
}
