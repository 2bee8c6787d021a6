package com.bridetra.platform.single.pay.view;

import android.view.View;

/**
 * Does the same as PayMethodItemClickListener, selecting the method at a fixed index.
 */
class PayMethodItemClickListenerAlt implements View.OnClickListener {
	final PayCenterView paycenterView;
	final int payMethodIndex;

	PayMethodItemClickListenerAlt(PayCenterView paycenterView2,int payMethodIndex2){paycenterView=paycenterView2;payMethodIndex=payMethodIndex2;}
	public void onClick(View paramView) {
		paycenterView.onPayMethodSelected(paycenterView.availableMethods
				.get(payMethodIndex));
	}
}
