/*
 * Wraps single twitter4j requests made with a user's access token. Each method builds a new
 * client, sets the consumer key and secret from string resources plus the given token, and makes
 * one blocking call on the caller's thread. Failures are logged and turned into plain fallback
 * values instead of being thrown: null, an empty string, false, or the exception message.
 */
package com.melvavik.demo.utils;

import android.content.Context;
import android.util.Log;

import com.melvavik.demo.R;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;

/**
 * Twitter utlity class for tweets
 *
 */
public class TwitterUtils {
    private static final String logTag = TwitterUtils.class.getSimpleName();
    /**
     * Used with String.format and a search term; the user pattern below takes a screen name.
     */
    public static final String TAG_PAGE_LINK_PATTERN = "http://twitter.com/#!/search/%s";
    public static final String USER_PAGE_LINK_PATTERN = "http://twitter.com/#!/%s";

    /**
     * Needs two requests, getId and then showUser; a failure in either returns null.
     */
    public static String getAvatarImage(Context context, String accessTokenString, String accessTokenSecret) {
        AccessToken accesstoken = new AccessToken(accessTokenString, accessTokenSecret);
        String imageUrlString = null;
        Twitter twitter = new TwitterFactory().getInstance();
        twitter.setOAuthConsumer(context.getString(R.string.consumer_key), context.getString(R.string.consumer_secret));
        twitter.setOAuthAccessToken(accesstoken);

        try {
            User user = twitter.showUser(twitter.getId());
            imageUrlString = user.getProfileImageURL();
        } catch (TwitterException e) {
            Log.e(logTag, "error in getAvatarImage", e);
        }

        return imageUrlString;
    }

    public static String getName(Context context, String accessTokenString, String accessTokenSecret) {
        AccessToken accesstoken = new AccessToken(accessTokenString, accessTokenSecret);
        // Empty string, not null, when the request fails.
        String name = "";
        Twitter twitter = new TwitterFactory().getInstance();
        twitter.setOAuthConsumer(context.getString(R.string.consumer_key), context.getString(R.string.consumer_secret));
        twitter.setOAuthAccessToken(accesstoken);

        try {
            name = twitter.getScreenName();
        } catch (TwitterException e) {
            Log.e(logTag, "error getting name", e);
        }

        return name;
    }

    public static boolean isAuthenticated(Context context, String accessTokenString, String accessTokenSecret) {
        // Missing or empty credentials return false without building a client or making a request.
        if (accessTokenString == null || accessTokenString.length() == 0 || accessTokenSecret == null || accessTokenSecret.length() == 0) {
            return false;
        }

        AccessToken accesstoken = new AccessToken(accessTokenString, accessTokenSecret);
        Twitter twitter = new TwitterFactory().getInstance();
        twitter.setOAuthConsumer(context.getString(R.string.consumer_key), context.getString(R.string.consumer_secret));
        twitter.setOAuthAccessToken(accesstoken);

        boolean authenticated = false;
        try {
            // Success of this authenticated request is taken as proof of valid credentials; any
            // TwitterException, whatever its cause, gives false.
            twitter.getAccountSettings();
            authenticated = true;
        } catch (TwitterException e) {
            Log.e(logTag, "error in ...", e);
            authenticated = false;
        }

        return authenticated;
    }

    public static String sendTweet(Context context, String accessTokenString, String accessTokenSecret, String message) {
        AccessToken accesstoken = new AccessToken(accessTokenString, accessTokenSecret);
        String feedback;

        Twitter twitter = new TwitterFactory().getInstance();
        twitter.setOAuthConsumer(context.getString(R.string.consumer_key), context.getString(R.string.consumer_secret));
        twitter.setOAuthAccessToken(accesstoken);

        try {
            twitter.updateStatus(message);
            // Callers can tell success only by this exact text; on failure the exception message
            // is returned, which may be null.
            feedback = "Your listing has been shared on Twitter!";
            Log.i(logTag, "****************Message uploaded");
        } catch (Exception e) {
            Log.i(logTag, "****************Message is not uploaded");
            feedback = e.getMessage();
        }

        return feedback;
    }
}
