package com.bridetra.platform.single.download;

import android.content.Context;
import android.os.Environment;

import com.bridetra.platform.single.util.CommonUtil;

import java.io.File;

/**
 * Where downloaded games are kept: the CommonUtil.DOWNLOAD_DIR_NAME directory on the external
 * storage.
 */
public class DownloadStorage {
    private static DownloadStorage instance;

    /**
     * One instance for the process, made on the first call.
     */
    public static synchronized DownloadStorage getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadStorage();
        }
        return instance;
    }

    public String getDownloadPath() {
        // Worked out on each call, so it follows the current external storage root. For example,
        // root /storage/emulated/0 gives /storage/emulated/0/ followed by DOWNLOAD_DIR_NAME.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + CommonUtil.DOWNLOAD_DIR_NAME;
    }

    /** Creates the download directory when it is missing. */
    public void init() {
        File dir = new File(getDownloadPath());
        if (!dir.exists()) {
            // mkdirs also makes any missing parent directories.
            dir.mkdirs();
        }
    }
}
