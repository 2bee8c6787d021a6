/*
 * Stand-in for the Sigmob ad SDK's video ad (a plain ad stand-in, no real ads). A load answers on
 * the main looper; a shown video is a full-screen dialog that plays for PLAY_MS and then closes
 * complete, or closes incomplete when the user backs out of it first.
 */
package com.sigmob.windad.rewardedVideo;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.sigmob.windad.WindAdError;

import java.util.HashSet;
import java.util.Set;

public class WindRewardedVideoAd {

    static final long PLAY_MS = 1000;

    private static final WindRewardedVideoAd shared = new WindRewardedVideoAd();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<String> ready = new HashSet<>();
    private WindRewardedVideoAdListener listener;

    public static WindRewardedVideoAd sharedInstance() {
        return shared;
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(WindVideoAdRequest request) {
        String placementId = request.getPlacementId();
        handler.post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                listener.onVideoAdLoadError(new WindAdError(600100, "no placement id"), placementId);
                return;
            }
            ready.add(placementId);
            listener.onVideoAdLoadSuccess(placementId);
        });
    }

    public boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public void show(Activity activity, WindVideoAdRequest request) {
        String placementId = request.getPlacementId();
        if (!ready.remove(placementId)) {
            listener.onVideoAdPlayError(new WindAdError(600200, "ad not ready"), placementId);
            return;
        }
        WindRewardedVideoAdListener playing = listener;
        Dialog video = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView text = new TextView(activity);
        text.setText("Ad " + placementId);
        video.setContentView(text);
        video.setOnCancelListener(d -> playing.onVideoAdClosed(new WindRewardInfo(false), placementId));
        video.show();
        playing.onVideoAdPlayStart(placementId);
        handler.postDelayed(() -> {
            if (video.isShowing()) {
                video.dismiss();
                playing.onVideoAdPlayEnd(placementId);
                playing.onVideoAdClosed(new WindRewardInfo(true), placementId);
            }
        }, PLAY_MS);
    }
}
