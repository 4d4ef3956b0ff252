/*
 * Robolectric tests of the news screen. They open an article's reading page and check text size
 * steps, night colours and the e-mail share. A high-density run shows the size is read in dp. The
 * last test edits the news menu item's "uri" to filter by team, then checks the tweets tab and its
 * account tabs. Pages locates the reading page and converts sizes to dp.
 */
package com.melvavik.demo.news;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.widget.ListView;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.host.AppHost;
import com.melvavik.demo.host.Screens;
import com.melvavik.demo.host.TestServer;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.models.configuration.settings.menu.item.Item;
import com.melvavik.demo.modules.menu.BaseMenuActivity;
import com.melvavik.demo.modules.news.NewsListActivity;
import com.melvavik.demo.widgets.ScrollableTabs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.melvavik.demo.news.Pages.dp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Test
    public void newsTabItemTextSizeColourAndShare() {
        Activity news = AppHost.openMenuItem(ItemType.NEWS);
        assertTrue(AppHost.describe(news), news instanceof NewsListActivity);
        ListView list = news.findViewById(R.id.list);
        // The list rows hold the three headlines in order.
        assertEquals("Christmas services\nFood drive results\nNew small groups\n", Screens.rows(list, R.id.tvNewsHeader));

        // Opens the second row; the settle lets the reading page come up.
        shadowOf(list).performItemClick(1);
        AppHost.settle(500);
        TextView body = Pages.body(news, "Food drive results");
        assertEquals("Thank you for your generosity.", body.getText().toString().trim());
        // The starting size in dp is the baseline for the steps below.
        float size = dp(body);
        news.findViewById(R.id.ivBlogsABig).performClick();
        // One tap on the big button adds 1 dp; two taps on the small one then give baseline minus
        // 1.
        assertEquals(size + 1, dp(body), 0.01f);
        news.findViewById(R.id.ivBlogsASmall).performClick();
        news.findViewById(R.id.ivBlogsASmall).performClick();
        assertEquals(size - 1, dp(body), 0.01f);
        news.findViewById(R.id.ivBlogsNight).performClick();
        // Night mode switches the body to the night text colour.
        assertEquals(news.getResources().getColor(R.color.text_night), body.getCurrentTextColor());

        // Target 3 is e-mail; Pages.share unwraps a chooser so the mail intent itself is checked.
        Intent mail = Pages.share(news, 3);
        assertEquals("Food drive results", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT), mail.getStringExtra(Intent.EXTRA_TEXT).contains("Shared from the Touching Lives app"));
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void onAHighDensityScreenTheTextStartsAtItsDefaultSizeAndGrows() {
        Activity news = AppHost.openMenuItem(ItemType.NEWS);
        shadowOf((ListView) news.findViewById(R.id.list)).performItemClick(1);
        AppHost.settle(500);
        TextView body = Pages.body(news, "Food drive results");
        // Dividing by the xxhdpi density leaves the 16 dp default, so the size does not depend on
        // pixel density.
        assertEquals(16, dp(body), 0.01f);
        news.findViewById(R.id.ivBlogsABig).performClick();
        assertEquals(17, dp(body), 0.01f);
    }

    @Test
    public void theItemsCategoryChoosesTheNewsAndTheTweetsTabShowsEachAccount() throws Exception {
        // Sets the news item's "uri" to "team=2" in the settings before launch.
        Activity gate = AppHost.launch(settings -> {
            JSONArray items = settings.getJSONObject("menu").getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                if ("news".equals(item.getString("name"))) {
                    item.put("uri", "team=2");
                }
            }
        });
        Activity menu = AppHost.tap(gate, R.id.use_as_guest);
        Item item = SettingsManger.getInstance().getGeneralSettings().getMenu().getItem(ItemType.NEWS);
        ((BaseMenuActivity) menu).onMenuItemSelected(item);
        Activity news = AppHost.follow(menu);
        // Only one article belongs to team 2.
        assertEquals("Food drive results\n", Screens.rows((ListView) news.findViewById(R.id.list), R.id.tvNewsHeader));

        ScrollableTabs tabs = news.findViewById(R.id.tabs);
        // Tab index 1 is the tweets tab.
        tabs.setSelectedTab(1);
        AppHost.settle(500);
        ListView tweets = news.findViewById(R.id.lvTweets);
        assertEquals("See you Sunday at 10! #grace\nChristmas Eve services at 6 and 9 pm.\n", Screens.rows(tweets, R.id.news_tweets_list_panel_text));
        ((ScrollableTabs) news.findViewById(R.id.accountsTabs)).setSelectedTab(1);
        AppHost.settle(500);
        tweets = news.findViewById(R.id.lvTweets);
        assertEquals("Youth night this Friday: pizza and board games.\n", Screens.rows(tweets, R.id.news_tweets_list_panel_text));
        // Builds a fresh row view with no convertView and clicks it, which starts a view intent
        // for that tweet's link.
        tweets.getAdapter().getView(0, null, tweets).performClick();
        assertEquals("http://twitter.com/graceyouth/status/903", shadowOf(news).getNextStartedActivity().getDataString());
    }
}
