package com.bridetra.platform.single.gameplus.app.listener;

import com.bridetra.platform.single.gameplus.mode.GPDownloadedAppInfo;

/**
 * Told of each game whose download has finished.
 */
public interface IGPDownloadCallbackListener {
    /**
     * Called once per finished record, on the thread that called IGetDownloadList.
     */
    void onGPDownloadFinished(GPDownloadedAppInfo appInfo);
}
