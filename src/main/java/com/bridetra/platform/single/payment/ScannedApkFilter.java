/*
 * Filters a download folder's entries. An .apk is accepted only when it is a regular file, its
 * length equals the size recorded for it in GamePlusManager, and it passes ApkVerifier. Each
 * accepted entry's record is added to the shared list as a side effect.
 */
package com.bridetra.platform.single.payment;

import com.bridetra.platform.single.gameplus.download.GPDownloadItemInput;
import com.bridetra.platform.single.gameplus.storage.GamePlusManager;
import com.bridetra.platform.single.gameplus.util.ApkVerifier;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

class ScannedApkFilter implements FilenameFilter {

    final UpdateManager manager;
    final File file;
    final ArrayList apkList;

    ScannedApkFilter(final UpdateManager updateMgr, final File apkFile, final ArrayList list) {

        this.manager = updateMgr;
        this.file = apkFile;
        this.apkList = list;
    }


    @Override
    public boolean accept(final File dir, final String name) {
        final String path = file.getAbsolutePath() + File.separator + name;
        final File f = new File(path);
        // replace strips every ".apk", e.g. "game.apk" becomes "game", which is the key for the
        // record lookup.
        final String apkName = name.replace(".apk", "");
        GPDownloadItemInput record = GamePlusManager
        .getInstance().getItem(apkName);
        long inputSize = 0;
        if (record != null) {
        inputSize = record.getApkSize();
    }

        if (f.isFile() && f.length() == inputSize) {
            if (ApkVerifier.verify(
            path, manager.context)) {
                apkList.add(record);
                return true;
            }
        }
        return false;
    }
}
