/*
 * Connects view events to a container activity and to the payment router. launch stores the intent
 * and context, gives the router its callback, and starts the activity; the activity is expected to
 * register itself through setActivity. Until it does, onShow starts the activity again with a
 * viewId extra, and onError and onUpdate are silently dropped.
 */
package com.bridetra.platform.single.control;

import android.content.Context;
import android.content.Intent;

import com.bridetra.platform.single.callback.IDKSDKCallBack;
import com.bridetra.platform.single.alipay.PayController;
import com.bridetra.platform.single.alipay.PayResultListener;
import com.bridetra.platform.single.net.HttpClient2;
import com.bridetra.platform.single.json.JsonBuilder;
import com.bridetra.platform.single.ui.DKContainerActivity;
import com.bridetra.platform.single.util.Logger;

public final class ViewController
  implements ViewListener, PayResultListener
{
  private static Logger logger = Logger.getLogger(ViewController.class.getName());
  private DKContainerActivity activity;
  private Context context;
  /**
   * Created once per controller; launch gives it the callback and onResult forwards pay results to
   * it.
   */
  private PayController eventRouter = new PayController();
  private Intent intent;
  
  public DKContainerActivity getActivity()
  {
    return this.activity;
  }
  
  public void initialize(Context paramContext)
  {
    // The context argument is not used; only the JSON and HTTP helpers are set up here.
    JsonBuilder.init();
    HttpClient2.init();
  }
  
  public void launch(Context paramContext, Intent paramIntent, IDKSDKCallBack paramIDKSDKCallBack)
  {
    this.intent = paramIntent;
    this.context = paramContext;
    this.eventRouter.setCallback(paramIDKSDKCallBack);
    // The stored intent and context are reused by onShow, so launch must run before any onShow
    // call made without an activity.
    this.context.startActivity(this.intent);
  }
  
  public void onError(EventType eventType, int errorCode, int viewId)
  {
    if (this.activity != null) {
      this.activity.getCurrentView().onError(eventType, errorCode);
    }
  }
  
  // Only pay views (ids between 100 and 200) are forwarded to the router
  public void onResult(ViewType viewType, EventType eventType, Object data, int viewId)
  {
    // Both bounds are exclusive: VT_PayMainBaseView (101) is forwarded, but VT_RecommendMainView
    // (200) is not.
    if ((viewType.getViewId() > 100) && (viewType.getViewId() < 200)) {
      this.eventRouter.onResult(viewType, eventType, data, viewId);
    }
  }
  
  public void onShow(ViewType paramViewType, Object paramObject)
  {
    if (this.activity == null)
    {
      // With no activity registered yet, the requested view is passed by id in the intent instead
      // of being shown directly.
      this.intent.putExtra("viewId", paramViewType.getViewId());
      this.context.startActivity(this.intent);
    }
    else
    {
      this.activity.showView(paramViewType, paramObject);
    }
  }
  
  public void onUpdate(EventType eventType, Object data, int viewId)
  {
    if (this.activity != null) {
      this.activity.updateView(eventType, data, viewId);
    }
  }
  
  public void setActivity(DKContainerActivity paramDKContainerActivity)
  {
    this.activity = paramDKContainerActivity;
  }
  
  public PayController getEventRouter()
  {
    return eventRouter;
  }
  
}
