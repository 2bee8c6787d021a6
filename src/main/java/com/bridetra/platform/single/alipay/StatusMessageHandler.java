/*
 * Shows status text, posted to this handler's thread, in the owning PaymentDialog's status view
 * and logs it. Messages without text content are ignored, and obj must be a String or null because
 * it is cast directly.
 */
package com.bridetra.platform.single.alipay;

import android.os.Handler;
import android.os.Message;

import com.bridetra.platform.single.util.StringUtils;

class StatusMessageHandler extends Handler {
	final PaymentDialog manager;
	
	StatusMessageHandler(PaymentDialog m) {
		manager = m;
	}
	
	@Override  
	public void handleMessage(Message msg) {  
		super.handleMessage(msg);
		if (StringUtils.haveContent((String)msg.obj)) {
			manager.statusView.setText((String)msg.obj);
			manager.logger.log("str" + (manager.statusView.getText().toString()));
		}
	}
}
