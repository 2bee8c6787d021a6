/*
 * Keeps an ordered list of views used as a stack whose head is the first element. addFirstView
 * pushes to the front, pollFirstView pops from it, and getFirstView and getLastView peek at either
 * end. Each of these returns null rather than failing when the list is empty. Views can also be
 * found by the text of their tag.
 */
package com.bridetra.platform.single.quickpay;

import android.view.View;

import java.util.LinkedList;

public class ViewStack {
    private LinkedList<View> views;

    public ViewStack() {
        views = new LinkedList<View>();
    }

    /**
     * 返回列表头部的view
     */
    public View getFirstView() {
        if (!views.isEmpty())
            return views.getFirst();
        else return null;
    }

    /**
     * 根据tag查找指定view
     *
     * @return 查找到的View如果不存在则返回null
     */
    public View findViewByTag(String tag) {
        // Tags are compared through toString and views with no tag are skipped; the first match
        // from the head wins.
        for (int i = 0; i < views.size(); i++) {
            if (null != views.get(i).getTag()) {
                if (tag.equals(views.get(i).getTag().toString())) {
                    return views.get(i);
                }
            }
        }
        return null;
    }

    public boolean removeView(View view) {
        // An empty list or a null view returns false and leaves the list unchanged.
        if (!views.isEmpty() && null != view) {
            views.remove(view);
            return true;
        }

        return false;
    }

    public int indexOfTag(String tag) {
        // The position from 1 of the first view with this tag, 0 when none has it.
        return views.indexOf(findViewByTag(tag)) + 1;
    }

    /**
     * 返回列表尾部的view
     */
    public View getLastView() {

        if (!views.isEmpty())
            return views.getLast();
        else return null;
    }

    /**
     * 将view加到第一个位置
     */
    public void addFirstView(View view) {

        // A null view is ignored, so the list never holds null.
        if (null != view) views.addFirst(view);
    }

    public View pollFirstView() {
        if (!views.isEmpty())
            return views.removeFirst();
        else
            return null;
    }

    public boolean isEmpty() {

        return views.isEmpty();
    }

    public void clearViews() {

        views.clear();
    }

    /**
     * 返回LinkedList中保存的View个数
     */
    public int size() {

        return views.size();
    }
}
