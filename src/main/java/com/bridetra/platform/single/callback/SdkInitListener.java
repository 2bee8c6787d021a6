package com.bridetra.platform.single.callback;

/**
 * Told once the SDK's init work has finished.
 */
public interface SdkInitListener {
    /**
     * initSdk calls it once the carrier flag query finishes, without waiting for the other init
     * queries.
     */
    void onComplete();
}
