/*
 * Shows or hides the pay methods past the first three in a PayCenterView. Each click flips
 * expanded. Then, only when availableMethods holds more than three entries, it either binds
 * entries 3 to 5 into up to three extra views and attaches slot listeners, or hides all three
 * views again. The phone-number area uses phoneLayout while expanded and phone2Layout while
 * collapsed. In landscape, the layout that showPhoneNum just filled is hidden again.
 */
package com.bridetra.platform.single.pay.view;

import android.content.pm.ActivityInfo;
import android.view.View;

import com.bridetra.platform.single.setting.DKSingleSDKSettings;

class ExpandToggleClickListener implements View.OnClickListener {
	final PayCenterView paycenterView;
	
	/**
	 * v1, v2 and v3 are the slot views for availableMethods entries 3, 4 and 5, and the view
	 * starts collapsed.
	 */
	ExpandToggleClickListener(PayCenterView paycenterView, View v1, View v2, View v3){
		this.paycenterView=paycenterView;
		firstExtraView=v1;
		secondExtraView=v2;
		thirdExtraView=v3;
		expanded=false;
	}
	
	boolean expanded;
	final View firstExtraView;
	final View secondExtraView;
	final View thirdExtraView;
	public void onClick(View v) {

		// The flag flips before the size check, so it changes on every click, even when no extra
		// methods exist.
		expanded = !expanded;

		if (paycenterView.availableMethods.size() > 3)
			if (expanded) {

				paycenterView.loadMoreText.setText("收起"
						+ "   "
						+ "∧");

				paycenterView.phoneLayout
						.setVisibility(View.VISIBLE);
				paycenterView.showPhoneNum(paycenterView.phoneLayout);
				// In landscape both phone layouts end up hidden; showPhoneNum is still
				// called first.
				if (DKSingleSDKSettings.SCREEN_ORIENT == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					paycenterView.phoneLayout
							.setVisibility(View.GONE);
				}
				paycenterView.phone2Layout
						.setVisibility(View.GONE);
				// Sizes 4, 5 and 6 fill one, two or three slots; for example, size 5 binds entry 3
				// to the first view and entry 4 to the second. A size above six matches no case,
				// so no slot is bound.
				switch (paycenterView.availableMethods.size()) {
				case 4:
					paycenterView.bindPayItem(
							firstExtraView,
							paycenterView.availableMethods.get(3));
					firstExtraView.setOnClickListener(new ExpandSlot3ClickListener(this));
					firstExtraView.setVisibility(View.VISIBLE);
					break;

				case 5:

					paycenterView.bindPayItem(
							firstExtraView,
							paycenterView.availableMethods.get(3));
					firstExtraView.setOnClickListener(new ExpandSlot3ClickListener(this));
					firstExtraView.setVisibility(View.VISIBLE);
					paycenterView.bindPayItem(
							secondExtraView,
							paycenterView.availableMethods.get(4));
					secondExtraView.setOnClickListener(new ExpandSlot4ClickListener(this));
					secondExtraView.setVisibility(View.VISIBLE);

					break;
				case 6:

					paycenterView.bindPayItem(
							firstExtraView,
							paycenterView.availableMethods.get(3));
					firstExtraView.setOnClickListener(new ExpandSlot3ClickListener(this));
					firstExtraView.setVisibility(View.VISIBLE);

					paycenterView.bindPayItem(
							secondExtraView,
							paycenterView.availableMethods.get(4));
					secondExtraView.setOnClickListener(new ExpandSlot4ClickListener(this));
					secondExtraView.setVisibility(View.VISIBLE);

					paycenterView.bindPayItem(
							thirdExtraView,
							paycenterView.availableMethods.get(5));
					
					thirdExtraView.setOnClickListener(new ExpandSlot5ClickListener(this));
					thirdExtraView.setVisibility(View.VISIBLE);

					break;
				}
			} else {
				// Collapsing hides all three slots whatever their count, and the listeners
				// attached earlier stay set.
				this.firstExtraView.setVisibility(View.GONE);
				this.secondExtraView.setVisibility(View.GONE);
				this.thirdExtraView.setVisibility(View.GONE);
				
				paycenterView.loadMoreText.setText("显示更多"
						+ "   " + "∨");
				paycenterView.phoneLayout
						.setVisibility(View.GONE);
				paycenterView.phone2Layout
						.setVisibility(View.VISIBLE);
				paycenterView.showPhoneNum(paycenterView.phone2Layout);
				if (DKSingleSDKSettings.SCREEN_ORIENT == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					paycenterView.phone2Layout
							.setVisibility(View.GONE);
				}
			}
	}
}
