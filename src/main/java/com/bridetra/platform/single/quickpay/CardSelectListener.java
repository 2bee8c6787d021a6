package com.bridetra.platform.single.quickpay;

import android.view.View;

import com.bridetra.platform.single.item.CardItem;

/**
 * Records the card's bind id and card id, then asks to confirm the unbind, whose confirm
 * (CardDialogClickListener) sends them with request 133.
 */
class CardSelectListener implements View.OnClickListener {
    final QuickpayView owner;
    final CardItem card;

    CardSelectListener(QuickpayView owner, CardItem card) {
        this.owner = owner;
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        owner.pendingBindId = card.getBindId();
        owner.pendingUnbindId = card.getCardId();
        owner.showUnbindConfirm();
    }
}
