/*
 * Dispatches payment UI events to channel-specific handlers and turns recharge results into a JSON
 * reply for the registered SDK callback. onResult builds most handlers lazily and reuses them,
 * while end-of-payment events go straight to the reporter. handleRechargeResult takes a success
 * path for certain channels or result codes: it records the order in preferences and replies at
 * once, and on code 3010 it also upgrades a logged-in guest. Every other result shows a one-button
 * failure dialog whose listener saves the order, closes the activity and sends the reply.
 */
package com.bridetra.platform.single.alipay;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.baidu.platformsdk.BDPlatformSDK;
import com.baidu.platformsdk.BDPlatformUser;
import com.bridetra.platform.single.callback.IDKSDKCallBack;
import com.bridetra.platform.single.control.EventType;
import com.bridetra.platform.single.control.ViewType;
import com.bridetra.platform.single.core.AppManager;
import com.bridetra.platform.single.item.DKOrderInfoData;
import com.bridetra.platform.single.item.DKOrderPayChannelData;
import com.bridetra.platform.single.item.DKOrderStatus;
import com.bridetra.platform.single.json.JsonBuilder;
import com.bridetra.platform.single.pay.view.PayDialog;
import com.bridetra.platform.single.ui.DKContainerActivity;
import com.bridetra.platform.single.util.Logger;
import com.bridetra.platform.single.util.MTAReportUtil;
import com.bridetra.platform.single.util.PrefsStore;
import com.bridetra.platform.single.util.ResourceUtil;

public class PayController implements PayResultListener {
    /**
     * Null until setCallback is called; handleRechargeResult drops results while it is null, and
     * the failure dialog's listener reads it when clicked.
     */
    IDKSDKCallBack callback = null;
    /**
     * Holds the most recent failure dialog so that RechargeFailClickListener can dismiss it.
     */
    Dialog rechargeDialog;

    private AlipayPayManager alipayAction;
    private PaymentDialog smsSender = new PaymentDialog();
    private SmsPayAction woReaderAction;
    private YeeCardPayTask yeeCardPay;
    private GameCardPayHandler gameCardPay;
    private H5PayAction tencentMmAction;
    private PayViewSelector pendingPayHandler;

    public PayController() {
    }

    public IDKSDKCallBack getCallback() {
        return callback;
    }

    public void setCallback(IDKSDKCallBack callback) {
        this.callback = callback;
    }

    public void handleRechargeResult(int code, DKOrderInfoData data) {
        if (callback == null) {
            return;
        }

        // Because && binds tighter than ||, this is true for the CMMM_CP, TENCENTMM or CM_GB
        // channel with non-null data, or for code 3010 or 3014 whatever the data. For example,
        // null data with code 3014 takes this branch, while another channel with code 3011 goes to
        // the dialog.
        if (data != null
                && data.getDkOrderPayChannel() == DKOrderPayChannelData.DK_ORDER_CHANNEL_CMMM_CP
                || data != null
                && data.getDkOrderPayChannel()
                == DKOrderPayChannelData.DK_ORDER_CHANNEL_TENCENTMM
                || data != null
                && data.getDkOrderPayChannel()
                == DKOrderPayChannelData.DK_ORDER_CHANNEL_CM_GB
                || code == 3010
                || code == 3014) {

            Logger.getLogger(PayController.class.getName()).debug("onPlatformRechargeResult DKOrderInfoData:" + data + " code:" + code);
            // 3010: 支付成功
            if (code == 3010) {
                MTAReportUtil.getInstance(AppManager.getInstance().getReporter().getActivity()).reportKVEvent("pay_success");
                DKContainerActivity activity = AppManager.getInstance().getReporter().getActivity();
                // The upgrade runs only for a logged-in guest account; its result goes to
                // GuestUpgradeCallback, which ignores it.
                if (BDPlatformSDK.getInstance().isLogined(activity)) {
                    BDPlatformUser u = BDPlatformSDK.getInstance().getLoginUserInternal(activity);
                    if (u != null && u.isGuest()) {
                        BDPlatformSDK.getInstance().guestToFullMember(activity, new GuestUpgradeCallback(this), 1);
                    }
                }
            }
            if (data != null) {
                // The flag is true only when the status is exactly SUCCESS; a null status leaves
                // it false.
                boolean cpNotifyFlag = false;
                if (data.getDkOrderStatus() != null
                        && data.getDkOrderStatus() == DKOrderStatus.DK_ORDER_STATUS_SUCCESS) {
                    cpNotifyFlag = true;
                }

                PrefsStore.getInstance(AppManager.getInstance().getReporter()
                        .getActivity()).saveOrderResult(data.getDkOrderId(),
                        data.getPayChannelString(), cpNotifyFlag);
            } else {
                // Without order data, an empty id and channel are stored so a result is still
                // recorded.
                PrefsStore.getInstance(AppManager.getInstance().getReporter()
                        .getActivity()).saveOrderResult("", "", false);
            }
            // The reply is built even when data is null and goes to the callback after the order
            // is saved.
            String retJsonStr = JsonBuilder.getInstance().buildResult(code, data);
            callback.onResponse(retJsonStr);
        } else {
            // 充值失败的提示
            Activity dialogContent = AppManager.getInstance().getReporter()
                    .getActivity();
            // If the activity is missing or finishing, no dialog is shown and the callback never
            // receives this result.
            if (dialogContent != null && !dialogContent.isFinishing()) {
                // 隐藏掉等待框
                AppManager.getInstance().getReporter().getActivity().hideLoading();
                // The dialog's button handles the reply: its listener saves the order as not
                // notified, dismisses this dialog, finishes the activity and calls the callback.
                rechargeDialog = PayDialog
                        .create(dialogContent)
                        .showWithOneButton(
                                "温馨提示",
                                "\n"
                                        + "购买未成功,请返回游戏重新购买\n",
                                "返回游戏", new RechargeFailClickListener(this, data, code, dialogContent), false, "DKPayController.onPlatformRechargeResult").getDialog();
                // The header back view in the dialog layout is hidden.
                View oneBackend = rechargeDialog
                        .findViewById(ResourceUtil.getId(dialogContent, "dkMainHeadBack"));
                oneBackend.setVisibility(View.GONE);

                TextView oneTips = (TextView) rechargeDialog
                        .findViewById(ResourceUtil.getId(dialogContent, "dk_dialog_tv_main"));
                // The message text is centred.
                oneTips.setGravity(Gravity.CENTER);
            }

        }

    }

    @Override
    public void onResult(ViewType viewType, EventType eventType, Object param1, int param2) {
        // Handlers are created on first use and reused for later events. The SMS sender starts out
        // created but is rebuilt if it is null. Each handler's start takes a different argument
        // list.
        switch (eventType) {

            case ET_ConfirmSendSMS:
                // 向短信支付暴露的点击确认接口
                if (smsSender == null) {
                    smsSender = new PaymentDialog();
                }
                // The SMS sender receives both event parameters.
                smsSender.start(param1, param2);
                break;
            case ET_GOAlipayView:
                // 向支付宝支付暴露的点击确认接口
                if (alipayAction == null) {
                    alipayAction = new AlipayPayManager();
                }
                alipayAction.start(param1, param2);
                break;
            case ET_GOWoReaderView:
                // 向联通端通支付暴露的点击确认接口
                if (woReaderAction == null) {
                    woReaderAction = new SmsPayAction();
                }
                // The Unicom reader action receives only param1; param2 is dropped.
                woReaderAction.start(param1);

                break;
            case ET_UploadYeeCardPay:
                if (yeeCardPay == null) {
                    yeeCardPay = new YeeCardPayTask();
                }
                // The Yee card task also gets the view and event type, so one instance serves both
                // the upload and start events.
                yeeCardPay.start(viewType, eventType, param1, param2);
                break;
            case ET_UploadEndPay:
            case ET_EndYeeCardPay:
            // End events are not sent to a handler; they are passed to the reporter's onUpdate
            // with their parameters.
            case ET_UploadGameCardPayEnd:
            case ET_EndGameCardPay:
                // 向外部汇报当前的支付状态
                AppManager.getInstance().getReporter().onUpdate(eventType, param1, param2);
                break;
            case ET_StartYeeCardPay:
                if (yeeCardPay == null) {
                    yeeCardPay = new YeeCardPayTask();
                }
                yeeCardPay.start(viewType, eventType, param1, param2);
                break;

            case ET_UploadGameCardPay:
                if (gameCardPay == null) {
                    gameCardPay = new GameCardPayHandler();
                }
                // GameCardPayHandler.start reads param1 through toString and param2 as its pay
                // type; the shared instance has its stored state replaced on each call.
                gameCardPay.start(viewType, eventType, param1, param2);
                break;
            case ET_StartGameCardPay:
                if (gameCardPay == null) {
                    gameCardPay = new GameCardPayHandler();
                }
                gameCardPay.start(viewType, eventType, param1, param2);
                break;
            case ET_GOTencentMMView:
                // The stored preference defaults to 0, and only the value 4 starts the H5 action;
                // any other value ignores the event.
                int type = PrefsStore.getInstance(
                        AppManager.getInstance().getReporter().getActivity()).getInt(
                        "tencentpay_type", 0);
                if (type == 4) {
                    if (tencentMmAction == null) {
                        tencentMmAction = new H5PayAction();
                    }
                    tencentMmAction.start(param1);
                }
                break;
            case ET_CM_YBK_VIEW:
                // Unlike the other channels, a new Ybk action is created for every event and is
                // not kept.
                YbkPayAction itemPay = new YbkPayAction();
                itemPay.start(param1);
                break;
            // Any other event type is ignored.
            default:
                break;
        }
    }

}
