/*
 * Prepares signed HTTPS POST requests that send the user's push notification choices to the
 * registration endpoints. Both methods read the same "UserPreferences" keys and sign the call with
 * a SHA-1 of the device token, the app secret key and the current time. Only the init call also
 * sends the current push token, and neither method sets a response parser.
 */
package com.melvavik.demo.api.remote;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.gcm.GCMManager;
import com.melvavik.demo.utils.HashUtils;

import java.util.Locale;

class PushApi extends ApiBase implements com.melvavik.demo.api.PushApi {

    private static final String INIT_PUSH_SETTINGS_METHOD = "registration/initPushSettings";
    private static final String SET_PUSH_SETTINGS_METHOD = "registration/setPushSetting";

    public PushApi(String url, String deviceToken) {
        super(url, deviceToken);
    }

    @Override
    public ApiMethod getInitPushSettingsMethod() {
        String url = getUrl() + INIT_PUSH_SETTINGS_METHOD;
        ApiMethod method = new ApiMethod("POST", url, getDeviceToken());

        // Each category toggle counts as off when it was never stored.
        SharedPreferences preferences = MidrangeApp.getInstance()
                .getSharedPreferences("UserPreferences", Context.MODE_PRIVATE);
        String secretKey = MidrangeApp.getInstance().getSecretKey();
        long time = System.currentTimeMillis();
        // The token, the secret and the millisecond time are joined with no separator, and
        // Locale.US keeps the time digits ASCII.
        String signatureString = String.format(Locale.US, "%s%s%d", getDeviceToken(), secretKey, time);
        String signature = HashUtils.sha1(signatureString);

        method.setHttpsEnabled(true);
        // The push token is fetched from GCMManager at the moment the request is built.
        method.addParameter("push_token", GCMManager.getToken(MidrangeApp.getInstance()));
        method.addParameter("push[events]", booleanToString(preferences.getBoolean("c2dmEventsEnabled", false)));
        method.addParameter("push[blogs]", booleanToString(preferences.getBoolean("c2dmBlogsEnabled", false)));
        method.addParameter("push[devotionals]", booleanToString(preferences.getBoolean("c2dmDevotionalsEnabled", false)));
        method.addParameter("push[news]", booleanToString(preferences.getBoolean("c2dmNewsEnabled", false)));
        method.addParameter("push[sermons]", booleanToString(preferences.getBoolean("c2dmSermonsEnabled", false)));
        // Unlike the other categories, prayers is stored as a string and sent as is, with "Erase"
        // when unset.
        method.addParameter("push[prayers]", preferences.getString("c2dmPrayersEnabled", "Erase"));
        method.addParameter("signature", signature);
        // "t" carries the same timestamp that went into the signature, so both must come from the
        // single time variable.
        method.addParameter("t", String.valueOf(time));

        return method;
    }

    @Override
    public ApiMethod getSetPushSettingsMethod() {
        // Sends the same payload as the init call, without push_token.
        String url = getUrl() + SET_PUSH_SETTINGS_METHOD;
        ApiMethod method = new ApiMethod("POST", url, getDeviceToken());

        SharedPreferences preferences = MidrangeApp.getInstance()
                .getSharedPreferences("UserPreferences", Context.MODE_PRIVATE);
        String secretKey = MidrangeApp.getInstance().getSecretKey();
        long time = System.currentTimeMillis();
        String signatureString = String.format(Locale.US, "%s%s%d", getDeviceToken(), secretKey, time);
        String signature = HashUtils.sha1(signatureString);

        method.setHttpsEnabled(true);
        method.addParameter("push[events]", booleanToString(preferences.getBoolean("c2dmEventsEnabled", false)));
        method.addParameter("push[blogs]", booleanToString(preferences.getBoolean("c2dmBlogsEnabled", false)));
        method.addParameter("push[devotionals]", booleanToString(preferences.getBoolean("c2dmDevotionalsEnabled", false)));
        method.addParameter("push[news]", booleanToString(preferences.getBoolean("c2dmNewsEnabled", false)));
        method.addParameter("push[sermons]", booleanToString(preferences.getBoolean("c2dmSermonsEnabled", false)));
        method.addParameter("push[prayers]", preferences.getString("c2dmPrayersEnabled", "Erase"));
        method.addParameter("signature", signature);
        method.addParameter("t", String.valueOf(time));

        return method;
    }

    /**
     * Maps a toggle to the "On" or "Off" word that the push[...] parameters carry.
     */
    private static String booleanToString(boolean value) {
        return value ? "On" : "Off";
    }
}
