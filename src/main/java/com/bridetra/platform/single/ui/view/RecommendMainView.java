package com.bridetra.platform.single.ui.view;

import android.content.Context;

import com.bridetra.platform.single.control.EventType;
import com.bridetra.platform.single.control.ViewType;
import com.bridetra.platform.single.view.BaseView;

/**
 * The recommend centre's main page: the recommended games.
 */
public class RecommendMainView extends BaseView {

    public RecommendMainView(Context context) {
        super(context);
    }

    @Override
    protected void setViewType() {
        mViewType = ViewType.VT_RecommendMainView;
    }

    @Override
    protected void setListener() {
        throw new UnsupportedOperationException("issue 8");
    }

    @Override
    public void initWithData(Object data) {
        throw new UnsupportedOperationException("issue 8");
    }

    @Override
    public void updateWithData(EventType eventType, Object data) {
        throw new UnsupportedOperationException("issue 8");
    }

    @Override
    public void onError(EventType eventType, int errorCode) {
        throw new UnsupportedOperationException("issue 8");
    }
}
