/*
 * Opens the guardianship page when the parents link is clicked, reading the page address from the
 * preference key parenturl.
 */
package com.bridetra.platform.single.pay.view;

import android.view.View;
import android.widget.Toast;

import com.bridetra.platform.single.util.CommonUtil;
import com.bridetra.platform.single.util.PrefsStore;
import com.bridetra.platform.single.util.ResourceUtil;

class ParentsLinkClickListener implements View.OnClickListener{
	final PayBaseView view;		
	ParentsLinkClickListener(PayBaseView view){
		this.view = view;
	}	
	@Override
	public void onClick(View v) {
		PrefsStore prefs = PrefsStore.getInstance(this.view.mContext);
		String parentUrl = prefs.getString("parenturl");
		// A null or empty stored address shows the network-error string in a short toast instead
		// of opening a page.
		if(parentUrl!=null && !parentUrl.equals("")){
			CommonUtil.openPageWithTag(parentUrl, this.view.mContext, "parents_guardianship");
		}else{
			Toast.makeText(this.view.mContext, ResourceUtil.getStringId(this.view.mContext, "dk_payment_yeepay_net_error"), Toast.LENGTH_SHORT).show();
		}
	}
}
