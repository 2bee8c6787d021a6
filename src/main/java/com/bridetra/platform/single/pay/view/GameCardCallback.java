/*
 * Handles the reply to the recharge-card list request sent by PayMainView.queryRechargeCards. The
 * error-reply path and the success path both hide the loading indicator first. On success, the
 * card list is imported into GameCardManager when present, and the game-card pay view is opened
 * with the same props info.
 */
package com.bridetra.platform.single.pay.view;

import com.bridetra.platform.single.control.ViewType;
import com.bridetra.platform.single.channel.GameCardManager;
import com.bridetra.platform.single.core.AppManager;
import com.bridetra.platform.single.net.HttpCallback;
import com.bridetra.platform.single.net.response.BaseResponse;
import com.bridetra.platform.single.net.response.CardPayResult;
import com.bridetra.platform.single.util.ToastUtil;

class GameCardCallback implements HttpCallback {
	final PayMainView payView;

	GameCardCallback(PayMainView payView) {
		this.payView = payView;
	}

	@Override
	public void onCallbackError(HttpCallback.CallbackError error, int reqTag) {
	}

	@Override
	public void onDownloadProgress(long total, long loaded, int reqTag) {
	}

	@Override
	public void onNetResponseErr(int reqTag, int method, int errCode, String msg) {
		AppManager.getInstance().getReporter().getActivity().hideLoading();
		ToastUtil.showError(payView.mContext, reqTag, method,
				errCode, msg);
	}

	@Override
	public void onNetResponse(int reqTag, BaseResponse response, int len) {
		AppManager.getInstance().getReporter().getActivity().hideLoading();
		// The cast assumes this callback only receives card-list replies; any other response type
		// throws ClassCastException.
		CardPayResult result = (CardPayResult) response;
		if (result.getCardList() != null)
			GameCardManager.getInstance(this.payView.mContext).importCardList(result);
		AppManager
				.getInstance()
				.getReporter()
				.getActivity()
				.showView(ViewType.VT_PayMainGameCardView,
						this.payView.propsInfo);
	}
}
