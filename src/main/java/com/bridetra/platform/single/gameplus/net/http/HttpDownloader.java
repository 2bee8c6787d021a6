package com.bridetra.platform.single.gameplus.net.http;

import com.bridetra.platform.single.gameplus.net.http.callback.HttpCallback;

import java.io.File;

/**
 * Downloads a game's APK over HTTP.
 */
public class HttpDownloader {

    /**
     * Prepares the download of the package's APK from the URL; the returned thread runs it once
     * started and tells the callback how it goes.
     */
    public Thread download(String packageName, String url, boolean needDecoration,
            HttpCallback<File> callback) {
        throw new UnsupportedOperationException("issue 8");
    }
}
