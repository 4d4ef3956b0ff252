/*
 * Checks the blogs section against the test server: the list of post titles, opening a post and
 * sharing it, and the body text size on a high-density screen. Rows are read with Screens.rows,
 * while the post body, its size in dp and sharing come from the Pages helpers of the news tests.
 */
package com.melvavik.demo.blogs;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.host.AppHost;
import com.melvavik.demo.host.Screens;
import com.melvavik.demo.host.TestServer;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.modules.blogs.BlogListActivity;
import com.melvavik.demo.news.Pages;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BlogsTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Test
    public void listPostAndShare() {
        Activity blogs = AppHost.openMenuItem(ItemType.BLOGS);
        assertTrue(AppHost.describe(blogs), blogs instanceof BlogListActivity);
        ListView list = blogs.findViewById(R.id.lvBlogs);
        // Each row's text ends with a newline, and the rows appear in the server's order.
        assertEquals("Waiting well in Advent\nWhy we serve\n", Screens.rows(list, R.id.card_item_text));

        // Position 1 is the second post, Why we serve.
        shadowOf(list).performItemClick(1);
        // Half a second lets the post load before the screen is described.
        AppHost.settle(500);
        assertTrue(AppHost.describe(blogs), AppHost.describe(blogs).contains("Every Sunday 60 volunteers make church happen."));
        // The share intent's subject is the open post's title.
        assertEquals("Why we serve", Pages.share(blogs, 3).getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void onAHighDensityScreenThePostTextStartsAtItsDefaultSizeAndGrows() {
        Activity blogs = AppHost.openMenuItem(ItemType.BLOGS);
        shadowOf((ListView) blogs.findViewById(R.id.lvBlogs)).performItemClick(1);
        AppHost.settle(500);
        TextView body = Pages.body(blogs, "Why we serve");
        assertEquals(16, Pages.dp(body), 0.01f);
        // One tap on the enlarge button adds one dp, taking 16 to 17.
        blogs.findViewById(R.id.ivBlogsABig).performClick();
        assertEquals(17, Pages.dp(body), 0.01f);
    }
}
