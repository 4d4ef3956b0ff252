package com.melvavik.demo.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

/**
 * GCM instance ID service
 * see <a href="https://developers.google.com/cloud-messaging/android/start">Get started</a> for more information.
 *
 */

public class MyInstanceIDListenerService extends InstanceIDListenerService {


    /**
     * Called if InstanceID token is updated.
     */
    @Override
    public void onTokenRefresh() {
        // Fetch updated Instance ID token
        Intent intent = new Intent(this, RegistrationIntentService.class);
        // Reruns the whole registration so the new token is saved, push settings are set up and
        // topics are subscribed again.
        startService(intent);
    }
}
