/*
 * Background task that reads the saved download list from disk only when none is in memory, then
 * stores the result as AdsManager's shared static list.
 */
package com.bridetra.platform.single.payment;

import android.os.AsyncTask;

import com.bridetra.platform.single.gameplus.mode.GPDownloadedAppInfo;
import com.bridetra.platform.single.util.CommonUtil;

import java.util.List;

class DownloadListTask extends AsyncTask<Void, Void, List<GPDownloadedAppInfo>> {
  final AdsManager owner;

  DownloadListTask(AdsManager adsManager) {
    owner = adsManager;
  }

  protected List<GPDownloadedAppInfo> doInBackground(Void...noArgs) {
    // A list already in memory, even an empty one, is reused; only null leads to a disk read.
    if (owner.downloadList == null) {
      @SuppressWarnings("unchecked")
      List<GPDownloadedAppInfo> saved = (List<GPDownloadedAppInfo>) CommonUtil.readObject(
          CommonUtil.DOWNLOAD_FILE, CommonUtil.DOWNLOAD_KEY);
      owner.downloadList = saved;
    }
    return owner.downloadList;
  }

  protected void onPostExecute(List<GPDownloadedAppInfo> downloadList) {
    AdsManager.downloadList = downloadList;
  }
}
