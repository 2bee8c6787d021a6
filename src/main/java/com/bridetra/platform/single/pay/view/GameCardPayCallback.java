/*
 * Handles the reply to a game card pay request made for a pay center page. Both outcomes first
 * hide the activity's loading indicator. An error shows a toast built from the request type, codes
 * and message. Success stores any returned card list in GameCardManager and then opens the game
 * card pay view with the page's props.
 */
package com.bridetra.platform.single.pay.view;

import com.bridetra.platform.single.channel.GameCardManager;
import com.bridetra.platform.single.control.ViewType;
import com.bridetra.platform.single.core.AppManager;
import com.bridetra.platform.single.net.HttpCallback;
import com.bridetra.platform.single.net.response.BaseResponse;
import com.bridetra.platform.single.net.response.CardPayResult;
import com.bridetra.platform.single.util.ToastUtil;

class GameCardPayCallback implements HttpCallback {
   final PayCenterView page;

   GameCardPayCallback(PayCenterView page) {
      this.page = page;
   }

   public void onNetResponseErr(int requestType, int errorCode, int statusCode, String message) {
      AppManager.getInstance().getReporter().getActivity().hideLoading();
      ToastUtil.showError(this.page.mContext, requestType, errorCode, statusCode, message);
   }

   public void onNetResponse(int requestType, BaseResponse response, int requestId) {
      AppManager.getInstance().getReporter().getActivity().hideLoading();
      // The cast assumes every response given to this callback is a CardPayResult; any other type
      // would throw ClassCastException here.
      CardPayResult result = (CardPayResult)response;
      if(result.getCardList() != null) {
         GameCardManager.getInstance(this.page.mContext).importCardList(result);
      }

      // Runs even when the card list is null, so the view opens without new cards imported.
      AppManager.getInstance().getReporter().getActivity().showView(ViewType.VT_PayMainGameCardView, this.page.props);
   }

   public void onDownloadProgress(long current, long total, int requestId) {
   }

   /**
    * Progress and error callbacks do nothing here, so the loading indicator stays until
    * onNetResponseErr or onNetResponse.
    */
   public void onCallbackError(CallbackError error, int requestId) {
   }
}
