/*
 * Click handler that passes the entry at a fixed index of the PayCenterView's availableMethods to
 * onPayMethodSelected; the index is read at click time, so the list must still hold that position
 * then.
 */
package com.bridetra.platform.single.pay.view;

import android.view.View;

class PayMethodItemClickListener implements View.OnClickListener {
	final PayCenterView paycenterView;
	final int payMethodIndex;

	PayMethodItemClickListener(PayCenterView paycenterView,int payMethodIndex){this.paycenterView=paycenterView;this.payMethodIndex=payMethodIndex;}
	public void onClick(View v) {
		paycenterView.onPayMethodSelected(paycenterView.availableMethods
				.get(payMethodIndex));
	}
}
