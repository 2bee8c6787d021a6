/*
 * Manages a back stack of BaseView screens shown one at a time inside a single RelativeLayout of a
 * recommend activity. init must supply the activity and container before any view is created or
 * shown. createView builds the view for a type, and showView initializes it, puts it in the
 * container when isShow is true, and pushes it when isAddViewStack is true. back first lets the
 * current view handle the key. Otherwise it returns to the view below the top of the stack, or
 * finishes the activity when no such view exists. onUpdate finds its target by hash code.
 */
package com.bridetra.platform.single.control;

import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.bridetra.platform.single.ui.DKRecommendActivity;
import com.bridetra.platform.single.ui.view.ApkUpgradeManagerView;
import com.bridetra.platform.single.ui.view.RecommendMainView;
import com.bridetra.platform.single.util.Logger;
import com.bridetra.platform.single.view.BaseView;

import java.util.Iterator;
import java.util.Stack;

public final class ViewStackManager {
	private static Logger logger;
	private DKRecommendActivity activity;
	/**
	 * Set by createView and by back navigation; onError and back act on this view without any id
	 * lookup.
	 */
	public BaseView currentView;
	private RelativeLayout container;
	private Stack<BaseView> viewStack;

	static {
		logger = Logger.getLogger(ViewStackManager.class.getName());
	}

	public ViewStackManager() {
		this.viewStack = new Stack<BaseView>();
	}

	private BaseView findByClassName(String paramString) {

		while (!viewStack.isEmpty()) {
			// The top stays until the entry below it is checked, so a match is returned while it
			// is still second from the top, with everything above it already popped.
			BaseView localView = peekPrevious();
			if (localView != null) {
				if (localView.getClass().getName().equals(paramString)) {
					return localView;
				}
				pop();
			}
		}
		return null;
	}

	// Views are identified by their hash code
	private BaseView findViewById(int paramInt) {
		// Scans from the bottom of the stack to the top and returns the first view whose hashCode
		// equals the id. It returns null when the view is no longer on the stack.
		Iterator localIterator = this.viewStack.iterator();
		while (localIterator.hasNext()) {
			BaseView localView = (BaseView) localIterator.next();
			if (localView.hashCode() == paramInt) {
				return localView;
			}
		}
		return null;
	}

	private BaseView peekPrevious() {
		int i = this.viewStack.size();
		BaseView localView = null;
		// Returns the entry directly under the top: with three views it returns index 1, and with
		// fewer than two it returns null.
		if (i > 1) {
			localView = this.viewStack.get(i - 2);
		}
		return localView;
	}

	private BaseView pop() {
		BaseView localView = this.viewStack.pop();
		Log.d("stack", "stack size:" + this.viewStack.size() + " pop old\n"
				+ localView.toString() + " hashcode:" + localView.hashCode());

		return localView;
	}

	private void push(BaseView paramView) {
		Log.d("stack", "stack size:" + this.viewStack.size() + " push new\n"
				+ paramView.toString() + " hashcode:" + paramView.hashCode());

		this.viewStack.push(paramView);
	}

	private void setFullWidth() {

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.container
				.getLayoutParams();
		// -1 is MATCH_PARENT, so full-width views span the whole parent.
		layoutParams.width = -1;

	}

	private void setHalfWidth() {

		RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams) this.container
				.getLayoutParams();
		WindowManager localWindowManager = (WindowManager) this.activity
				.getSystemService("window");
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		localWindowManager.getDefaultDisplay().getMetrics(localDisplayMetrics);
		// Integer division of the screen width: 1080 pixels gives 540, and 1081 gives 540 as well.
		localLayoutParams.width = (localDisplayMetrics.widthPixels / 2);
	}

	public void back() {
		// onBackwards returning true means the view handled back itself, and the stack is left
		// untouched.
		if (!this.currentView.onBackwards()) {
			handleEvent(EventType.ET_BackToLastView, null);
		}

	}

	public void onError(EventType paramEventType, int paramInt1, int paramInt2) {
		if (this.activity != null) {
			this.currentView.onError(paramEventType, paramInt1);
		}

	}

	public void handleEvent(EventType paramEventType, Object paramObject) {

		switch (paramEventType) {

		default:
			return;
		case ET_BackToLastView:
			logger.debug(this.viewStack.toString());

			BaseView localView;
			// A size above 1 guarantees peekPrevious is non-null. The view below the top is shown
			// first, then the top is popped, so the shown view ends up on top.
			if (viewStack.size() > 1 && (localView = peekPrevious()) != null) {
				this.currentView = localView;
				container.removeAllViews();
				container.addView(localView.getView());
				if (localView.isThinFlag()) {
					setHalfWidth();
				} else {
					setFullWidth();
				}
				pop();
			} else {
				// Going back from the only view, or from an empty stack, closes the activity
				// instead of leaving an empty container.
				activity.finish();
			}
			logger.debug(viewStack.toString());
			return;

		}
	}

	public void onUpdate(EventType paramEventType, Object paramObject,
			int paramInt) {
		// Ids are view hash codes, so a view whose hash code is zero or negative can never be
		// updated this way.
		if (paramInt <= 0) {
			return;
		}

		BaseView localView = findViewById(paramInt);
		if (localView != null) {
			localView.updateWithData(paramEventType, paramObject);
		} else {
			logger.debug("update view failed because couldn't find view by viewid");
		}
	}

	public void createView(ViewType paramViewType, Object paramObject) {
		switch (paramViewType) {
		// Only these two types build a new view here; for other types currentView keeps its
		// previous value.
		case VT_RecommendMainView: {

			currentView = new RecommendMainView(activity);
		}
			break;
		case VT_ApkUpgradeManagerView: {

			currentView = new ApkUpgradeManagerView(activity);
		}
		}
		showView(paramObject, currentView);
	}

	public void init(DKRecommendActivity paramDKRecommendActivity,
			RelativeLayout paramRelativeLayout) {
		this.activity = paramDKRecommendActivity;
		this.container = paramRelativeLayout;
	}

	public void showView(Object paramObject, BaseView paramView) {

		// Data is applied before display. A view with isShow false is initialized but not swapped
		// in, and a view with isAddViewStack false is displayed but never pushed, so back
		// navigation skips it.
		paramView.initWithData(paramObject);

		if (paramView.isShow()) {
			container.removeAllViews();
			container.addView(paramView.getView());
		}

		if (paramView.isAddViewStack()) {

			push(paramView);
		}
	}

	public DKRecommendActivity getActivity() {
		return activity;
	}

	public RelativeLayout getContainer() {
		return container;
	}

	public BaseView getCurrentView() {
		return currentView;
	}

	public Stack<BaseView> getViewStack() {
		return viewStack;
	}

}
