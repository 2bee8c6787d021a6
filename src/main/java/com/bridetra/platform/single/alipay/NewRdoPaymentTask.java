package com.bridetra.platform.single.alipay;

import android.os.AsyncTask;

import com.bridetra.platform.single.core.AppManager;
import com.bridetra.platform.single.util.ResourceUtil;
import com.bridetra.platform.single.util.ToastUtil;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

class NewRdoPaymentTask extends AsyncTask<Void, Void, Integer> {
	final PaymentDialog host;
	final String url;

	NewRdoPaymentTask(PaymentDialog d, String target) {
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
				String retStr = EntityUtils.toString(httpResponse
						.getEntity(), "utf-8");
				JSONObject jsondata = new JSONObject(retStr);
				if(jsondata.optString("resultCode").equals("1")){
					errorCode = 0;
				}else{
					errorCode = -2;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			errorCode = -3;
		}
		return errorCode;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		//正在支付，请稍候...
		AppManager.getInstance().getReporter().getActivity()
			.showLoading(host.context.getString(ResourceUtil.getStringId(host.context,"dk_paying_please_wait")));
	}

	@Override
	protected void onPostExecute(Integer result) {
		AppManager.getInstance().getReporter().getActivity().hideLoading();
		host.logger.debug("getNewRdoPayment  result");
		if(result==0){
			host.order.notifyResult(true);
		}else if(result==-1){
			ToastUtil.show(host.context,
					-1, -1, 41000, "");
			PaymentDialog.resetPayment(host);
		}else if(result==-2){
			//"支付失败"
			ToastUtil.show(host.context, -1, -1, -1, "\u652f\u4ed8\u5931\u8d25");
			PaymentDialog.resetPayment(host);
		}else if(result==-3){
			//"获取计费指令失败"
			ToastUtil.show(host.context, -1, -1, -1, "\u83b7\u53d6\u8ba1\u8d39\u6307\u4ee4\u5931\u8d25");
			PaymentDialog.resetPayment(host);
		}
	}
	
}
