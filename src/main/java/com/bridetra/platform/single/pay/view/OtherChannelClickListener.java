/*
 * Opens the other-pay view for the item held by its QuickPayView. The listener builds an Intent
 * carrying the item and a new channel config, and hands both to the activity. owner.channelConfig
 * must be non-null, because three of its values are read on every click.
 */
package com.bridetra.platform.single.pay.view;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.bridetra.platform.single.control.ViewType;
import com.bridetra.platform.single.core.AppManager;
import com.bridetra.platform.single.quickpay.model.PayChannelViewValue;

class OtherChannelClickListener implements OnClickListener {

    final QuickPayView owner;

    OtherChannelClickListener(QuickPayView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Intent dataIntent = new Intent();
        dataIntent.putExtra("cp_to_bridetra_data", owner.propsInfo);

        // Copies the CM MDO data, yee-card flag and SMS amount from the current config, and only
        // changes the view type to the other-pay view.
        PayChannelViewValue channelV = new PayChannelViewValue();
        channelV.setCmMdoData(owner.channelConfig.getCmMdoData());
        channelV.setFlagShowYeeCard(owner.channelConfig.isFlagShowYeeCard());
        channelV.setSmsAmount(owner.channelConfig.getSmsAmount());
        channelV.setViewType(ViewType.VT_PayMainOtherView);
        dataIntent.putExtra("channel_view_value", channelV);
        
        // The same view type is passed both as the target view and inside the config.
        AppManager.getInstance().getReporter().getActivity()
                .showView(
                        ViewType.VT_PayMainOtherView,
                        dataIntent);
    }

}
