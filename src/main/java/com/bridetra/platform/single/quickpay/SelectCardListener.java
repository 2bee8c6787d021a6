/*
 * Makes its card the only checked one in bindCards when tapped.
 */
package com.bridetra.platform.single.quickpay;

import android.view.View;
import android.widget.CheckBox;

import com.bridetra.platform.single.item.CardItem;
import com.bridetra.platform.single.util.ResourceUtil;

class SelectCardListener implements View.OnClickListener {
    final QuickpayView owner;
    final int index;
    final CheckBox checkBox;

    SelectCardListener(QuickpayView owner, int index, CheckBox checkBox) {
        this.owner = owner;
        this.index = index;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        owner.selectedIndex = index;
        // Tapping the card already selected changes nothing. Otherwise the previous card is
        // unchecked in both its CardItem and its dk_item_ck_credit_bind box, this card is checked,
        // and lastSelectedIndex follows. Example: last 0, tap at 2 unchecks 0, checks 2, last
        // becomes 2.
        if (owner.selectedIndex != owner.lastSelectedIndex) {
            ((CardItem) owner.bindCards.get(owner.lastSelectedIndex)).setChecked(false);
            ((CheckBox) ((CardItem) owner.bindCards.get(owner.lastSelectedIndex)).getView().findViewById(ResourceUtil.getId(owner.activity, "dk_item_ck_credit_bind"))).setChecked(false);
            ((CardItem) owner.bindCards.get(owner.selectedIndex)).setChecked(true);
            checkBox.setChecked(true);
            owner.lastSelectedIndex = owner.selectedIndex;
        }
    }
}
