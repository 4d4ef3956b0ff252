package com.melvavik.demo.utils;

import android.util.Log;

/**
 * Tools is simple class for common utility work.
 */
public class Tools {
    /**
     * Logs the message, truncated to its first 4000 chars.
     * It is useful in particular when logging big string since the Logcat
     * only take a limited number of chars.
     */
    public static void log(String TAG, String msg) {
        // msg must be non-null. Exactly 4000 characters is logged whole.
        if (msg.length() > 4000) {
            Log.d(TAG, msg.substring(0, 4000));
        } else {
            Log.d(TAG, msg);
        }
    }

    public static void logE(String tag, String msg) {
        if (msg.length() > 4000) {
            Log.e(tag, msg.substring(0, 4000));
        } else {
            Log.e(tag, msg);
        }
    }

    public static void logE(String tag, String msg, Throwable t) {
        // When the message is cut, the Throwable is not logged, so the stack trace is lost.
        if (msg.length() > 4000) {
            Log.e(tag, msg.substring(0, 4000));
        } else {
            Log.e(tag, msg, t);
        }
    }

    public static void logI(String tag, String msg) {
        if (msg.length() > 4000) {
            Log.i(tag, msg.substring(0, 4000));
        } else {
            Log.i(tag, msg);
        }
    }
}
