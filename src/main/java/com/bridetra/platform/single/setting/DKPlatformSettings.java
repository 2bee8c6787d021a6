package com.bridetra.platform.single.setting;

/**
 * Settings the game chooses when it starts the SDK.
 */
public class DKPlatformSettings {

    /**
     * How the game uses the SDK, passed to initSdk.
     */
    public enum SdkMode {
        /** Payments only, without a user account. */
        SDK_PAY,
        /** Payments plus account login and logout. */
        SDK_LOGIN
    }
}
