package com.bridetra.platform.single.alipay;

import com.bridetra.platform.single.control.EventType;
import com.bridetra.platform.single.control.ViewType;
import com.bridetra.platform.single.core.AppManager;
import com.bridetra.platform.single.net.HttpCallback;
import com.bridetra.platform.single.net.HttpClient2;
import com.bridetra.platform.single.net.response.BaseResponse;
import com.bridetra.platform.single.util.Logger;

public class YeeCardPayTask extends PayAction implements HttpCallback {
	private ViewType viewType;
	private EventType eventType;
	private int amount;
	private String orderNo;

	Logger logger = Logger.getLogger(this.getClass().getName());

	@Override
	public void onNetResponseErr(int arg0, int arg1, int arg2, String arg3) {
		if (EventType.ET_UploadYeeCardPay == eventType) {
			AppManager
					.getInstance()
					.getReporter()
					.onError(EventType.ET_UploadYeeCardPay, arg2, amount);
		}
		else if (EventType.ET_StartYeeCardPay == eventType) {
			AppManager
					.getInstance()
					.getReporter()
					.onError(EventType.ET_EndYeeCardPay, arg2, amount);
		}
	}

	@Override
	public void onDownloadProgress(long arg0, long arg1, int arg2) {

	}

	@Override
	public void onNetResponse(int arg0, BaseResponse arg1, int arg2) {
		if (EventType.ET_UploadYeeCardPay == eventType) {
			AppManager
					.getInstance()
					.getReporter()
					.getActivity()
					.dispatchEvent(viewType, EventType.ET_UploadEndPay, arg1, amount);
		}
		else if (EventType.ET_StartYeeCardPay == eventType) {
			AppManager
					.getInstance()
					.getReporter()
					.getActivity()
					.dispatchEvent(viewType, EventType.ET_EndYeeCardPay, arg1, amount);
		}
	}

	@Override
	public void onCallbackError(CallbackError arg0, int arg1) {

	}

	@Override
	public void start(Object... params) {
		viewType = ((ViewType) params[0]);
		eventType = ((EventType) params[1]);
		orderNo = params[2].toString();
		amount = (Integer) params[3];

		if (EventType.ET_UploadYeeCardPay == eventType) {
			HttpClient2
					.getInstance()
					.request("http://api.sdkvendor.example/standalone/makeOrder", 3, orderNo, this);
		}
		else if (EventType.ET_StartYeeCardPay == eventType) {
			HttpClient2
					.getInstance()
					.request("http://api.sdkvendor.example/standalone/cardRecharge", 5, orderNo, this);
		}
	}

}
