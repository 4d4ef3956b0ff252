/*
 * Gets a GCM registration token for the project ID stored in the push settings, saves it through
 * GCMManager, starts push-settings initialization and subscribes the token to the default topics.
 * It stores whether all of this finished without an exception as "sentTokenToServer" in the
 * default SharedPreferences. In both cases it ends with a local "registrationComplete" broadcast.
 * MyInstanceIDListenerService starts this service whenever the token is refreshed.
 */
package com.melvavik.demo.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;
import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.datasource.PushDataSource;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;

/**
 * This service registers within GCM service, stores the token,
 * initializes push settings and subscribes to the default topics.
 *
 */

public class RegistrationIntentService extends IntentService {

    /**
     * Also used as the lock in onHandleIntent. A string literal is interned, so every instance in
     * the process locks the same object.
     */
    private static final String TAG = "RegIntentService";

    /**
     * Each name is subscribed as "/topics/<name>", so the single entry gives one subscription to
     * "/topics/global".
     */
    private static final String[] defaultTopics = {"global"};

    public RegistrationIntentService() {
        super("RegIntentService");
    }

    private void initSettingsSafely(String token) {
        initPushSettings(this);
    }

    /**
     * An IOException from any subscribe call stops the loop and reaches the catch in
     * onHandleIntent, which stores false for the flag.
     */
    private void subscribeToTopics(String token) throws java.io.IOException {
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        for (String topic : defaultTopics) {
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        try {
            // In the (unlikely) event that multiple refresh operations occur simultaneously,
            // ensure that they are processed sequentially.
            synchronized (TAG) {
                String projectID = SettingsManger.getInstance().getGeneralSettings().getPush().getProjectID();
                // getToken blocks on the network, which is allowed here because IntentService runs
                // onHandleIntent on a worker thread.
                String token = InstanceID.getInstance(this).getToken(projectID, "GCM", null);
                GCMManager.saveToken(this, token);
                Log.i(TAG, "GCM Registration Token: " + token);

                // The callbacks given to initPushSettings only log, so whether that initialization
                // succeeds does not change the stored flag.
                initSettingsSafely(token);

                // Subscribe to topic channels
                subscribeToTopics(token);

                // Remember that registration succeeded
                sharedPreferences.edit().putBoolean("sentTokenToServer", true).apply();
            }
        } catch (Exception e) {
            // Steps that finished before the exception are kept, so a token that was already saved
            // stays saved while the flag is set to false.
            Log.d(TAG, "Failed to complete token refresh", e);
            // Remember that registration failed
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
        }
        // Notify that registration has completed.
        Intent registrationComplete = new Intent("registrationComplete");
        // Sent after both success and failure. A listener learns the outcome by reading
        // "sentTokenToServer" from the default preferences.
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }


    /**
     * Both callbacks only write a log line, and neither one reads the context or changes any state
     * here.
     */
    public void initPushSettings(Context context) {
        PushDataSource.getInstance().initPushSettings(new OnSuccess() {
            @Override
            public void onSuccess(Object data) {
                Log.e("push", "Push notifications initialization succes");
            }
        }, new OnFailure() {
            @Override
            public void onFailure(String error_message) {
                Log.e("push", "Push notifications initialization failed");

            }
        });
    }
}
