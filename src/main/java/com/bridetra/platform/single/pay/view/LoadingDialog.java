/*
 * A title-less dialog that shows a progress layout with a message line. Both constructors inflate
 * the same layout through initView, and showMessage sets the text before showing the dialog.
 */
package com.bridetra.platform.single.pay.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.bridetra.platform.single.util.ResourceUtil;

/**
 * Dialog是带进度条的加载对话框
 *
 */
public class LoadingDialog extends Dialog {

	public static final int STYLE_DEFAULT = 0;
	public static final int STYLE_ALTERNATE = 1;
	private Context context;
	private TextView messageView;
	/**
	 * 实例化一个Dialog对象
	 * @param context 上下文
	 */
	public LoadingDialog(Context context) {
        super(context);
        this.context = context;
        initView();
       
	}

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        initView();
    }
    
    public void initView(){
    	
    	View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "dk_custom_progress"), null);
    	this.messageView = (TextView)view.findViewById(ResourceUtil.getId(context, "dk_tv_loading_msg"));
		// Must come before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view); 
		
		// A color value of 0 is fully transparent, so only the inflated layout is visible. The
		// gravity setting centers the dialog vertically.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		getWindow().setGravity(Gravity.CENTER_VERTICAL);
    }
    
	public void showMessage(String message){
		// messageView is found once in initView, so a later call on a showing dialog only replaces
		// the text.
		messageView.setText(message);
		show();
	}
}
