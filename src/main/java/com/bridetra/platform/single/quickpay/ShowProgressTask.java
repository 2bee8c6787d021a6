/*
 * Runnable that replaces owner.loadingDialog with a new LoadingDialog, sets whether it can be
 * cancelled and shows the message. Any exception while creating or showing it is printed and
 * dropped, so in that case no dialog appears and no error reaches the caller.
 */
package com.bridetra.platform.single.quickpay;

import com.bridetra.platform.single.pay.view.LoadingDialog;

/**
 * 显示进度提示框，用于操作前提示当前正在进行的操作
 */
class ShowProgressTask implements Runnable {
    final QuickpayView owner;
    final boolean cancelable;
    final String message;

    ShowProgressTask(QuickpayView owner, boolean cancelable, String message) {
        this.owner = owner;
        this.cancelable = cancelable;
        this.message = message;
    }

    @Override
    public void run() {
        try {
            owner.loadingDialog = new LoadingDialog(owner.activity);
            owner.loadingDialog.setCancelable(cancelable);
            owner.loadingDialog.showMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
