/*
 * Click handler that opens the stored guardianship page tagged "parents_guardianship", or shows a
 * short network-error toast when no page URL is stored.
 */
package com.bridetra.platform.single.pay.view;

import android.view.View;
import android.widget.Toast;

import com.bridetra.platform.single.util.CommonUtil;
import com.bridetra.platform.single.util.PrefsStore;
import com.bridetra.platform.single.util.ResourceUtil;

class GuardianClickListener implements View.OnClickListener {

	final PayCenterView parent;

	GuardianClickListener(PayCenterView paycenter) {
		this.parent = paycenter;
	}

	@Override
	public void onClick(View v) {
		String parentUrl = PrefsStore.getInstance(parent.mContext)
				.getString("parenturl");
		// A null or empty stored URL both fall to the toast, so a page is only opened with a
		// non-empty address.
		if (null != parentUrl && !parentUrl.equals("")) {
			CommonUtil.openPageWithTag(parentUrl, parent.mContext,
					"parents_guardianship");
		} else {
			Toast.makeText(
					parent.mContext,
					ResourceUtil.getString(parent.mContext,
							"dk_payment_yeepay_net_error"), Toast.LENGTH_SHORT)
					.show();

		}
	}

}
