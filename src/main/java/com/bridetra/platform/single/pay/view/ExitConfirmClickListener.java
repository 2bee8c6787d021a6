/*
 * Close-button handler for pay views that opens a confirmation dialog with the
 * payment_not_finish_tip text. One button is paired with no listener and the other with
 * ExitConfirmOkListener, and the negation of isThirdPay is passed last.
 */
package com.bridetra.platform.single.pay.view;

import android.view.View;

import com.bridetra.platform.single.util.ResourceUtil;

class ExitConfirmClickListener implements View.OnClickListener {
	final PayBaseView view;		
	ExitConfirmClickListener(PayBaseView view){
		this.view = view;
	}	
	@Override
	public void onClick(View v) {
		PayDialog.create(this.view.mContext).showWithButtons(null, this.view.mContext.getString(ResourceUtil
				.getStringId(this.view.mContext, "payment_not_finish_tip")), "继续购买", null, "返回游戏", new ExitConfirmOkListener(this), false, "DKPayBaseView.initViewHeader",!view.isThirdPay())
		.applyStyle("{\"isButtonStyleFlip\":true}");
	}
}
