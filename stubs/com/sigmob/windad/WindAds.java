/*
 * Stand-in for the Sigmob ad SDK (an outside ad service): it keeps the consent and the app's
 * options, and serves no real ads.
 */
package com.sigmob.windad;

import android.content.Context;

public class WindAds {

    private static final WindAds shared = new WindAds();

    private WindConsentStatus consentStatus;
    private WindAdOptions options;

    public static WindAds sharedAds() {
        return shared;
    }

    public void setUserGDPRConsentStatus(WindConsentStatus status) {
        consentStatus = status;
    }

    public boolean startWithOptions(Context context, WindAdOptions options) {
        this.options = options;
        return true;
    }
}
