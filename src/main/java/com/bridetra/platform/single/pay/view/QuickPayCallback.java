/*
 * Handles the reply to a quick pay request made for a pay center page. Both paths hide the loading
 * indicator first. An error becomes a toast, while success hands the card list over and opens the
 * quick pay view.
 */
package com.bridetra.platform.single.pay.view;

import android.content.Intent;

import com.bridetra.platform.single.control.ViewType;
import com.bridetra.platform.single.core.AppManager;
import com.bridetra.platform.single.net.HttpCallback;
import com.bridetra.platform.single.net.response.BaseResponse;
import com.bridetra.platform.single.net.response.QuickPayResult;
import com.bridetra.platform.single.util.ToastUtil;

class QuickPayCallback implements HttpCallback {
   final PayCenterView page;

   QuickPayCallback(PayCenterView page) {
      this.page = page;
   }

   public void onNetResponseErr(int requestType, int errorCode, int statusCode, String message) {
      AppManager.getInstance().getReporter().getActivity().hideLoading();
      ToastUtil.showError(this.page.mContext, requestType, errorCode, statusCode, message);
   }

   public void onNetResponse(int requestType, BaseResponse response, int requestId) {
      AppManager.getInstance().getReporter().getActivity().hideLoading();
      // The card list goes through a static QuickPayView field, not the intent, and is set before
      // showView runs; the cast assumes the response is a QuickPayResult.
      QuickPayView.channelItems = ((QuickPayResult)response).getCardList();
      Intent intent = new Intent();
      // The intent carries the page's props and channel value under the two keys shown.
      intent.putExtra("cp_to_bridetra_data", this.page.props);
      intent.putExtra("channel_view_value", this.page.channelValue);
      AppManager.getInstance().getReporter().getActivity().showView(ViewType.VT_PayQuickpayView, intent);
   }

   public void onDownloadProgress(long current, long total, int requestId) {
   }

   public void onCallbackError(CallbackError error, int requestId) {
   }
}
