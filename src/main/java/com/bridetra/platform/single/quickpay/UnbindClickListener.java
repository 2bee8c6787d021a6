/*
 * Shows the toast 解绑失败! on the quick-pay view, reached through the UnbindCallback's quickpay
 * field, when clicked.
 */
package com.bridetra.platform.single.quickpay;

import android.view.View;

class UnbindClickListener implements View.OnClickListener {
    final QuickpayView.UnbindCallback owner;

    UnbindClickListener(QuickpayView.UnbindCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.quickpay.showToast("解绑失败!");
    }
}
