package com.bridetra.platform.single.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bridetra.platform.single.control.EventType;
import com.bridetra.platform.single.control.ViewType;
import com.bridetra.platform.single.util.ResourceUtil;

/**
 * Base of the SDK's in-activity views. A view inflates its layout into mShowView in initWithData;
 * the container shows getView() when isShow() and keeps the view on its stack when
 * isAddViewStack(). Views are told apart by getViewId(), their hash code.
 */
public abstract class BaseView implements View.OnClickListener {
    public Context mContext;
    protected ViewGroup mShowView;
    public ViewType mViewType;

    protected View headerView;
    protected View backView;
    protected View headerHintView;
    protected View mainPane;
    protected View topPane;

    private boolean show = true;
    private boolean addViewStack = true;
    private boolean thinFlag = false;

    /**
     * setViewType runs here, so mViewType is set before initWithData. setListener does not: the
     * views it wires exist only after initWithData.
     */
    public BaseView(Context context) {
        this.mContext = context;
        setViewType();
    }

    protected abstract void setViewType();

    protected abstract void setListener();

    public abstract void initWithData(Object data);

    public abstract void updateWithData(EventType eventType, Object data);

    public abstract void onError(EventType eventType, int errorCode);

    /**
     * Finds a view in the inflated layout, so mShowView must be set first.
     */
    public View findViewById(int id) {
        return mShowView.findViewById(id);
    }

    /**
     * The id of the resource named name ("id" type) in the app's package; 0 when there is none.
     */
    protected int findResId(String name) {
        return ResourceUtil.getId(mContext, name);
    }

    /**
     * Events sent for this view carry this id, and the container finds the view by it.
     */
    public int getViewId() {
        return hashCode();
    }

    /**
     * The view's layout, for a container to add: without layout params of its own (inflated
     * without a parent) it takes the container's full width.
     */
    public View getView() {
        if (mShowView != null && mShowView.getLayoutParams() == null) {
            mShowView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return mShowView;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }

    public void setAddViewStack(boolean isAdd) {
        this.addViewStack = isAdd;
    }

    public boolean isAddViewStack() {
        return addViewStack;
    }

    /**
     * A thin view is shown at half the screen width.
     */
    public void setThinFlag(boolean thin) {
        this.thinFlag = thin;
    }

    public boolean isThinFlag() {
        return thinFlag;
    }

    /**
     * Back key: true when the view handled it itself, false to go back to the previous view.
     */
    public boolean onBackwards() {
        return false;
    }

    /**
     * Looks up the header of the pay layouts: headerView (its title), backView and
     * headerHintView (the hint below it).
     */
    protected void initHeader() {
        headerView = findViewById(findResId("dkMainHeadTxt"));
        backView = findViewById(findResId("dkMainHeadBack"));
        headerHintView = findViewById(findResId("dkMainHeadHint"));
    }

    /**
     * Looks up the body of the pay layouts: mainPane (the content) and topPane (header and
     * content).
     */
    protected void initBody() {
        mainPane = findViewById(findResId("hintContainer"));
        topPane = findViewById(findResId("dkMainViewLayout"));
    }

    /**
     * Does nothing; views handle their own controls.
     */
    @Override
    public void onClick(View v) {
    }
}
