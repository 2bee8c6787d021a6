package com.bridetra.platform.single.callback;

/**
 * The game's callback: every SDK answer arrives here as one JSON string (see json.JsonBuilder).
 */
public interface IDKSDKCallBack {
    /**
     * Also called with answers the game did not ask for, such as orders paid earlier (2010) found
     * at init.
     */
    void onResponse(String json);
}
