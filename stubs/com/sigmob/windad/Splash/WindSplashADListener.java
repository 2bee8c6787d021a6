/*
 * Stand-in for the Sigmob ad SDK's splash listener.
 */
package com.sigmob.windad.Splash;

import com.sigmob.windad.WindAdError;

public interface WindSplashADListener {

    void onSplashAdFailToPresent(WindAdError error, String placementId);

    void onSplashAdSuccessPresentScreen();

    void onSplashAdClicked();

    void onSplashClosed();
}
