/*
 * Handler that calls the ads manager's gameInit for messages whose what is 0 and ignores all
 * others.
 */
package com.bridetra.platform.single.payment;

import android.os.Handler;
import android.os.Message;

class AdsHandler extends Handler {
  final AdsManager owner;
  
  AdsHandler(AdsManager adsManager) {
    owner = adsManager;
  }

@Override
public void handleMessage(Message message) {
    if (message.what == 0) {
      owner.gameInit();
    }
}
}
