package com.bridetra.platform.single.gameplus.net.http.callback;

/**
 * Told how a GamePlus HTTP transfer goes; the result is of type T (a File for a download).
 * Subclasses override what they want to hear about: each method does nothing here.
 */
public abstract class HttpCallback<T> {

    /** The transfer has reached current of total bytes. */
    public void onProgress(long total, long current) {
    }

    /**
     * The transfer finished and result is what it produced, a File for a download. Nothing happens
     * here unless a subclass overrides it.
     */
    public void onSuccess(T result) {
    }

    /**
     * The transfer failed: error is the cause, errorCode the HTTP status or -1 without one.
     */
    public void onFailure(Throwable error, int errorCode, String message) {
    }
}
