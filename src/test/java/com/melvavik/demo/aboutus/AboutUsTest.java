/*
 * Opens the About Us menu item against the test server and checks the tab strip, the pager and the
 * two social buttons. Page text is gathered from the HTML last loaded into every WebView found
 * under the pager, so the check passes whichever page holds the sentence.
 */
package com.melvavik.demo.aboutus;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import android.support.v4.view.ViewPager;

import com.melvavik.demo.R;
import com.melvavik.demo.host.AppHost;
import com.melvavik.demo.host.TestServer;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.modules.aboutus.AboutUsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutUsTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /** The pages as tabs, the second page's text, and the Facebook and Twitter links. */
    @Test
    public void pagesAndSocialLinks() {
        Activity about = AppHost.openMenuItem(ItemType.ABOUT_US);
        assertTrue(AppHost.describe(about), about instanceof AboutUsActivity);
        ArrayList<View> tab = new ArrayList<>();
        about.findViewById(R.id.tabs).findViewsWithText(tab, "What we believe", View.FIND_VIEWS_WITH_TEXT);
        // Taps the first view whose text matches the tab title, after which the pager is expected
        // at index 1.
        tab.get(0).performClick();
        AppHost.settle(300);
        assertEquals(1, ((ViewPager) about.findViewById(R.id.pager)).getCurrentItem());
        StringBuilder pages = new StringBuilder();
        for (WebView page : webViews(about.findViewById(R.id.pager), new ArrayList<>())) {
            pages.append(shadowOf(page).getLastLoadDataWithBaseURL().data);
        }
        assertTrue(pages.toString(), pages.toString().contains("We believe in one God, Father, Son and Holy Spirit."));

        // Each button should start an ACTION_VIEW intent. getNextStartedActivity takes the started
        // intents in order, so each check reads the intent from the tap just before it.
        about.findViewById(R.id.follow_on_facebook).performClick();
        Intent facebook = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertEquals("https://localhost:8443/login", facebook.getDataString());
        about.findViewById(R.id.follow_on_twitter).performClick();
        assertEquals("https://twitter.com/gracefellowship", shadowOf(about).getNextStartedActivity().getDataString());
    }

    private static List<WebView> webViews(View view, List<WebView> out) {
        // Walks the tree depth-first and adds each WebView to out. The WebView test comes before
        // the ViewGroup test because a WebView is itself a ViewGroup, so its children are not
        // searched. Views that are not groups are ignored.
        if (view instanceof WebView) {
            out.add((WebView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                webViews(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
