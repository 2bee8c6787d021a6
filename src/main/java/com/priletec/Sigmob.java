/*
 * Connects the Sigmob ad library to the BaseAdapter contract and turns its splash and video
 * callbacks into adsListener events. initAds asks for runtime permissions, starts the library with
 * ids read from the manifest, and at once preloads one rewarded video and one interstitial. Both
 * video formats use the same WindRewardedVideoAd.sharedInstance() with this object as listener, so
 * every video callback is routed by its placement id, checking interstitialID before
 * rewardVideoID. The isRequesting flags block overlapping loads; only the load-success and
 * load-error callbacks clear them, and closing a video starts the next load through mActivity.
 */
package com.priletec;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.Splash.WindSplashADListener;
import com.sigmob.windad.Splash.WindSplashAdRequest;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.WindConsentStatus;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;
import com.sigmob.windad.rewardedVideo.WindVideoAdRequest;
import com.priletec.ads.BaseAdapter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Sigmob extends BaseAdapter implements WindRewardedVideoAdListener,
 WindSplashADListener{
	private WindRewardedVideoAd rewardedVideoAd;
	private WindVideoAdRequest rewardedRequest;
	private WindVideoAdRequest interstitialRequest;
	/**
	 * Holds the same shared instance as rewardedVideoAd; the separate field only keeps the
	 * interstitial code paths apart.
	 */
	private WindRewardedVideoAd interstitialAd;
	/**
	 * The activity from the latest interstitial or rewarded request, reused to reload after a
	 * video closes.
	 */
	private Activity mActivity;

	private WindSplashAdRequest splashRequest;
	private String splashID;
	private boolean debug;

	/**
	 * Gathers each of the three permissions not yet granted and requests them in one call with
	 * request code 1024; when all are held nothing is requested. The grant result is not awaited,
	 * so initAds goes on at once.
	 */
	public void checkAndRequestPermission(Activity activity){
        String[] permissions = null;
        List<String> mPermissionList = new ArrayList<String>();
        if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
        	mPermissionList.add(Manifest.permission.READ_PHONE_STATE);
        }
        if(activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            mPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            mPermissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (mPermissionList.size() != 0) {
            permissions = new String[mPermissionList.size()];
            mPermissionList.toArray(permissions);
            activity.requestPermissions(permissions, 1024);
        }
	}

	@Override
	public void initAds(Activity activity, boolean debug) {
		adsListener.initAds(getClass().getSimpleName());
		// When checkNetwork returns 0, success is still reported but the method returns before the
		// library starts and before any preload.
		if(BaseAdapter.checkNetwork(activity.getApplicationContext()) == 0){
			adsListener.onInitSucceed();
			return;
		}
		checkAndRequestPermission(activity);
		// Stored before the debug logging below, because log() prints only when this flag is set.
		this.debug = debug;
		if(debug) {
			log(getIMEI(activity,0));
			log(getIMEI(activity,1));
		}
		WindAds sigmobAd = WindAds.sharedAds();
		// the manifest value carries a two-character prefix before the app id
		String sigmobAppID = BaseAdapter.readValueFromManifestToString(activity, "sigmob_app_id").substring(2);
		String sigmobAppKey = BaseAdapter.readValueFromManifestToString(activity, "sigmob_app_key");
		// Consent is set before startWithOptions, so the library starts with the ACCEPT status
		// already in place.
		sigmobAd.setUserGDPRConsentStatus(WindConsentStatus.ACCEPT);
		sigmobAd.startWithOptions(activity.getApplication(), new WindAdOptions(sigmobAppID,sigmobAppKey));
		adsListener.onInitSucceed();
        requestRewardVideo(activity);
        requestInterstitial(activity);
		// new Handler() binds to the calling thread's Looper, so initAds must run on a thread that
		// has one; after 10000 ms the slot-0 id is passed on, or "" if it can't be read.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				adsListener.getDeviceID(getIMEI(activity, 0));
			}
		}, 10000);
	}

	@Override
	protected void log(Object o) {
		if(debug){
			Log.e("Ads","Sigmob "+o.toString());
		}
	}
	/**
	 * Calls TelephonyManager.getImei(int) by reflection; any exception, such as a missing method
	 * or a denied permission wrapped in InvocationTargetException, yields "". Requests use slot 0,
	 * while slot 1 is only logged in debug mode.
	 */
	public static String getIMEI(Context context, int slotId){
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			// getImei(int) is looked up by reflection
			Class<?> telephonyClass = telephonyManager.getClass();
			Method getImei = telephonyClass.getMethod("getImei", int.class);
			return (String)getImei.invoke(telephonyManager, slotId);
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	public void requestSplash(final Activity activity,int timeOut){
		// Builds a full-screen container and posts its attachment to the main looper; called on
		// the main thread, the ad is set up in the container before the post runs, and the timeOut
		// argument is replaced by 0.
		final FrameLayout splashContainer = new FrameLayout(activity);
		final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				activity.addContentView(splashContainer, params);
			}
		});
		requestSplash(activity,splashContainer,0);
	}

	/**
	 * Remembers the latest splash container so the close and failure callbacks can detach it.
	 */
	ViewGroup splashContainer;

	@Override
	public void requestSplash(final Activity activity, final ViewGroup splashContainer,int timeOut) {
		// From API 23 on, a missing READ_PHONE_STATE grant fails the splash at once; the network
		// check comes second.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			this.adsListener.onSplashFailed("没有权限");
			return;
		}
		if(BaseAdapter.checkNetwork(activity.getApplicationContext()) == 0){
			adsListener.onSplashFailed("没有联网");
			return;
		}
		// The splash id is read from the manifest only once and then cached.
		if(TextUtils.isEmpty(splashID)) {
			splashID = BaseAdapter.readValueFromManifestToString(activity, "sigmob_splash_id");
		}
		this.splashContainer = splashContainer;
		// The request is built once with the first splash id and slot-0 id and then reused; only
		// title and description are reset on each call.
		if(splashRequest == null) {
			splashRequest = new WindSplashAdRequest(splashID, getIMEI(activity,0), new HashMap<String, Object>() {});
		}
		splashRequest.setDisableAutoHideAd(false);
		splashRequest.setFetchDelay(4);
		String splashTitle = BaseAdapter.readValueFromManifestToString(activity, "sigmob_splash_title_text");
		String splashDesc = BaseAdapter.readValueFromManifestToString(activity, "sigmob_splash_desc_text");
		splashRequest.setAppTitle(splashTitle);
		splashRequest.setAppDesc(splashDesc);
		// The ad object is not kept; its outcome reaches this class only through the splash
		// listener callbacks below.
		new WindSplashAD(activity, splashContainer, splashRequest, this);
		adsListener.onSplashRequest();
	}

	@Override
	public void onSplashAdFailToPresent(WindAdError windAdError, String placementId) {
		removeSplashContainer();
		adsListener.onSplashFailed(windAdError.toString());
	}


	@Override
	public void onSplashAdSuccessPresentScreen() {

	}

	@Override
	public void onSplashAdClicked() {
		adsListener.onSplashClick();
	}

	@Override
	public void onSplashClosed() {
		removeSplashContainer();
		adsListener.onSplashImpression();
	}

	/**
	 * Detaches the stored container from its parent view; the field keeps its value afterwards.
	 */
	private void removeSplashContainer(){
		if(splashContainer != null){
			((ViewGroup)splashContainer.getParent()).removeView(splashContainer);
		}
	}



	@Override
	public void requestInterstitial(Activity activity){
		// The flag is cleared only when a load callback for interstitialID arrives, so until then
		// every further call returns here.
		if(isRequestingInterstitial){
			return;
		}
		mActivity = activity;
		isRequestingInterstitial = true;
		log("请求插屏广告");
		if(TextUtils.isEmpty(interstitialID)) {
			interstitialID = BaseAdapter.readValueFromManifestToString(activity, "sigmob_interstitial_id");
		}
		if(interstitialAd == null){
			interstitialAd = WindRewardedVideoAd.sharedInstance();
		}
		// Built once, so later changes to interstitialID or the device id do not reach this
		// request.
		if(interstitialRequest == null){
			interstitialRequest = new WindVideoAdRequest(interstitialID, getIMEI(activity,0), false, new HashMap<String, Object>(){});
		}
		// Set again on every load because the shared instance may have been given a listener
		// elsewhere.
		interstitialAd.setWindRewardedVideoAdListener(this);
		interstitialAd.loadAd(interstitialRequest);
		adsListener.onInterstitialRequest();
	}

	@Override
	protected boolean hasInterstitial(Activity activity){
		if(interstitialAd != null && interstitialRequest != null && interstitialAd.isReady(interstitialRequest.getPlacementId())){
			return true;
		}
		requestInterstitial(activity);
		return false;
	}

	@Override
	public void showInterstitial(Activity activity) {
		adsListener.onInterstitialTrigger();
		if(hasInterstitial(activity)){
			try{
				// Exceptions from show are reported as play failures and leave the request flag
				// untouched.
				interstitialAd.show(activity, interstitialRequest);
			}catch (Exception e){
				log("播放插屏广告出现异常");
				adsListener.onInterstitialPlayFailed("sigmob插屏广告播放出现异常"+e.getLocalizedMessage());
			}

		}
	}


    @Override
	public void requestRewardVideo(Activity activity) {
		if(isRequestingRewardVideo){
			return;
		}
        // The rewarded id is cached after its first read, just like the interstitial id.
        if(TextUtils.isEmpty(rewardVideoID)) {
            rewardVideoID = BaseAdapter.readValueFromManifestToString(activity, "sigmob_rewardVideo_id");
        }
		isRequestingRewardVideo = true;
		mActivity = activity;
		if(rewardedVideoAd == null){
			rewardedVideoAd = WindRewardedVideoAd.sharedInstance();
		}
		if(rewardedRequest == null){
			rewardedRequest = new WindVideoAdRequest(rewardVideoID, getIMEI(activity,0), true, new HashMap<String, Object>() {});
		}
		// Needed again on each load, since this shared instance also serves interstitials.
		rewardedVideoAd.setWindRewardedVideoAdListener(this);
		rewardedVideoAd.loadAd(rewardedRequest);
		adsListener.onRewardVideoRequest();
	}

	@Override
	public boolean hasRewardVideo(Activity activity){
		// Same readiness-or-reload rule as hasInterstitial, keyed on the rewarded placement id.
		if(rewardedVideoAd != null && rewardedRequest != null && rewardedVideoAd.isReady(rewardedRequest.getPlacementId())){
			return true;
		}
		requestRewardVideo(activity);
		return false;
	}

	@Override
	public void showRewardVideo(Activity activity) {
		// The trigger event is fired on every show attempt, before readiness is checked.
		adsListener.onRewardVideoTrigger();
		if(hasRewardVideo(activity)){
			try {
				rewardedVideoAd.show(activity, rewardedRequest);
			}catch (Exception e){
			adsListener.onRewardVideoPlayBackError("Sigmob播放激励广告出现异常"+e.getLocalizedMessage());}

		}
	}



	@Override
	public void showBanner(Activity activity, boolean atTop) {

	}

	@Override
	public void showBanner(Activity activity, ViewGroup container) {

	}

	/**
	 * Preload results are ignored; only the full load callbacks below clear the request flags.
	 */
	@Override
	public void onVideoAdPreLoadSuccess(String placementId) {
	}

	@Override
	public void onVideoAdPreLoadFail(String placementId) {
	}

	@Override
	public void onVideoAdLoadSuccess(String placementId) {
		// Events for any other placement are dropped; if both ids were equal, every event would go
		// to the interstitial branch.
		if(placementId.equals(interstitialID)){
			isRequestingInterstitial = false;
			adsListener.onInterstitialLoaded();
		}else if(placementId.equals(rewardVideoID)){
			isRequestingRewardVideo = false;
			adsListener.onRewardVideoLoaded();
		}
	}

	@Override
	public void onVideoAdLoadError(WindAdError error, String placementId) {
		// Clearing the flag on failure lets the next hasInterstitial or hasRewardVideo call retry
		// the load.
		if(placementId.equals(interstitialID)){
			isRequestingInterstitial = false;
			adsListener.onInterstitialLoadedFailed(error.toString());
		}else if(placementId.equals(rewardVideoID)){
			isRequestingRewardVideo = false;
			adsListener.onRewardVideoLoadedFailed(error.toString());
		}
	}

	@Override
	public void onVideoAdPlayStart(String placementId) {
		if(placementId.equals(interstitialID)){
			adsListener.onInterstitialOpen();
		}else if(placementId.equals(rewardVideoID)){
			adsListener.onRewardVideoOpen();
		}
	}

	@Override
	public void onVideoAdPlayError(WindAdError error, String placementId) {
		if(placementId.equals(interstitialID)){
			adsListener.onInterstitialPlayFailed(error.toString());
		}else if(placementId.equals(rewardVideoID)){
			adsListener.onRewardVideoPlayBackError(error.toString());
		}
	}

	@Override
	public void onVideoAdClicked(String placementId) {
		if(placementId.equals(interstitialID)){
			adsListener.onInterstitialClick();
		}else if(placementId.equals(rewardVideoID)){
			adsListener.onRewardVideoClick();
		}
	}

	@Override
	public void onVideoAdPlayEnd(String placementId) {
	}

	@Override
	public void onVideoAdClosed(WindRewardInfo info, String placementId) {
		if(placementId.equals(interstitialID)){
			adsListener.onInterstitialClose();
			if(mActivity != null) {
				requestInterstitial(mActivity);
			}
		}else if(placementId.equals(rewardVideoID)){
			if(info.isComplete()){
				adsListener.onRewardVideoImpression();
			}else {
				adsListener.onRewardVideoInterrupt();
			}
			if(mActivity != null) {
				requestRewardVideo(mActivity);
			}
		}
	}
}
