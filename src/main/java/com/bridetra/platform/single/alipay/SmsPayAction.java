package com.bridetra.platform.single.alipay;

/**
 * Pays with the Unicom WoRead SMS billing. Argument: the pay channel holder (quickpay.model.PayChannelHolder).
 * <p>
 * WoRead has no billing server of its own: the SMS of the channel's amount is sent as
 * PaymentDialog sends it for such channels.
 */
public class SmsPayAction extends PayAction {
    /**
     * One PaymentDialog per action, so its fields carry over from one payment to the next.
     */
    private PaymentDialog smsSender = new PaymentDialog();

    public SmsPayAction() {
    }

    @Override
    public void start(Object... params) {
        // Only the holder is passed on, with 0 as the view id.
        smsSender.start(params[0], 0);
    }
}
