package com.bridetra.platform.single.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Checks for the WeChat app (package com.tencent.mm), which WeChat pay needs.
 */
public class AppInstallUtil {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    /** true when WeChat is installed. */
    public static boolean isWeChatInstalled(Context context) {
        try {
            // Flags 0 ask only whether the package exists. NameNotFoundException means it is not
            // installed.
            context.getPackageManager().getApplicationInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** true when WeChat is installed and enabled, so it can take a payment. */
    public static boolean isWechatAvailable(Context context) {
        try {
            ApplicationInfo info =
                    context.getPackageManager().getApplicationInfo(WECHAT_PACKAGE, 0);
            // An installed but disabled WeChat counts as unavailable.
            return info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
