package com.bridetra.platform.single.alipay;

/**
 * One pay channel's handler. PayController hands it the event's data through start2; each
 * channel takes its own arguments.
 */
public abstract class PayAction {

    public abstract void start2(Object... params);
}
