package com.bridetra.platform.single.alipay;

import com.bridetra.platform.single.control.EventType;
import com.bridetra.platform.single.control.ViewType;

/**
 * Receives the events a pay view sends: its view type, the event, the event's data and the
 * view's id.
 */
public interface PayResultListener {

    /**
     * The type of data depends on the event. viewId names the view that sent it.
     */
    void onResult(ViewType viewType, EventType eventType, Object data, int viewId);
}
