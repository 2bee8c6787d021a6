/*
 * Handles the back view of a QuickPayView. If the card selector is not on its main view, the
 * container is swapped back to that view. Otherwise ET_BackToLastView is dispatched to leave this
 * view. Unlike onBackwards, it does not check smsMode.
 */
package com.bridetra.platform.single.pay.view;

import android.view.View;
import android.view.View.OnClickListener;

import com.bridetra.platform.single.control.EventType;
import com.bridetra.platform.single.core.AppManager;

class QuickPayBackClickListener implements OnClickListener {

    final QuickPayView owner;

    QuickPayBackClickListener(QuickPayView owner) {
        this.owner = owner;
    }

	@Override
	public void onClick(View v) {
		if(!owner.mainView.isMainShown()) {
			owner.contentContainer.removeAllViews();
			owner.contentContainer.addView(owner.mainView.getMainView());
		} else {
			AppManager.getInstance().getReporter().getActivity().dispatchEvent(owner.mViewType,
					EventType.ET_BackToLastView, null, owner.getViewId());
		}
	}

}
