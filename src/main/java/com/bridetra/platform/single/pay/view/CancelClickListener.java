/*
 * Handles the second button of a two-button dialog: a caller-supplied listener takes over the
 * click entirely, and only when none is given does the click dismiss the dialog.
 */
package com.bridetra.platform.single.pay.view;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
   final PayDialog dialog;
   final android.view.View.OnClickListener listener;

   CancelClickListener(PayDialog dialog, android.view.View.OnClickListener listener) {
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
