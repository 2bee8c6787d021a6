/*
 * Asks a server on a background thread whether a payment went through, then reports back through
 * the owning PaymentDialog on the UI thread; queryFkhdStatus turns the reply into a code that
 * handleResult acts on, and both use the dialog's listener, context and reset.
 */
package com.bridetra.platform.single.alipay;

import android.os.AsyncTask;

import com.bridetra.platform.single.core.AppManager;
import com.bridetra.platform.single.util.ToastUtil;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

class FkhdPaymentCheckTask extends AsyncTask<Void, Void, Integer> {	
	final PaymentDialog manager;
	final String url;
	
	FkhdPaymentCheckTask(PaymentDialog m, String u) {
		manager = m;
		this.url = u;
	}
	
	protected Integer doInBackground(Void... arg0) {
		return queryFkhdStatus(arg0);
	}
	
	protected void onPostExecute(Integer result) {
		handleResult(result);
	}
	
	protected Integer queryFkhdStatus(Void... arg0) {
		HttpGet get = new HttpGet(url);
		HttpClient hc = new DefaultHttpClient();
		HttpResponse hr = null;
		try {
			hr = hc.execute(get);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Stays -3 when the request threw or the reply was not 200; -1 means a 200 body failed to
		// read or parse, and -2 means a parsed status other than zero.
		int ret = -3;
		if (hr!=null && hr.getStatusLine().getStatusCode() == 200) {
			try {
				String json = EntityUtils.toString(hr.getEntity(), "utf-8");
				JSONObject jobj = new JSONObject(json);
				int status = jobj.optInt("");
				if (status==0) {
					ret = 0;
				} else {
					ret = -2;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				ret = -1;
			}
		}
		// Releases the client's connections whether the request failed or the body was consumed.
		hc.getConnectionManager().shutdown();
		return ret;
	}
	
	protected void handleResult(Integer result) {
		AppManager.getInstance().getReporter().getActivity().hideLoading();
		if (result == 0) {
			manager.listener.onStatusChecked(true);
		} else if (result == -1) {
			ToastUtil.show(manager.context, -1, -1, 41000, "");
		} else if (result == -2) {
			ToastUtil.show(manager.context, -1, -1, -1, "");
		} else if (result == -3) {
			ToastUtil.show(manager.context, -1, -1, -1, "");
		} else {
			// Codes outside 0 to -3 leave the payment state untouched.
			return;
		}
		// Reached for success and for all three failures, so the payment is reset whether or not
		// it was confirmed.
		PaymentDialog.resetPayment(manager);
	}
	
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
