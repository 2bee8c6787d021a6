/*
 * Callback passed to the lottery start from a banner click; it holds the adapter and ignores the
 * response string.
 */
package com.bridetra.platform.single.adapter;

import com.bridetra.platform.single.callback.IDKSDKCallBack;

class DKInsertBannerCallback implements IDKSDKCallBack {
	final DKInsertBannerViewPagerAdapter adapter;

	DKInsertBannerCallback(DKInsertBannerViewPagerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onResponse(String jData) {
	}
}
