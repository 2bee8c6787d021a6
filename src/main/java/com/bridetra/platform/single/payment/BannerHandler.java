/*
 * Runs on the handler's Looper when the banner timer expires and, for MSG_BANNER_TIMEOUT, repeats
 * showFirstBanner with the activity, data and flag that startBanner stored in the owning manager.
 */
package com.bridetra.platform.single.payment;

import android.os.Handler;
import android.os.Message;

class BannerHandler extends Handler {


    final BannerAdManager owner;

    BannerHandler (final BannerAdManager self) {
        this.owner = self;
    }


    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // 定时器到期
        if (msg.what == BannerAdManager.MSG_BANNER_TIMEOUT) {
            this.owner.isShowing = false;
            if (!owner.isShowing) {
                this.owner.showFirstBanner(this.owner.activity, this.owner.bannerData, this.owner.showImmediately);
            }
        }
    }
}
