package com.bridetra.platform.single.pay.view;

import android.view.View;

import com.bridetra.platform.single.util.DialogManager;

/**
 * Wired only when isTencentMmAvailable is true. The click does nothing unless DialogManager has an
 * instance.
 */
class GameCardPayClickListener implements View.OnClickListener{

	final PayDialog dialog;
	GameCardPayClickListener(PayDialog myDialog){
		dialog = myDialog;
	}
	public void onClick(View v) {
		if(DialogManager.instance != null){
			DialogManager.instance.onGameCardPay();
			
			if (dialog.dialog.isShowing())
				dialog.dialog.dismiss();
		}
		
	}

}
