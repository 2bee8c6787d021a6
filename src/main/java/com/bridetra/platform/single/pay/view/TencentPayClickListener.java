package com.bridetra.platform.single.pay.view;

import android.view.View;

import com.bridetra.platform.single.util.DialogManager;

/**
 * Wired only when isTencentMmAvailable is true. Starts Tencent MM pay on DialogManager's pay center
 * page; the click does nothing while there is none.
 */
class TencentPayClickListener implements View.OnClickListener{

	final PayDialog dialog;
	TencentPayClickListener(PayDialog myDialog){
		dialog = myDialog;
	}
	public void onClick(View v) {
		// payCenterView is static and is null while no pay center page is open. In that case the
		// dialog also stays open.
		if(DialogManager.payCenterView != null){
			DialogManager.payCenterView.payByTencentmm();
			
			// dismiss is only called while the dialog is showing.
			if (dialog.dialog.isShowing())
				dialog.dialog.dismiss();
		}
		
	}

}
