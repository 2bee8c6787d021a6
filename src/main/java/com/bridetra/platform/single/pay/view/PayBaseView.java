package com.bridetra.platform.single.pay.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridetra.platform.single.core.AppManager;
import com.bridetra.platform.single.util.ResourceUtil;
import com.bridetra.platform.single.view.BaseView;

/**
 * Base for payment views. It wires the shared header (back, close) and footer (guardianship link)
 * by resource name.
 */
public abstract class PayBaseView extends BaseView{
	protected ImageView headCloseView;
	protected ImageView headBackView;	
	protected TextView footView;
	
	protected TextView parentsLinkView;
	
	private boolean thirdPay = false;
	
	public PayBaseView(Context context) {
		super(context);
	}
	
	/**
	 * Set when the view lists the third-party methods; the exit dialog then offers no pay buttons.
	 */
	public void setThirdPay(boolean thirdPay) {
		this.thirdPay = thirdPay;
	}
	
	public boolean isThirdPay() {
		return thirdPay;
	}
	
	protected int findIdByName(String key){
		return ResourceUtil.getId(mContext, key);		
	}
	
	/**
	 * The layout must contain "dkMainFootView" and "dk_tv_link_parents_guardianship", or the
	 * setters below fail on a null view.
	 */
	protected void initFootView(){
		footView = (TextView) findViewById(findIdByName("dkMainFootView"));
		
		this.parentsLinkView = (TextView)findViewById(findIdByName("dk_tv_link_parents_guardianship"));
		this.parentsLinkView.setOnTouchListener(new ParentsLinkTouchListener(this));
		this.parentsLinkView.setOnClickListener(new ParentsLinkClickListener(this));
	}
			
	/**
	 * Back returns to the previous view. Close asks for confirmation before leaving the payment.
	 */
	protected void initHeadViews(){
		this.headBackView = (ImageView) findViewById(findIdByName("dkMainHeadBack"));
		this.headCloseView = (ImageView) findViewById(findIdByName("dkMainHeadClose"));
		
		this.headBackView.setOnClickListener(new BackClickListener(this));
		this.headCloseView.setOnClickListener(new ExitConfirmClickListener(this));
	}
	
	/**
	 * The pay layouts' header also gets its back and close controls.
	 */
	@Override
	protected void initHeader() {
		super.initHeader();
		initHeadViews();
	}
	
	/**
	 * The pay layouts' body also gets its footer and guardianship link.
	 */
	@Override
	protected void initBody() {
		super.initBody();
		initFootView();
	}
	
	protected void notifyViewClosed(){
		AppManager.getInstance().getReporter().getActivity().closeCurrentView();
	}
}
