/*
 * Runs the game-card payment network steps and reports their outcome. start records the view,
 * event type, order data and pay type, then posts the order data to one of two endpoints chosen by
 * the event type. The HTTP client calls back into this same object, and the stored event type
 * decides which end event is dispatched on success or which error is reported on failure. Because
 * the fields are rewritten on every start, a second start before the first reply changes how that
 * first reply is reported.
 */
package com.bridetra.platform.single.alipay;

import com.bridetra.platform.single.control.EventType;
import com.bridetra.platform.single.control.ViewType;
import com.bridetra.platform.single.core.AppManager;
import com.bridetra.platform.single.net.HttpCallback;
import com.bridetra.platform.single.net.HttpClient2;
import com.bridetra.platform.single.net.response.BaseResponse;
import com.bridetra.platform.single.util.Logger;

/**
 * 实现游戏卡支付，管理下单与充值的网络交互流程。
 */
public class GameCardPayHandler extends PayAction implements HttpCallback {
    Logger logger = Logger.getLogger(this.getClass().getName());

    /**
     * State written by start and read by the network callbacks; nothing else sets it.
     */
    private ViewType eventSource;
    private EventType eventType;
    private String orderData;
    private int payType;

    @Override
    public void onNetResponseErr(int action, int payType, int result, String orderData) {
        // The stored eventType chooses what to report. Upload reports ET_UploadGameCardPay, start
        // reports ET_EndGameCardPay, and other types report nothing. The payType saved by start
        // is used, not the parameter.
        if (EventType.ET_UploadGameCardPay == this.eventType) {
            AppManager.getInstance().getReporter().onError(EventType.ET_UploadGameCardPay, result, this.payType);
        } else if (EventType.ET_StartGameCardPay == this.eventType) {
            AppManager.getInstance().getReporter().onError(EventType.ET_EndGameCardPay, result, this.payType);
        }
    }

    @Override
    public void onNetResponse(int action, BaseResponse result, int extras) {
        // The response object is forwarded unchanged, tagged with the stored view and pay type;
        // the extras argument is not used.
        if (EventType.ET_UploadGameCardPay == this.eventType) {
            AppManager.getInstance().getReporter().getActivity()
                    .dispatchEvent(this.eventSource, EventType.ET_UploadGameCardPayEnd, result, this.payType);
        } else if (EventType.ET_StartGameCardPay == this.eventType) {
            AppManager.getInstance().getReporter().getActivity()
                    .dispatchEvent(this.eventSource, EventType.ET_EndGameCardPay, result, this.payType);
        }
    }

    @Override
    public void onDownloadProgress(long max, long progress, int action) {

    }


    @Override
    public void onCallbackError(CallbackError error, int action) {

    }

    /**
     * 开始一个新的支付流程
     */
    @Override
    public void start(Object... args) {
        // Arguments are positional: view type, event type, order data, and pay type as an Integer;
        // a null pay type fails on unboxing and a null order payload fails on toString.
        this.eventSource = (ViewType) args[0];
        this.eventType = (EventType) args[1];
        this.orderData = args[2].toString();
        this.payType = (Integer) args[3];

        // Upload posts to makeOrder with action 3 and start posts to cardRecharge with action 5;
        // any other event type sends no request and leaves no callback pending.
        if (EventType.ET_UploadGameCardPay == this.eventType) {
            HttpClient2.getInstance().request("https://gamesdk.platform.example/standalone/makeOrder", 3, this.orderData, this);
        } else if (EventType.ET_StartGameCardPay == this.eventType) {
            HttpClient2.getInstance().request("https://gamesdk.platform.example/standalone/cardRecharge", 5, this.orderData, this);
        }
    }

}
