package com.bridetra.platform.single.gameplus.util;

import android.content.Context;

/**
 * Checks downloaded APK files before they are installed.
 */
public class ApkVerifier {

    /** Whether the file at the path is an APK the package manager can read. */
    public static boolean verify(String path, Context context) {
        // Flags 0 asks for no extra parts, and null means the archive could not be parsed.
        return context.getPackageManager().getPackageArchiveInfo(path, 0) != null;
    }
}
