/*
 * Handles the only button of a one-button dialog: a supplied listener gets the click in place of
 * dismissal, and with none the click closes the dialog.
 */
package com.bridetra.platform.single.pay.view;

import android.view.View;

class SingleButtonClickListener implements View.OnClickListener {
   final PayDialog dialog;
   final android.view.View.OnClickListener listener;

   SingleButtonClickListener(PayDialog dialog, android.view.View.OnClickListener listener) {
      this.dialog = dialog;
      this.listener = listener;
   }

   public void onClick(View view) {
      if(this.listener != null) {
         this.listener.onClick(view);
      } else {
         this.dialog.dialog.dismiss();
      }

   }
}
