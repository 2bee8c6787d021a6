/*
 * Checks whether any alternative pay channel remains before leaving for the other-pay view. It
 * removes yeepay when the channel value hides that card, and tencentmm when AppInstallUtil's
 * install check fails. If nothing is left, it shows a toast; otherwise it reports
 * ET_TransverseToOther, tagged with the view's hashCode. In both cases the confirm button is made
 * clickable again.
 */
package com.bridetra.platform.single.pay.view;

import android.view.View;

import com.bridetra.platform.single.channel.ThirdPaySupportStore;
import com.bridetra.platform.single.control.EventType;
import com.bridetra.platform.single.core.AppManager;
import com.bridetra.platform.single.util.AppInstallUtil;
import com.bridetra.platform.single.util.ToastUtil;

import java.util.List;

class MainViewOtherPayClickListener implements View.OnClickListener {
	final PayMainView payView;

	MainViewOtherPayClickListener(PayMainView payMainView) {
		this.payView = payMainView;
	}

	public void onClick(View view) {
		List<String> paymentMethods = ThirdPaySupportStore.getInstance(
				this.payView.mContext).getSupportedChannels();
		if ((!this.payView.channelViewValue.isFlagShowYeeCard())
				&& (paymentMethods.contains("yeepay"))) {
			paymentMethods.remove("yeepay");
		}
		if ((!AppInstallUtil.isWeChatInstalled(this.payView.mContext))
				&& (paymentMethods.contains("tencentmm"))) {
			paymentMethods.remove("tencentmm");
		}
		if (paymentMethods.isEmpty()) {
			ToastUtil.showText(this.payView.activity, "暂无其他支付方式,请稍后再试");
		} else {
			AppManager.getInstance().getReporter()
					.onUpdate(EventType.ET_TransverseToOther, null,
							this.payView.hashCode());
		}
		this.payView.confirmButton.setClickable(true);
	}
}
