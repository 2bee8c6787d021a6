/*
 * Stand-in for the platform sign-in SDK (an outside account service): only the members the SDK
 * calls. No network: the player is a local guest signed in on this device, and upgrading the
 * guest makes it a full member at once and answers through the callback. It has no account pages:
 * asking for one answers that it is not there.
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

    /** Signs the local guest in (again); the callback gets result code 0. */
    public void login(Context context, ICallback callback) {
        if (loginUser == null) {
            loginUser = new BDPlatformUser(true);
        }
        callback.onCallback(0, "login", loginUser);
    }

    /** Signs the user out; the callback gets result code 0. */
    public void logout(Context context, ICallback callback) {
        loginUser = null;
        callback.onCallback(0, "logout", null);
    }

    /** The stand-in has no account pages (user center, forum, gift center, charge): code -1. */
    public void openPage(Context context, String page, ICallback callback) {
        callback.onCallback(-1, "no page " + page, null);
    }

    /**
     * Makes the signed-in guest a full member; the callback gets result code 0.
     */
    public void guestToFullMember(Context context, ICallback callback, int type) {
        loginUser = new BDPlatformUser(false);
        callback.onCallback(0, "success", null);
    }
}
