package com.bridetra.platform.single.suspend;

/**
 * Told when a game download is started from the suspension window.
 */
public interface SuspendListener {
    /**
     * Carries no details of the game being downloaded.
     */
    void onStartDownload();
}
