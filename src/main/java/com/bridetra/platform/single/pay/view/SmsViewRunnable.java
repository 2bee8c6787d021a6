/*
 * Puts the PayCenterView's channelValue into its shared Intent under channel_view_value and opens
 * the SMS pay view with that Intent, so the extra stays on that Intent afterwards.
 */
package com.bridetra.platform.single.pay.view;

import com.bridetra.platform.single.control.ViewType;
import com.bridetra.platform.single.core.AppManager;

class SmsViewRunnable implements Runnable {
	final PayCenterView paycenterView;

	SmsViewRunnable(PayCenterView paycenterView){this.paycenterView=paycenterView;}
	public void run() {
		paycenterView.intent.putExtra("channel_view_value", paycenterView.channelValue);

		AppManager.getInstance().getReporter().getActivity()
				.showView(ViewType.VT_PayMainSMSView,
						paycenterView.intent);
	}
}
