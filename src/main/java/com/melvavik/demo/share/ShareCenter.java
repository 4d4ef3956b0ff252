/*
 * Builds and starts the Android intents that share text through one of four channels chosen by an
 * int target. share() routes each target to one method, and every launch goes through start(),
 * which adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity. Twitter sharing depends
 * on a token pair kept in a private SharedPreferences file. With a token stored it opens
 * ShareActivity, and twitterLogout removes both keys so later shares fall back to the web intent.
 */
package com.melvavik.demo.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import com.melvavik.demo.utils.TwitterUtils;

/**
 * Shares text by Facebook, Twitter, e-mail or SMS. Twitter posts go through ShareActivity when the
 * user has Twitter tokens in "TwitterPreferences", otherwise through the Twitter web intent.
 */
public class ShareCenter {

    public static final int FACEBOOK = 1;
    public static final int TWITTER = 2;
    public static final int EMAIL = 3;
    public static final int SMS = 4;

    private static final String TWITTER_PREFERENCES = "TwitterPreferences";
    private static final String TWITTER_TOKEN = "twitter_token";
    private static final String TWITTER_TOKEN_SECRET = "twitter_token_secret";

    private final Activity activity;

    public ShareCenter(Activity activity) {
        this.activity = activity;
    }

    /**
     * target: FACEBOOK, TWITTER, EMAIL or SMS (the ShareBar button ids).
     */
    public void share(int target, String title, String text, Activity a) {
        // An unknown target falls to default and does nothing; email and SMS are started with an
        // empty recipient so the user chooses one.
        switch (target) {
            case FACEBOOK:
                shareToFacebookNew(text);
                break;
            case TWITTER:
                shareToTwitter(text, a);
                break;
            case EMAIL:
                shareToEmail("", title, text);
                break;
            case SMS:
                shareBySMS("", text, a);
                break;
            default:
                break;
        }
    }

    public void shareBySMS(String phone, String text, Context context) {
        // A null phone becomes empty, giving a bare smsto: URI that leaves the recipient for the
        // user to fill in.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (phone == null ? "" : phone)));
        intent.putExtra("sms_body", text);
        start(context, intent);
    }

    public void shareToEmail(String to, String subject, CharSequence body) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        // A null or empty address adds no EXTRA_EMAIL, so the mail app opens with no recipient.
        if (to != null && to.length() > 0) {
            intent.putExtra(Intent.EXTRA_EMAIL, new String[] {to});
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        // Launches from the constructor's activity, not from a passed context as the SMS and
        // Twitter paths do.
        start(activity, Intent.createChooser(intent, null));
    }

    public void shareToFacebookNew(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setPackage("com.facebook.katana");
        // When no installed app matches the package restriction, the restriction is dropped and a
        // chooser over every text/plain handler is shown, so startActivity still has a target.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent.setPackage(null);
            intent = Intent.createChooser(intent, null);
        }
        start(activity, intent);
    }

    public void shareToTwitter(String text, Context context) {
        SharedPreferences preferences = context.getSharedPreferences(TWITTER_PREFERENCES, Context.MODE_PRIVATE);
        // Only the token is checked, not the secret; an absent or empty token sends the user to
        // the tweet web page with the text URL-encoded.
        if (preferences.getString(TWITTER_TOKEN, "").length() > 0) {
            Intent intent = new Intent(context, ShareActivity.class);
            intent.putExtra("community", "twitter");
            intent.putExtra("message", text);
            start(context, intent);
        } else {
            start(context, new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(text))));
        }
    }

    public void shareToTwitterNew(String text, Context context) {
        shareToTwitter(text, context);
    }

    /**
     * Tweets in the background with the stored tokens, then shows the outcome and closes the screen.
     */
    public void postToTwitterWall(final String text) {
        // Preferences are read on the calling thread; the tweet runs on a new thread because it
        // does network work, and the result is posted back with runOnUiThread because the toast
        // and finish() are UI work.
        final SharedPreferences preferences = activity.getSharedPreferences(TWITTER_PREFERENCES, Context.MODE_PRIVATE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String feedback = TwitterUtils.sendTweet(activity, preferences.getString(TWITTER_TOKEN, ""),
                        preferences.getString(TWITTER_TOKEN_SECRET, ""), text);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // String.valueOf turns a null feedback into text instead of passing null
                        // to the toast.
                        Toast.makeText(activity, String.valueOf(feedback), Toast.LENGTH_LONG).show();
                        activity.finish();
                    }
                });
            }
        }).start();
    }

    public void twitterLogout() {
        activity.getSharedPreferences(TWITTER_PREFERENCES, Context.MODE_PRIVATE).edit()
                .remove(TWITTER_TOKEN).remove(TWITTER_TOKEN_SECRET).apply();
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a non-Activity context, such as the application, requires
        // FLAG_ACTIVITY_NEW_TASK, otherwise Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
