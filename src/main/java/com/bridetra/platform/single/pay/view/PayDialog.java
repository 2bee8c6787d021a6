/*
 * Builds and shows a payment prompt dialog with a title, a main message and one or two buttons,
 * optionally with pay-method buttons. Each show call first runs prepareDialog, which gets a fresh
 * Dialog from DialogManager, sizes it, resets the button style and wires the default or custom
 * click listener; the show method then fills in text and button handlers. Settings such as
 * halfWidth and clickListener stay on the PayDialog for later shows, while a dismiss listener is
 * used once. The click listener classes read the package-private dialog field to close it.
 */
package com.bridetra.platform.single.pay.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridetra.platform.single.util.AppInstallUtil;
import com.bridetra.platform.single.util.DialogManager;
import com.bridetra.platform.single.util.Logger;
import com.bridetra.platform.single.util.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PayDialog
{

    private static Logger LOG = Logger.getLogger(PayDialog.class.getName());
    private static PayDialog instance = null;
    /**
     * Applied in every prepareDialog, so each new dialog starts with unflipped button colors and a
     * visible button row, whatever an earlier applyStyle set.
     */
    private static final String DEFAULT_STYLE = "{\"isButtonStyleFlip\":false,\"isButtonShow\":true}";
    /**
     * Null until the first show call and replaced on each one; listeners read it through the
     * PayDialog at click time, so they act on the latest dialog.
     */
    Dialog dialog;
    private Context context;
    /**
     * Set through setOnDismissListener before a show call; it has no effect on a dialog that is
     * already shown.
     */
    private DialogInterface.OnDismissListener dismissListener;
    private boolean halfWidth;
    /**
     * Used for the first button, back and close views when no clickListener is set; it dismisses
     * this PayDialog's current dialog.
     */
    private android.view.View.OnClickListener defaultClickListener;
    private android.view.View.OnClickListener clickListener;

    private PayDialog()
    {
        defaultClickListener = null;
        clickListener = null;
        dismissListener = null;
        halfWidth = false;
    }

    /**
     * Returns a new, unshared PayDialog on each call, unlike getInstance, so its settings start
     * from the constructor defaults.
     */
    public static synchronized PayDialog create(Context context)
    {
        PayDialog dialog = new PayDialog();
        dialog.context = context;
        dialog.defaultClickListener = new DismissClickListener(dialog);
        return dialog;
    }

    // long messages are left-aligned with an indent, short ones are centered
    private void setMainText(TextView view, String val)
    {
        // Text longer than 15 characters gets no gravity and a six-space indent, so a 16-character
        // message becomes 22 characters.
        int gravity = Gravity.CENTER;
        if(val.length() > 15)
        {
            gravity = Gravity.NO_GRAVITY;
            val = (new StringBuilder("      ")).append(val).toString();
        }
        view.setGravity(gravity);
        view.setText(val);
    }

    /**
     * Returns one shared PayDialog, creating it on the first call. Each call rebinds the context
     * and a new default listener, but halfWidth, clickListener and any pending dismiss listener
     * stay from earlier callers.
     */
    public static synchronized PayDialog getInstance(Context context)
    {
        if(instance == null)
            instance = new PayDialog();
        instance.context = context;
        instance.defaultClickListener = new DismissClickListener(instance);
        return instance;
    }

    /**
     * Gone, so the recent-payment row takes no space.
     */
    private void hideRecentPay()
    {
        dialog.findViewById(ResourceUtil.getId(context, "pay_recent_linearlayout")).setVisibility(View.GONE);
    }

    /**
     * Needs the dialog from prepareDialog. The Alipay and quick pay buttons always get listeners.
     * The middle button gets Tencent MM pay only when WeChat is available; otherwise it shows the
     * disabled icon and stops taking clicks.
     */
    private void setupPayButtons()
    {
        Button btnAli = (Button)dialog.findViewById(ResourceUtil.getId(context, "btn_ali_pay"));
        Button btnGame = (Button)dialog.findViewById(ResourceUtil.getId(context, "btn_gamecard_pay"));
        Button btnQuick = (Button)dialog.findViewById(ResourceUtil.getId(context, "btn_quick_pay"));
        btnAli.setOnClickListener(new AliPayClickListener(this));
        if(AppInstallUtil.isWechatAvailable(context))
            btnGame.setOnClickListener(new TencentPayClickListener(this));
        else
        {
            ImageView ivTencent = (ImageView)dialog.findViewById(ResourceUtil.getId(context, "pay_tencent_icon_iv"));
            ivTencent.setImageResource(ResourceUtil.getDrawableId(context, "pay_other_tencentmm_icon_unable"));
            btnGame.setClickable(false);
        }
        btnQuick.setOnClickListener(new QuickPayClickListener(this));
    }

    public Dialog getDialog()
    {
        return dialog;
    }

    /**
     * Chainable; the listener takes effect at the next prepareDialog.
     */
    public PayDialog setOnDismissListener(DialogInterface.OnDismissListener listener)
    {
        dismissListener = listener;
        return this;
    }

    /**
     * Chainable; kept until replaced, and at each prepareDialog attached to the first button, back
     * and close views in place of the default dismiss listener.
     */
    public PayDialog setClickListener(android.view.View.OnClickListener listener)
    {
        clickListener = listener;
        return this;
    }

    /**
     * Needs a dialog, so it only works once a show method has built one. Each key is handled only
     * when present: for example {"isButtonShow":false} hides the button row and leaves the colors
     * as they are. On a JSONException the stack trace is printed and this PayDialog is still
     * returned.
     */
    public PayDialog applyStyle(String style)
    {
        try
        {
            JSONObject json = new JSONObject(style);
            if(json.has("isButtonStyleFlip"))
            {
                Button btnLeft = (Button)dialog.findViewById(ResourceUtil.getId(context, "dk_dialog_btn1"));
                Button btnRight = (Button)dialog.findViewById(ResourceUtil.getId(context, "dk_dialog_btn2"));
                // A flip swaps which button gets the highlighted background with white text and
                // which gets the plain one.
                if(json.getBoolean("isButtonStyleFlip"))
                {
                    btnLeft.setBackgroundResource(ResourceUtil.getDrawableId(context, "dk_btn_pointer_game_selector"));
                    btnLeft.setTextColor(Color.WHITE);
                    btnRight.setBackgroundResource(ResourceUtil.getDrawableId(context, "dk_btn_confirm_quit_selector"));
                    btnRight.setTextColor(ResourceUtil.getColor(context, "dk_color_333333"));
                } else
                {
                    btnLeft.setBackgroundResource(ResourceUtil.getDrawableId(context, "dk_btn_confirm_quit_selector"));
                    btnLeft.setTextColor(ResourceUtil.getColor(context, "dk_color_333333"));
                    btnRight.setBackgroundResource(ResourceUtil.getDrawableId(context, "dk_btn_pointer_game_selector"));
                    btnRight.setTextColor(Color.WHITE);
                }
            }
            if(json.has("isButtonShow"))
                if(json.getBoolean("isButtonShow"))
                    setButtonsVisible(true);
                else
                    setButtonsVisible(false);
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * A null main returns at once without building or showing a dialog. prepareDialog must run
     * first because it creates the dialog that every later lookup searches, and the
     * ConfirmClickListener set below replaces the listener prepareDialog gave the first button.
     */
    public PayDialog showWithButtons(String title, String main, String subBtn1Title, android.view.View.OnClickListener onClickBtn1, String subBtn2Title, android.view.View.OnClickListener onClickBtn2, boolean needTitlebar, String docForLog, boolean showPayButtons)
    {
        LOG.debug(docForLog);
        if(main == null)
            return this;
        prepareDialog();
        // A null title, or a null button title below, keeps the text the layout already has.
        if(title != null)
        {
            TextView tvTitle = (TextView)dialog.findViewById(ResourceUtil.getId(context, "dkMainHeadTxt"));
            tvTitle.setText(title);
        }
        TextView tvMain = (TextView)dialog.findViewById(ResourceUtil.getId(context, "dk_dialog_tv_main"));
        setMainText(tvMain, main);
        Button btnLeft = (Button)dialog.findViewById(ResourceUtil.getId(context, "dk_dialog_btn1"));
        btnLeft.setVisibility(View.VISIBLE);
        if(subBtn1Title != null)
            btnLeft.setText(subBtn1Title);
        btnLeft.setOnClickListener(new ConfirmClickListener(this, onClickBtn1));
        Button btnRight = (Button)dialog.findViewById(ResourceUtil.getId(context, "dk_dialog_btn2"));
        if(subBtn2Title != null)
            btnRight.setText(subBtn2Title);
        btnRight.setOnClickListener(new CancelClickListener(this, onClickBtn2));
        // Either the pay buttons get their listeners, with the recent-payment row left visible, or
        // that row is hidden.
        if(showPayButtons)
            setupPayButtons();
        else
            hideRecentPay();
        // The dkMainHeadClose view is hidden when needTitlebar is false; the click listener it got
        // in prepareDialog is left in place.
        if(!needTitlebar)
        {
            View titlebar = dialog.findViewById(ResourceUtil.getId(context, "dkMainHeadClose"));
            titlebar.setVisibility(View.GONE);
        }
        if(!dialog.isShowing())
            dialog.show();
        return this;
    }

    /**
     * Same flow as showWithButtons, but the first button is hidden and the recent-payment row is
     * always hidden, so only the second button acts, through SingleButtonClickListener.
     */
    public PayDialog showWithOneButton(String title, String main, String subBtnTitle, android.view.View.OnClickListener onClick, boolean needTitlebar, String docForLog)
    {
        LOG.debug(docForLog);
        if(main == null)
            return this;
        prepareDialog();
        if(title != null)
        {
            TextView tvTitle = (TextView)dialog.findViewById(ResourceUtil.getId(context, "dkMainHeadTxt"));
            tvTitle.setText(title);
        }
        TextView tvMain = (TextView)dialog.findViewById(ResourceUtil.getId(context, "dk_dialog_tv_main"));
        setMainText(tvMain, main);
        View btnLeft = dialog.findViewById(ResourceUtil.getId(context, "dk_dialog_btn1"));
        btnLeft.setVisibility(View.GONE);
        Button btnRight = (Button)dialog.findViewById(ResourceUtil.getId(context, "dk_dialog_btn2"));
        if(subBtnTitle != null)
            btnRight.setText(subBtnTitle);
        btnRight.setOnClickListener(new SingleButtonClickListener(this, onClick));
        LinearLayout linearLayout = (LinearLayout)dialog.findViewById(ResourceUtil.getId(context, "pay_recent_linearlayout"));
        linearLayout.setVisibility(View.GONE);
        if(!needTitlebar)
        {
            View titlebar = dialog.findViewById(ResourceUtil.getId(context, "dkMainHeadClose"));
            titlebar.setVisibility(View.GONE);
        }
        if(!dialog.isShowing())
            dialog.show();
        return this;
    }

    public PayDialog setHalfWidth(boolean flag)
    {
        halfWidth = flag;
        return this;
    }

    /**
     * Replaces the dialog field with a new one from DialogManager on every call and does not touch
     * any earlier dialog.
     */
    protected void prepareDialog()
    {
        dialog = DialogManager.createDialog(context);
        if(halfWidth)
        {
            RelativeLayout layout = (RelativeLayout)dialog.findViewById(ResourceUtil.getId(context, "dk_viewcontainer"));
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                    layout.getLayoutParams();
            WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            // For example, a display 1080 pixels wide gives a container 540 pixels wide.
            params.width = metrics.widthPixels / 2;
        }
        applyStyle(DEFAULT_STYLE);
        if(clickListener != null)
        {
            dialog.findViewById(ResourceUtil.getId(context, "dk_dialog_btn1")).setOnClickListener(clickListener);
            dialog.findViewById(ResourceUtil.getId(context, "dkMainHeadBack")).setOnClickListener(clickListener);
            dialog.findViewById(ResourceUtil.getId(context, "dkMainHeadClose")).setOnClickListener(clickListener);
        } else
        {
            dialog.findViewById(ResourceUtil.getId(context, "dk_dialog_btn1")).setOnClickListener(defaultClickListener);
            dialog.findViewById(ResourceUtil.getId(context, "dkMainHeadBack")).setOnClickListener(defaultClickListener);
            dialog.findViewById(ResourceUtil.getId(context, "dkMainHeadClose")).setOnClickListener(defaultClickListener);
        }
        // the dismiss listener applies to one dialog only
        if(dismissListener != null)
        {
            dialog.setOnDismissListener(dismissListener);
            dismissListener = null;
        }
    }

    /**
     * GONE also frees the space of btnContainer, unlike INVISIBLE.
     */
    protected void setButtonsVisible(boolean show)
    {
        if(show)
        {
            View view = dialog.findViewById(ResourceUtil.getId(context, "btnContainer"));
            view.setVisibility(View.VISIBLE);
        } else
        {
            View view = dialog.findViewById(ResourceUtil.getId(context, "btnContainer"));
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing before the first show call or when the dialog is already closed.
     */
    public void dismiss()
    {
        if(dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * Dismisses the dialog of the PayDialog it was made for, the one that owns the clicked view.
     */
    static class DismissClickListener
            implements android.view.View.OnClickListener
    {
        /**
         * Read at click time, so the click closes whichever dialog the owner holds at that moment.
         */
        final PayDialog owner;

        public void onClick(View v)
        {
            // Has no effect while the owner has not built a dialog yet.
            if(owner.dialog != null)
                owner.dialog.dismiss();
        }

        DismissClickListener(PayDialog owner)
        {
            this.owner = owner;
        }
    }

}
