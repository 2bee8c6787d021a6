/*
 * Relays string messages through ExportJavaFunction.CallBackToJS to named LayaAdsManager
 * callbacks, discarding any exception so callers never see a failure.
 */
package com.priletec.ads;

import layaair.game.browser.ExportJavaFunction;

public class AdsCallbackCenter {
    public static void sendMessageToEngine(String msg) {
        try {
            ExportJavaFunction.CallBackToJS(LayaAdsManager.class, "initLayaAdsManager", msg);
        } catch (Exception e) {

        }
    }

    /**
     * Same relay as sendMessageToEngine, but it targets the getIDFA callback instead.
     */
    public static void sendGoogleId(String msg) {
        try {
            ExportJavaFunction.CallBackToJS(LayaAdsManager.class, "getIDFA", msg);
        } catch (Exception e) {

        }
    }
}
