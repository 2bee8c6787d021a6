package com.bridetra.platform.single.gameplus.net.http;

import com.bridetra.platform.single.download.DownloadUtil;
import com.bridetra.platform.single.gameplus.app.GamePlusAPI;
import com.bridetra.platform.single.gameplus.net.http.callback.HttpCallback;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a game's APK over HTTP into the download directory. A file already there is
 * continued from its end when the server answers the range asked (206), and written anew when it
 * sends the whole file (200).
 */
public class HttpDownloader {
    /**
     * Volatile, so the flag set by cancel on another thread is seen by the download loop.
     */
    private volatile boolean cancelled;

    /**
     * Prepares the download from the URL into the file named name (name + ".apk" with
     * needDecoration); the returned thread runs it once started and tells the callback how it
     * goes.
     */
    public Thread download(final String name, final String url, final boolean needDecoration,
            final HttpCallback<File> callback) {
        // Returned unstarted; the caller starts it.
        return new Thread(new Runnable() {
            @Override
            public void run() {
                fetch(DownloadUtil.getDownloadFile(GamePlusAPI.getInstance().getContextInstance(),
                        needDecoration ? DownloadUtil.getApkFileName(name) : name), url, callback);
            }
        });
    }

    /** Stops the download before its next block; the callback then hears onFailure with -1. */
    public void cancel() {
        cancelled = true;
    }

    private void fetch(File file, String url, HttpCallback<File> callback) {
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            // This is 0 when the file is missing or empty, and then no Range header is sent.
            long done = file.length();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (done > 0) {
                // For example, 1,048,576 bytes on disk asks for "bytes=1048576-".
                connection.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = connection.getResponseCode();
            // Any other code, such as 416, is reported with that code and leaves the file as it
            // is.
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                callback.onFailure(new IOException(url + " answered " + code), code,
                        connection.getResponseMessage());
                return;
            }
            if (code == HttpURLConnection.HTTP_OK) {
                // The server ignored the range and is sending the whole file, so it is written
                // from the start.
                done = 0;
            }
            // For example, 1,048,576 bytes on disk plus a Content-Length of 3,145,728 gives a
            // total of 4,194,304.
            long total = done + connection.getContentLengthLong();
            in = connection.getInputStream();
            // Appends only when continuing; otherwise the file is truncated.
            out = new FileOutputStream(file, done > 0);
            byte[] buffer = new byte[8192];
            int read;
            // Cancel is checked before each read, so a block that has already been read is still
            // written.
            while (!cancelled && (read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                callback.onProgress(total, done);
            }
            // Closed before the callback so the file is complete when onSuccess sees it. It is
            // then nulled so the finally block does not close it again.
            out.close();
            out = null;
            if (cancelled) {
                callback.onFailure(new InterruptedIOException("cancelled"), -1, "cancelled");
            } else {
                callback.onSuccess(file);
            }
        } catch (IOException e) {
            // Network and file errors report -1 in place of an HTTP code, as cancel does.
            callback.onFailure(e, -1, e.getMessage());
        } finally {
            close(in);
            close(out);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * A failure to close is only printed and never replaces the callback already given.
     */
    private static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
