/*
 * Handles the first button of a two-button dialog: a supplied listener gets the click and must
 * close the dialog itself if needed; with none, the click dismisses it.
 */
package com.bridetra.platform.single.pay.view;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
   final PayDialog dialog;
   final android.view.View.OnClickListener listener;

   ConfirmClickListener(PayDialog dialog, android.view.View.OnClickListener listener) {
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
