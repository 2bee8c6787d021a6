package com.bridetra.platform.single.gameplus.storage;

import android.os.Environment;
import android.os.StatFs;

/**
 * External storage (sdcard) figures.
 */
public class SdcardUtil {

    /** Free bytes on the external storage that an app may use. */
    public static long getAvailableSize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // getAvailableBytes needs API level 18 and leaves out the blocks the system reserves.
        return stat.getAvailableBytes();
    }
}
