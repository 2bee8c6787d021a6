/*
 * Operations that AppManager forwards to; the instance comes from PlatformManager.getInstance().
 */
package com.bridetra.platform.single.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.bridetra.platform.single.setting.DKPlatformSettings;
import com.bridetra.platform.single.callback.IDKSDKCallBack;
import com.bridetra.platform.single.callback.SdkInitListener;
import com.bridetra.platform.single.item.DKCMMdoData;
import com.bridetra.platform.single.item.DKCMYBKData;
import com.bridetra.platform.single.item.GamePropsInfo;

public interface PlatformApi {
    void setCallback(IDKSDKCallBack callback);

    /**
     * Called by LogoTimerHandler each time the logo timer finishes.
     */
    void destroy();

    /**
     * Backs AppManager.isSdkReady.
     */
    boolean isInitialized();

    /**
     * AppManager passes a CompleteCallback, which reveals the logo skip layout when the listener
     * completes.
     */
    void initSdk(Activity activity, boolean fullScreen, DKPlatformSettings.SdkMode mode, SdkInitListener listener);

    void login(Activity activity, IDKSDKCallBack callback);

    void logout(Activity activity, IDKSDKCallBack callback);

    /**
     * Takes a Context; AppManager passes its Activity argument here.
     */
    void buyProps(Context context, GamePropsInfo propsInfo, DKCMMdoData mdoData, DKCMYBKData ybkData, IDKSDKCallBack callback);

    void queryItem(Context context, String itemId, int type, IDKSDKCallBack callback);

    void openRecommend(Context context, IDKSDKCallBack callback);

    void openForum(Context context, IDKSDKCallBack callback);

    void openUserCenter(Activity activity, IDKSDKCallBack callback);

    void openCharge(Context context, IDKSDKCallBack callback);

    void pay(Context context, IDKSDKCallBack callback);

    void openGiftCenter(Context context, IDKSDKCallBack callback);

    void openDownloadCenter(Context context, IDKSDKCallBack callback);

    void attachApplication(Application application);

    void attachContext(Context context);

    void onResume(Context context);

    /**
     * AppManager's doInit branches on this: false schedules the activity finish and process kill,
     * true runs the full init.
     */
    boolean isFloatShown(Activity activity);

    /**
     * The extra string comes unchanged from AppManager.buyPropsWithExtra.
     */
    void buyPropsWithExtra(Context context, GamePropsInfo propsInfo, DKCMMdoData mdoData, DKCMYBKData ybkData, IDKSDKCallBack callback, String extra);


}
