/*
 * Download listener for the ads manager. Each finished download sets hasDownloaded, is appended to
 * the completed list, the whole list is saved and the app's background image is cached.
 */
package com.bridetra.platform.single.payment;

import com.bridetra.platform.single.gameplus.app.listener.IGPDownloadCallbackListener;
import com.bridetra.platform.single.gameplus.mode.GPDownloadedAppInfo;
import com.bridetra.platform.single.util.CommonUtil;

class DownloadCallback implements IGPDownloadCallbackListener {
  final AdsManager owner;

  DownloadCallback(AdsManager adsManager) {
    owner = adsManager;
  }

  @Override
  public void onGPDownloadFinished(GPDownloadedAppInfo appinfo) {
    owner.logger.debug("下载完成回调： " + appinfo.getGameName());
    owner.hasDownloaded = true;
    owner.completedList.add(appinfo);
    // The full list is rewritten each time, so the saved file mirrors completedList.
    CommonUtil.saveObject(CommonUtil.DOWNLOAD_FILE, CommonUtil.DOWNLOAD_KEY,
        owner.completedList);
    CommonUtil
        .cacheImage(CommonUtil.IMAGE_CACHE_FILE, appinfo.getBgurl());
  }
}
