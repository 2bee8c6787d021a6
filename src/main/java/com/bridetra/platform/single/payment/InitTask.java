/*
 * Background task that only replays and clears the stored download and install counts through
 * AdsManager; its result is unused.
 */
package com.bridetra.platform.single.payment;

import android.os.AsyncTask;

class InitTask extends AsyncTask<Void, Void, String> {
  final AdsManager owner;

  InitTask(AdsManager adsManager) {
    owner = adsManager;
  }

  protected String doInBackground(Void...noArgs) {
    owner.reportDownloadNums();
    return null;
  }

  protected void onPostExecute(String noArgs) {
  }

}
