/*
 * Stand-in for the platform sign-in SDK (an outside account service): the signed-in user.
 */
package com.baidu.platformsdk;

public class BDPlatformUser {

    private final boolean guest;

    BDPlatformUser(boolean guest) {
        this.guest = guest;
    }

    public boolean isGuest() {
        return guest;
    }
}
