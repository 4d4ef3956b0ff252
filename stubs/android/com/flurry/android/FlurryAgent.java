package com.flurry.android;

import android.content.Context;
import android.util.Log;

/** Stand-in for Flurry Analytics' FlurryAgent (com.flurry.android:analytics): sessions are only logged, nothing is sent. */
public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";
    private static int openSessions;

    private FlurryAgent() {
    }

    /**
     * The apiKey is ignored here, while Flurry's agent uses it to report the session.
     */
    public static synchronized void onStartSession(Context context, String apiKey) {
        openSessions++;
        Log.i(TAG, "session start: " + context.getClass().getSimpleName() + ", open " + openSessions);
    }

    public static synchronized void onEndSession(Context context) {
        openSessions = Math.max(0, openSessions - 1);
        Log.i(TAG, "session end: " + context.getClass().getSimpleName() + ", open " + openSessions);
    }
}
