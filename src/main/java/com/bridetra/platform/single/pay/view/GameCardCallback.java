package com.bridetra.platform.single.pay.view;

import com.bridetra.platform.single.control.ViewType;
import com.bridetra.platform.single.channel.GameCardManager;
import com.bridetra.platform.single.core.AppManager;
import com.bridetra.platform.single.net.HttpCallback;
import com.bridetra.platform.single.net.response.BaseResponse;
import com.bridetra.platform.single.net.response.CardPayResult;
import com.bridetra.platform.single.util.ToastUtil;

/**
 * Gets the recharge card list and then opens the game card view.
 */
class GameCardCallback implements HttpCallback {
	final PayMainView payView;

	GameCardCallback(PayMainView paramPayMainView) {
		this.payView = paramPayMainView;
	}

	@Override
	public void onCallbackError(HttpCallback.CallbackError error, int flag) {
	}

	@Override
	public void onDownloadProgress(long amount, long flag1, int offset) {
	}

	@Override
	public void onNetResponseErr(int flag0, int flag1, int flag2, String flag3) {
		AppManager.getInstance().getReporter().getActivity().hideLoading();
		ToastUtil.showError(payView.mContext, flag0, flag1,
				flag2, flag3);
	}

	@Override
	public void onNetResponse(int arg0, BaseResponse response, int offset) {
		AppManager.getInstance().getReporter().getActivity().hideLoading();
		CardPayResult result = (CardPayResult) response;
		// The card list is saved only when one is present; the game card view opens in either
		// case.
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
