/*
 * Stand-in for the Sigmob ad SDK's video ad request.
 */
package com.sigmob.windad.rewardedVideo;

import java.util.Map;

public class WindVideoAdRequest {

    private final String placementId;

    public WindVideoAdRequest(String placementId, String userId, boolean isReward, Map<String, Object> options) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
