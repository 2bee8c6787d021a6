package com.bridetra.platform.single.control;

public interface ViewListener
{
  public abstract void onError(EventType paramEventType, int paramInt1, int paramInt2);
  
  public abstract void onShow(ViewType paramViewType, Object paramObject);
  
  public abstract void onUpdate(EventType paramEventType, Object paramObject, int paramInt);
}
