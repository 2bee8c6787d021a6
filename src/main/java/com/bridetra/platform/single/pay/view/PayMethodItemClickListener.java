package com.bridetra.platform.single.pay.view;

import android.view.View;

/**
 * Selects the method at a fixed index; the index must be valid for availableMethods when the click
 * happens.
 */
class PayMethodItemClickListener implements View.OnClickListener {
	final PayCenterView paycenterView;
	final int payMethodIndex;

	PayMethodItemClickListener(PayCenterView paycenterView2,int payMethodIndex2){paycenterView=paycenterView2;payMethodIndex=payMethodIndex2;}
	public void onClick(View paramView) {
		paycenterView.onPayMethodSelected(paycenterView.availableMethods
				.get(payMethodIndex));
	}
}
