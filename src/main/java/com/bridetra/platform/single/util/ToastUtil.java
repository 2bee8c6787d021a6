package com.bridetra.platform.single.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

/**
 * Toasts of the SDK, including the messages for failed requests and payment steps.
 *
 * <p>The failure members take (context, request tag, method, error code, message), the values of
 * HttpCallback.onNetResponseErr: error code -1 means the request got no reply and an HTTP status
 * (100 to 599) means the server refused it; any other code is the SDK's own.
 */
public class ToastUtil {

    /**
     * The Toast length for a duration given either as a Toast constant or in milliseconds.
     */
    private static int length(int duration) {
        return duration == Toast.LENGTH_LONG || duration > 2000 ? Toast.LENGTH_LONG
                : Toast.LENGTH_SHORT;
    }

    /** Shows the string resource. */
    public static void show(Context context, int resId, int duration) {
        Toast.makeText(context, resId, length(duration)).show();
    }

    public static void showText(Context context, String text, int duration) {
        Toast.makeText(context, text, length(duration)).show();
    }

    public static void showText(Context context, String text) {
        showText(context, text, Toast.LENGTH_SHORT);
    }

    /** Shows the text only in debug builds of the SDK (Constants.DEBUG). */
    public static void showDebug(Context context, String text) {
        if (Constants.DEBUG) {
            showText(context, text, Toast.LENGTH_LONG);
        }
    }

    /**
     * Shows why a payment step failed: the message when there is one, otherwise the text for the
     * error code.
     */
    public static void show(Context context, int reqTag, int method, int errCode, String message) {
        if (message != null && message.length() > 0) {
            showText(context, message, Toast.LENGTH_SHORT);
        } else {
            showText(context, codeText(context, errCode), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Shows why a request failed: the network text when it got no reply or was refused,
     * otherwise as {@link #show(Context, int, int, int, String)}.
     */
    public static void showError(Context context, int reqTag, int method, int errCode,
            String message) {
        if (isTransportFailure(errCode)) {
            showText(context, transportText(errCode), Toast.LENGTH_SHORT);
        } else {
            show(context, reqTag, method, errCode, message);
        }
    }

    /**
     * Shows the network text and returns true when the request got no reply or was refused by
     * the server; returns false for the caller to handle any other error code.
     */
    public static boolean isHandled(Activity activity, int reqTag, int method, int errCode,
            String message) {
        if (!isTransportFailure(errCode)) {
            return false;
        }
        showText(activity, transportText(errCode), Toast.LENGTH_SHORT);
        return true;
    }

    private static boolean isTransportFailure(int errCode) {
        return errCode == -1 || (errCode >= 100 && errCode <= 599);
    }

    private static String transportText(int errCode) {
        if (errCode == -1) {
            return "网络连接失败，请检查网络后再试";
        }
        return "服务器繁忙，请稍后再试（" + errCode + "）";
    }

    /**
     * The string resource dk_payment_error_CODE when the app has one, otherwise a generic text
     * with the code.
     */
    private static String codeText(Context context, int errCode) {
        int resId = ResourceUtil.getStringId(context, "dk_payment_error_" + errCode);
        if (resId != 0) {
            return context.getString(resId);
        }
        if (errCode == -1) {
            return transportText(errCode);
        }
        return "操作失败（" + errCode + "）";
    }
}
