/*
 * Stand-in for the Sigmob ad SDK's splash ad (a plain ad stand-in, no real ads). On the main
 * looper it shows the app title and description in the container for SHOW_MS, then closes; a
 * click on it is reported as a click.
 */
package com.sigmob.windad.Splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sigmob.windad.WindAdError;

public class WindSplashAD {

    static final long SHOW_MS = 1000;

    public WindSplashAD(Activity activity, ViewGroup container, WindSplashAdRequest request, WindSplashADListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            if (request.placementId == null || request.placementId.isEmpty()) {
                listener.onSplashAdFailToPresent(new WindAdError(600300, "no placement id"), request.placementId);
                return;
            }
            TextView ad = new TextView(activity);
            ad.setText(request.appTitle + "\n" + request.appDesc);
            ad.setOnClickListener(v -> listener.onSplashAdClicked());
            container.addView(ad);
            listener.onSplashAdSuccessPresentScreen();
            handler.postDelayed(() -> {
                container.removeView(ad);
                listener.onSplashClosed();
            }, SHOW_MS);
        });
    }
}
