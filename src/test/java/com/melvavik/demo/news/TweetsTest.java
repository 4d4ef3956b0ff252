/*
 * Robolectric test of the tweets menu item. It opens NewsTweetsActivity, reads the account buttons
 * in R.id.topButtons, and checks that the list shows the first account's tweets. It then checks
 * that clicking the second button reloads the same list with that account's tweets.
 */
package com.melvavik.demo.news;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.host.AppHost;
import com.melvavik.demo.host.Screens;
import com.melvavik.demo.host.TestServer;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.modules.news.NewsTweetsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TweetsTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Test
    public void theTweetsItemShowsTheAccountsAndEachAccountsTweets() {
        Activity tweets = AppHost.openMenuItem(ItemType.TWEETS);
        assertTrue(AppHost.describe(tweets), tweets instanceof NewsTweetsActivity);
        ViewGroup accounts = tweets.findViewById(R.id.topButtons);
        // Exactly two account buttons; index 1 is the second account.
        assertEquals(2, accounts.getChildCount());
        assertEquals("graceyouth", ((TextView) accounts.getChildAt(1)).getText().toString());
        ListView list = tweets.findViewById(R.id.lvTweets);
        // At first the list shows two tweets, both from the first account.
        assertEquals("gracefellowship\ngracefellowship\n", Screens.rows(list, R.id.news_tweets_list_panel_tweet_name));

        // Clicking the second account refills the same list after a short settle.
        accounts.getChildAt(1).performClick();
        AppHost.settle(500);
        assertEquals("Youth night this Friday: pizza and board games.\n", Screens.rows(list, R.id.news_tweets_list_panel_text));
    }
}
