package com.bridetra.platform.single.alipay;

import android.os.AsyncTask;

import com.bridetra.platform.single.util.ToastUtil;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

class OrderInfoTask extends AsyncTask<Void, Void, Integer> {
	final PaymentDialog host;
	final String url;

	OrderInfoTask(PaymentDialog d, String target) {
		host = d;
		url = target;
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
				String retvalue = EntityUtils.toString(httpResponse
						.getEntity());
				if(null==retvalue||"".equals(retvalue)){
					errorCode = -2;
				}else{
				JSONObject jsondata = new JSONObject(retvalue);
				int ret = jsondata.optInt("resultCode");
				if (ret == 1) {
					host.smsNumber = jsondata.optString("resultMsg");
					host.orderNo = jsondata.optString("orderNo");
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
