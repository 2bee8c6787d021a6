/*
 * Handles only LOGO_FINISH_WHAT. It first sets timerFired, so dismissLogo will not post another
 * finish message. It then destroys the platform API, dismisses the logo and passes a 5001 JSON
 * response to the callback carried in msg.obj.
 */
package com.bridetra.platform.single.core;

import android.os.Handler;
import android.os.Message;

import com.bridetra.platform.single.callback.IDKSDKCallBack;
import com.bridetra.platform.single.json.JsonBuilder;

class LogoTimerHandler extends Handler {
    final AppManager owner;
    LogoTimerHandler(AppManager manager) {
        this.owner = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if(msg.what == AppManager.LOGO_FINISH_WHAT) {
            try {
                this.owner.timerFired = true;
                this.owner.sdkApi.destroy();
                this.owner.dismissLogo();
                AppManager.LOG.debug("finishLoadLogo  LOGO_TIMER run time = " + System.currentTimeMillis());
                JsonBuilder builder = JsonBuilder.getInstance();
                String response = builder.build(5001, "", "", "");
                ((IDKSDKCallBack) msg.obj).onResponse(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
