/*
 * Stand-in for the Sigmob ad SDK's splash request.
 */
package com.sigmob.windad.Splash;

import java.util.Map;

public class WindSplashAdRequest {

    final String placementId;
    String appTitle;
    String appDesc;

    public WindSplashAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }

    public void setDisableAutoHideAd(boolean disable) {
    }

    public void setFetchDelay(int seconds) {
    }

    public void setAppTitle(String title) {
        appTitle = title;
    }

    public void setAppDesc(String desc) {
        appDesc = desc;
    }
}
