/*
 * Receives the result of a guest-to-full-member upgrade and passes it to a handler that does
 * nothing with it.
 */
package com.bridetra.platform.single.alipay;

import com.baidu.platformsdk.ICallback;

class GuestUpgradeCallback implements ICallback {
    final PayController payController;

    GuestUpgradeCallback(PayController pc) {
        payController = pc;
    }

    public void onUpgradeResult(int status, String msg, Void msgData) {
    }

    @Override
    public void onCallback(int status, String msg, Object msgData) {
        // The cast to Void only succeeds when msgData is null.
        onUpgradeResult(status, msg, (Void) msgData);
    }

}
