/*
 * Walks the devotionals section: the list, a card with its devotions, a devotion page with a
 * swipeable pager and e-mail sharing, and the read colour a reopened card shows. The offline test
 * removes the active network and checks that a newly started list shows a toast and no adapter.
 * cell reads a freshly bound row, mailSubject reads what the share bar's e-mail button hands over,
 * and swipeOn plays the pager's scroll frame by frame.
 */
package com.melvavik.demo.devotionals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.host.AppHost;
import com.melvavik.demo.host.TestServer;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.modules.devotionals.CardActivity;
import com.melvavik.demo.modules.devotionals.DevotionActivity;
import com.melvavik.demo.modules.devotionals.DevotionalsActivity;
import com.melvavik.demo.widgets.BlogSwipeWidget;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DevotionalsTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /** The row's text view of that id, as the adapter binds it. */
    static TextView cell(ListView list, int position, int id) {
        // Passing a null convertView makes the adapter inflate and bind a new row, regardless of
        // what is on screen.
        return (TextView) list.getAdapter().getView(position, null, list).findViewById(id);
    }

    /** Taps E-mail in the share bar and returns the subject of the mail the app hands over. */
    public static String mailSubject(Activity screen) {
        ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.shareBar)).getChildAt(0)).getChildAt(2).performClick();
        // The view clicked is child 2 of the share bar's first child. A chooser wraps the mail, so
        // the subject is read from the chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_SUBJECT);
    }

    /** Swipes the pager one page on and plays the frames that scroll it there; the title then shown. */
    public static String swipeOn(BlogSwipeWidget widget) {
        // The smooth scroll requested here moves only when computeScroll runs, which the loop
        // below drives.
        widget.getViewPager().setCurrentItem(2, true);
        // Sixty frames of 16 ms, about one second, give the scroll time to finish. Each round
        // advances the pager's scroller, then the main looper.
        for (int frame = 0; frame < 60; frame++) {
            widget.getViewPager().computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        // The holder's title follows the page the pager settled on.
        return widget.getHolder().tvTitle.getText().toString();
    }

    @Test
    public void listCardDevotionSwipeShareAndReadColour() {
        Activity list = AppHost.openMenuItem(ItemType.DEVOTIONALS);
        ListView devotionals = list.findViewById(R.id.main_list);
        assertTrue(AppHost.describe(list), list instanceof DevotionalsActivity);
        // The server gives two devotional groups.
        assertEquals(2, devotionals.getCount());
        assertEquals("Psalms for the morning", cell(devotionals, 1, R.id.main_item_text).getText().toString());

        shadowOf(devotionals).performItemClick(0);
        Activity card = AppHost.follow(list);
        ListView devotions = card.findViewById(R.id.cardList);
        assertEquals("A light in the dark", cell(devotions, 1, R.id.card_item_text).getText().toString());
        // tvNewsDateDay shows the day of the month.
        assertEquals("16", cell(devotions, 1, R.id.tvNewsDateDay).getText().toString());
        // Records the colour before anything is read, for comparison with the read colour at the
        // end.
        int unread = cell(devotions, 0, R.id.card_item_text).getCurrentTextColor();

        shadowOf(devotions).performItemClick(0);
        Activity page = AppHost.follow(card);
        assertTrue(AppHost.describe(page), page instanceof DevotionActivity);
        // 1.5 s of looper time lets the page load before its views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        BlogSwipeWidget widget = page.findViewById(R.id.blog_swipe_view);
        assertEquals("Prepare the way", widget.getHolder().tvTitle.getText().toString());
        assertTrue(AppHost.describe(page), AppHost.describe(page).contains("Isaiah calls us to make a straight path."));
        // The mail subject is the title of the devotion shown.
        assertEquals("Prepare the way", mailSubject(page));

        assertEquals("A light in the dark", swipeOn(widget));
        // After the swipe the subject follows the new page, so sharing uses the current page, not
        // the one that was opened.
        assertEquals("A light in the dark", mailSubject(page));

        // Restarting the card with its original intent rebuilds its rows. Row 0, the devotion that
        // was opened, must now use devotional_readed.
        Activity again = AppHost.start(CardActivity.class, card.getIntent());
        int read = page.getResources().getColor(R.color.devotional_readed);
        assertEquals(read, cell((ListView) again.findViewById(R.id.cardList), 0, R.id.card_item_text).getCurrentTextColor());
        // If the two colours were equal, the check above would prove nothing.
        assertTrue(read != unread);
    }

    @Test
    public void offlineTheListShowsTheNoConnectionHint() {
        Activity list = AppHost.openMenuItem(ItemType.DEVOTIONALS);
        ConnectivityManager connectivity = (ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network, screens started afterwards see the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // A new list is started because the first one already loaded while online.
        Activity offline = AppHost.start(DevotionalsActivity.class, list.getIntent());
        assertEquals(list.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
        // The list gets no adapter at all, rather than an empty one.
        assertNull(((ListView) offline.findViewById(R.id.main_list)).getAdapter());
    }
}
