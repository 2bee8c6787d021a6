/*
 * Resumes a deferred start: when InitInterceptor calls onContinue, it re-enters
 * AppManager.initSdk. It uses the activity, screen flag and callback stored on the first call,
 * plus the mode kept here.
 */
package com.bridetra.platform.single.core;

import com.bridetra.platform.single.setting.DKPlatformSettings;
import com.bridetra.platform.single.util.InitInterceptor;

class InitDoneCallback implements InitInterceptor.Callback {
    final AppManager owner;
    final DKPlatformSettings.SdkMode sdkMode;
    InitDoneCallback(AppManager manager, DKPlatformSettings.SdkMode mode) {
        this.owner = manager;
        this.sdkMode = mode;
    }

    @Override
    public void onContinue() {
        this.owner.initSdk(this.owner.topActivity, this.owner.fullScreen, this.sdkMode, this.owner.callback);
    }
}
