/*
 * Init listener that doInit hands to the platform. On completion it sets the global
 * cross-recommend flag, hides the logo loading text and reveals the skip layout. It touches the
 * views only when doInit built the logo dialog.
 */
package com.bridetra.platform.single.core;

import android.view.View;

import com.bridetra.platform.single.callback.SdkInitListener;
import com.bridetra.platform.single.setting.DKSingleSDKSettings;

class CompleteCallback implements SdkInitListener {
    final AppManager owner;
    CompleteCallback(AppManager manager) {
        this.owner = manager;
    }

    @Override
    public void onComplete() {
        AppManager.LOG.debug("onComplete");
        DKSingleSDKSettings.CROSSRECOMMEND_INIT_FINSIH = true;
        if(this.owner.logoLoadingText != null) {
            this.owner.logoLoadingText.setVisibility(View.GONE);
        }

        if(this.owner.logoLayout != null) {
            // Reveals the skip layout that doInit hid.
            this.owner.logoLayout.setVisibility(View.VISIBLE);
        }

    }
}
