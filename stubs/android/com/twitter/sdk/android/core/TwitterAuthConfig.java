package com.twitter.sdk.android.core;

/** Stand-in for the Twitter Kit's TwitterAuthConfig (com.twitter.sdk.android:twitter-core): holds the consumer key pair. */
public class TwitterAuthConfig {

    private final String consumerKey;
    private final String consumerSecret;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }
}
