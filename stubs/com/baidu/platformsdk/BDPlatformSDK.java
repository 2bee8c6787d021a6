/*
 * Stand-in for the platform sign-in SDK (an outside account service): only the members the SDK
 * calls. No network: the player is a local guest signed in on this device, and upgrading the
 * guest makes it a full member at once and answers through the callback.
 */
package com.baidu.platformsdk;

import android.content.Context;

public class BDPlatformSDK {

    private static final BDPlatformSDK instance = new BDPlatformSDK();

    private BDPlatformUser loginUser = new BDPlatformUser(true);

    public static BDPlatformSDK getInstance() {
        return instance;
    }

    public boolean isLogined(Context context) {
        return loginUser != null;
    }

    public BDPlatformUser getLoginUserInternal(Context context) {
        return loginUser;
    }

    /**
     * Makes the signed-in guest a full member; the callback gets result code 0.
     */
    public void guestToFullMember(Context context, ICallback callback, int type) {
        loginUser = new BDPlatformUser(false);
        callback.onCallback(0, "success", null);
    }
}
