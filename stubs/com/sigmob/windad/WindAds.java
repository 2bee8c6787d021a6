/*
 * Stand-in for the Sigmob ad SDK (an outside ad service): it takes the consent and the app's
 * options, and serves no real ads.
 */
package com.sigmob.windad;

import android.content.Context;

public class WindAds {

    private static final WindAds shared = new WindAds();

    public static WindAds sharedAds() {
        return shared;
    }

    public void setUserGDPRConsentStatus(WindConsentStatus status) {
    }

    public boolean startWithOptions(Context context, WindAdOptions options) {
        return true;
    }
}
