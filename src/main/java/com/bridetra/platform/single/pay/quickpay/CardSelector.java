package com.bridetra.platform.single.pay.quickpay;

import android.view.View;

import com.bridetra.platform.single.quickpay.ViewStack;

/**
 * The stack of quick-pay screens: each screen left is pushed on top, and the bottom one is the
 * main card screen the quick pay opened with.
 */
public class CardSelector extends ViewStack {

    /**
     * True when no screen was left, i.e. the main card screen is the one showing.
     */
    public boolean isMainShown() {
        return isEmpty();
    }

    /**
     * The main card screen. The screens above it are dropped, as going back to it leaves them.
     */
    public View getMainView() {
        // This is read before clearViews empties the stack, because afterwards the main screen
        // could no longer be fetched. isMainShown is true from then on.
        View mainView = getLastView();
        clearViews();
        return mainView;
    }
}
