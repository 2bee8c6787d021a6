/*
 * Click handler for the logo skip layout; while the dialog shows, it calls dismissLogo, which
 * cancels the timer and delivers the finish response at once.
 */
package com.bridetra.platform.single.core;

import android.view.View;

class SkipClickListener implements View.OnClickListener {
    final AppManager owner;
    SkipClickListener(AppManager manager) {
        this.owner = manager;
    }

    @Override
    public void onClick(View view) {
        if(this.owner.logoDialog.isShowing()) {
            AppManager.LOG.debug("skipLayout点击了");
            this.owner.dismissLogo();
        }

    }
}
