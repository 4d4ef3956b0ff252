package com.melvavik.demo.gcm;

import android.content.Context;

/**
 * Keeps the GCM registration token between runs.
 */
public class GCMManager {

    private static final String PREFERENCES = "GCMPreferences";
    private static final String KEY_TOKEN = "token";

    /**
     * Returns null until a token has been saved.
     */
    public static String getToken(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(KEY_TOKEN, null);
    }

    public static void saveToken(Context context, String token) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(KEY_TOKEN, token).apply();
    }
}
