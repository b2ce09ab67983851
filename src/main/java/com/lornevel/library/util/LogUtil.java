/*
 * Writes error lines to logcat.
 */
package com.lornevel.library.util;

import android.util.Log;

/**
 * Error logging to logcat, under the given tag or under {@link #TAG}.
 */
public class LogUtil {

    public static final String TAG = "LorneVel";

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        // String.valueOf turns a null message into "null".
        Log.e(tag, String.valueOf(msg));
    }
}
