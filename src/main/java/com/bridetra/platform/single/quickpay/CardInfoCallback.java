/*
 * Handles the reply to the card number lookup started by ConfirmClickListener, reaching the
 * quick-pay view through owner.owner. Both reply paths first dismiss the loading dialog. A network
 * error goes to handleError together with an ErrorClickListener.
 */
package com.bridetra.platform.single.quickpay;

import com.bridetra.platform.single.net.HttpCallback;
import com.bridetra.platform.single.net.response.BaseResponse;
import com.bridetra.platform.single.net.response.QueryResultRecord;
import com.bridetra.platform.single.util.ResourceUtil;

class CardInfoCallback implements HttpCallback {
    final ConfirmClickListener owner;

    CardInfoCallback(ConfirmClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onNetResponse(int mark, BaseResponse response, int serviceCode) {
        owner.owner.dismissLoading();
        QueryResultRecord result = (QueryResultRecord) response;
        // Result code 1 stores the session id and opens debit input for card type 1 or credit
        // input for type 2, passing the bind id. Any other type opens no input. Any other result
        // code shows the card invalid toast.
        if ("1".equals(result.getResultCode())) {
            String bindId = result.getBindId();
            owner.owner.sessionId = result.getSessionId();
            if ("1".equals(result.getCardType())) {
                owner.owner.addDebitInput(bindId);
            }
            if ("2".equals(result.getCardType())) {
                owner.owner.addCreditInput(bindId);
            }
        } else {
            owner.owner.showToast(owner.owner.activity.getString(ResourceUtil.getStringId(owner.owner.activity,
                    "dk_dialog_string_card_invalid")));
        }
    }

    @Override
    public void onCallbackError(HttpCallback.CallbackError e, int serviceCode) {
    }

    @Override
    public void onDownloadProgress(long totalSize, long currentSize, int serviceCode) {
    }

    @Override
    public void onNetResponseErr(int mark, int errnoCode, int recode, String msg) {
        owner.owner.dismissLoading();
        owner.owner.handleError(mark, errnoCode, recode, msg, new ErrorClickListener(this));
    }
}
