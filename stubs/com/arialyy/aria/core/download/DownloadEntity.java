/*
 * Stand-in for the Aria download library's download record: only the members the SDK calls.
 */
package com.arialyy.aria.core.download;

public class DownloadEntity {
    private final String packageName;
    private final String md5;

    public DownloadEntity(String packageName, String md5) {
        this.packageName = packageName;
        this.md5 = md5;
    }

    /** The package of the APK downloaded. */
    public String getPackageName() {
        return packageName;
    }

    /** The MD5 of the downloaded file. */
    public String getMd5() {
        return md5;
    }
}
