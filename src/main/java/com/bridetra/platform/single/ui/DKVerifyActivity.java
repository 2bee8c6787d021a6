package com.bridetra.platform.single.ui;

import android.os.Bundle;

import com.bridetra.platform.single.control.ViewType;

/**
 * The real-name verification screen, started on its own (NEW_TASK) when the server asks for
 * real-name checking. It is a pay container holding only the real-name form: when the form hands
 * over to the pay view (verified, or closed), there is no purchase to go on to, so it finishes.
 */
public class DKVerifyActivity extends DKContainerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, which reads "viewId". It overrides whatever the caller sent.
        getIntent().putExtra("viewId", ViewType.VT_PayVerifyIDView.getViewId());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void showView(ViewType viewType, Object data) {
        if (viewType == ViewType.VT_PayVerifyIDView) {
            super.showView(viewType, data);
        } else {
            // Any other view request ends the screen, and the game gets no 3014.
            finishView(false);
        }
    }
}
