/*
 * Decides, when tapped, whether any third-party payment channel can be offered from the page. It
 * takes the supported channel list, drops yeepay unless the page's channel value allows it and
 * tencentmm unless WeChat is available, then shows a toast if nothing is left or reports
 * ET_TransverseToOther with the page's hash code.
 */
package com.bridetra.platform.single.pay.view;

import android.view.View;

import com.bridetra.platform.single.channel.ThirdPaySupportStore;
import com.bridetra.platform.single.control.EventType;
import com.bridetra.platform.single.core.AppManager;
import com.bridetra.platform.single.util.AppInstallUtil;
import com.bridetra.platform.single.util.ToastUtil;

import java.util.List;

class OtherPayClickListener implements View.OnClickListener {
   final PayCenterView page;

   OtherPayClickListener(PayCenterView page) {
      this.page = page;
   }

   public void onClick(View view) {
      List channels = ThirdPaySupportStore.getInstance(this.page.mContext).getSupportedChannels();
      // drop channels that cannot be used right now
      if(!this.page.channelValue.isFlagShowYeeCard() && channels.contains("yeepay")) {
         channels.remove("yeepay");
      }

      if(!AppInstallUtil.isWechatAvailable(this.page.mContext) && channels.contains("tencentmm")) {
         channels.remove("tencentmm");
      }

      if(channels.isEmpty()) {
         ToastUtil.showText(this.page.mContext, "暂无其他支付方式,请稍后再试");
      } else {
         AppManager.getInstance().getReporter().onUpdate(EventType.ET_TransverseToOther, null, this.page.hashCode());
      }

      // Runs on both paths, so the confirm button takes clicks again whether or not a channel
      // remains.
      this.page.confirmButton.setClickable(true);
   }
}
