/*
 * Callbacks a view uses to ask for another view, report an error, or refresh a view by id.
 */
package com.bridetra.platform.single.control;

public interface ViewListener
{
  public abstract void onError(EventType eventType, int errorCode, int viewId);
  
  public abstract void onShow(ViewType paramViewType, Object paramObject);
  
  public abstract void onUpdate(EventType eventType, Object data, int viewId);
}
