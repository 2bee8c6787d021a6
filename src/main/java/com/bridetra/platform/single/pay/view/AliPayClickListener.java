package com.bridetra.platform.single.pay.view;

import android.view.View;

import com.bridetra.platform.single.util.DialogManager;

/**
 * The Alipay action runs only when DialogManager has a pay center page. Without one, the click is
 * ignored and the dialog stays open.
 */
class AliPayClickListener implements View.OnClickListener {
   final PayDialog dialog;

   AliPayClickListener(PayDialog dialog) {
      this.dialog = dialog;
   }

   public void onClick(View view) {
      if(DialogManager.payCenterView != null) {
         DialogManager.payCenterView.payByAlipay();
         if(this.dialog.dialog.isShowing()) {
            this.dialog.dialog.dismiss();
         }
      }

   }
}
