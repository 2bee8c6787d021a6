package com.bridetra.platform.single.util;

import android.util.Log;

/**
 * Named logger of the SDK, written over android.util.Log. The tag is the name given to
 * {@link #getLogger(String)}, cut to its simple class name when a full class name is given.
 */
public class Logger {

    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger(String name) {
        return new Logger(name.substring(name.lastIndexOf('.') + 1));
    }

    public void debug(String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public void info(String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public void warn(String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public void error(String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public void log(String msg) {
        Log.v(tag, String.valueOf(msg));
    }
}
