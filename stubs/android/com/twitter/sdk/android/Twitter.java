package com.twitter.sdk.android;

import com.twitter.sdk.android.core.TwitterAuthConfig;

import io.fabric.sdk.android.Kit;

/** Stand-in for the Fabric Twitter Kit (com.twitter.sdk.android:twitter): a Kit carrying the app's auth config. */
public class Twitter extends Kit {

    private final TwitterAuthConfig authConfig;

    public Twitter(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }

    @Override
    public String getIdentifier() {
        return "com.twitter.sdk.android:twitter";
    }

    @Override
    public String getVersion() {
        return "stand-in";
    }
}
