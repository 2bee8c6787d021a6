package com.bridetra.platform.single.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.bridetra.platform.single.pay.view.PayCenterView;

/**
 * Builds the SDK's message dialogs and holds the dialogs and pages the pay flow shares.
 */
public class DialogManager {

    /**
     * The pay center page on screen, set by the page when built. The pay dialog's buttons start
     * a payment on it and do nothing while it is null.
     */
    public static PayCenterView payCenterView;

    /** The banner dialog last built by the ad manager (view.BannerDialog). */
    public static Object currentDialog;

    /**
     * A new untitled dialog in the SDK's dialog style, holding the SDK's message-dialog layout
     * (title bar with dkMainHeadBack and dkMainHeadClose, the dk_viewcontainer body with the
     * dk_dialog_tv_main text, and the dk_dialog_btn1 and dk_dialog_btn2 buttons). It is not
     * shown yet.
     */
    public static Dialog createDialog(Context context) {
        Dialog dialog = new Dialog(context, ResourceUtil.getStyleId(context, "payment_dialog_style"));
        // Must come before setContentView; requesting a window feature after content is set
        // throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ResourceUtil.getLayoutId(context, "dk_layout_dialog"));
        // The caller fills in the texts and buttons and shows the dialog.
        return dialog;
    }
}
