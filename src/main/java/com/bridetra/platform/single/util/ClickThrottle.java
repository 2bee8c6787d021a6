package com.bridetra.platform.single.util;

import android.os.SystemClock;

/**
 * Drops repeated taps. Each check answers true when the previous accepted tap is within the
 * window; otherwise it accepts this tap and answers false.
 */
public class ClickThrottle {

    /**
     * Shared by every caller, so an accepted tap on one button also throttles the next tap on any
     * other.
     */
    private static long lastClickTime = 0L;

    /** Within 500 ms of the previous tap. */
    public static boolean isFastClick() {
        return isFastClick(500L);
    }

    public static synchronized boolean isFastClick(long windowMs) {
        long now = SystemClock.elapsedRealtime();
        // 0 means no tap has been accepted yet, so the first tap always passes. Rejected taps do
        // not move the window. elapsedRealtime ignores wall-clock changes.
        if (lastClickTime != 0L && now - lastClickTime < windowMs) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
