/*
 * Stand-in for the platform sign-in SDK (an outside account service): the answer to a call.
 */
package com.baidu.platformsdk;

public interface ICallback {

    void onCallback(int resultCode, String resultDesc, Object resultData);
}
