/*
 * Confirms an unbind. It dismisses its PayDialog, then calls unbindCard with pendingBindId and
 * pendingUnbindId as set earlier by CardSelectListener for the chosen card.
 */
package com.bridetra.platform.single.quickpay;

import android.view.View;

import com.bridetra.platform.single.pay.view.PayDialog;

class CardDialogClickListener implements View.OnClickListener {
    final QuickpayView owner;
    final PayDialog dialogItem;

    CardDialogClickListener(QuickpayView owner, PayDialog dialogItem) {
        this.owner = owner;
        this.dialogItem = dialogItem;
    }

    @Override
    public void onClick(View v) {
        dialogItem.getDialog().dismiss();
        owner.unbindCard(owner.pendingBindId, owner.pendingUnbindId);
    }
}
