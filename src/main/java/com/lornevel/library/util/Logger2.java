/*
 * Sends each log level either to the file logger, with the tag folded into the message, or to
 * logcat, choosing on every call. fileLogger looks the logger up each time and uses the asking
 * flag so that a lookup which itself logs falls back to logcat instead of recursing.
 */
package com.lornevel.library.util;

import android.util.Log;

import com.jiongbull.jlog.Logger;
import com.lornevel.library.common.LogApplication;

/**
 * Logging under the given tag or under {@link #TAG}: through the app's file logger
 * ({@link LogApplication#getLogger()}) once one is set, which also writes to logcat; to logcat before.
 */
public class Logger2 {

    public static final String TAG = "LorneVel";

    /** Set while getLogger() runs, which itself logs here while no logger is set. */
    private static final ThreadLocal<Boolean> asking = new ThreadLocal<>();

    private static Logger fileLogger() {
        // A nested lookup on the same thread gets null, so its line goes to logcat.
        if (Boolean.TRUE.equals(asking.get())) {
            return null;
        }
        asking.set(true);
        try {
            return LogApplication.getLogger();
        } finally {
            // Reset in finally so a lookup that throws does not leave this thread stuck on logcat.
            asking.set(false);
        }
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        log(Log.WARN, tag, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    private static void log(int priority, String tag, String msg) {
        Logger logger = fileLogger();
        // The file logger takes no tag, so the tag is prefixed, e.g. "BaseApi: request failed".
        String line = tag + ": " + msg;
        if (logger == null) {
            Log.println(priority, tag, String.valueOf(msg));
        } else if (priority == Log.ERROR) {
            logger.e(line);
        } else if (priority == Log.WARN) {
            logger.w(line);
        } else if (priority == Log.INFO) {
            logger.i(line);
        } else {
            logger.d(line);
        }
    }
}
