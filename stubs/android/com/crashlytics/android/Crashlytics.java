package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

/** Stand-in for Crashlytics (com.crashlytics.sdk.android:crashlytics): logs and reports go to android.util.Log only. */
public class Crashlytics extends Kit<Void> {

    private static final String TAG = "Crashlytics";

    @Override
    public String getIdentifier() {
        return "com.crashlytics.sdk.android:crashlytics";
    }

    @Override
    public String getVersion() {
        return "stand-in";
    }

    public static void log(String msg) {
        // Writes to logcat here, while Crashlytics's log(String) only records the message for
        // crash reports.
        Log.d(TAG, msg);
    }

    public static void log(int priority, String tag, String msg) {
        Log.println(Math.max(priority, Log.VERBOSE), tag, msg);
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "non-fatal", throwable);
    }
}
