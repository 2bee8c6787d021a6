package com.bridetra.platform.single.util;

import android.content.Context;

/**
 * Key-value analytics events of the SDK ("init", "pay_wechat", ...).
 *
 * <p>No analytics service is within the SDK's reach, so an event is only written to the log,
 * with the app it happened in.
 */
public class MTAReportUtil {

    private static MTAReportUtil instance;
    private final Logger logger = Logger.getLogger(MTAReportUtil.class.getName());
    private final String packageName;

    private MTAReportUtil(Context context) {
        packageName = context.getPackageName();
    }

    public static synchronized MTAReportUtil getInstance(Context context) {
        if (instance == null) {
            instance = new MTAReportUtil(context.getApplicationContext());
        }
        return instance;
    }

    /** Reports one occurrence of the event. */
    public void reportKVEvent(String event) {
        logger.info("event " + event + " in " + packageName);
    }
}
