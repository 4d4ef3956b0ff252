/*
 * Robolectric tests of the reading plan list and its post pager against a test server started once
 * per class: opening a post, swiping to the next, the share subject, read marking, and opening a
 * post from a push id. header rebuilds a row view from the adapter to read its title colour, and
 * pager advances the main looper before returning the post's swipe widget. Mail subjects and
 * swipes go through helpers from DevotionalsTest.
 */
package com.melvavik.demo.readingplan;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.devotionals.DevotionalsTest;
import com.melvavik.demo.host.AppHost;
import com.melvavik.demo.host.TestServer;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.modules.readingplan.PostActivity;
import com.melvavik.demo.modules.readingplan.ReadingPlanActivity;
import com.melvavik.demo.widgets.BlogSwipeWidget;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReadingPlanTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /**
     * Builds the row from the adapter each time, so the colour read reflects how the row binds
     * now, not an old view.
     */
    static TextView header(ListView list, int position) {
        return (TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tvNewsHeader);
    }

    static BlogSwipeWidget pager(Activity post) {
        // Advances the main looper by 1500 ms so main-thread work due in that span, such as
        // building the pages, runs before the widget is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return post.findViewById(R.id.blog_swipe_view);
    }

    @Test
    public void postsListedReadSwipedAndShared() {
        Activity plan = AppHost.openMenuItem(ItemType.READING_PLAN);
        ListView posts = plan.findViewById(R.id.lvBlogs);
        // The plan has three posts, and row 1 is the second day.
        assertEquals(3, posts.getCount());
        assertEquals("Day 2: Luke 2", header(posts, 1).getText().toString());
        // The unread colour is taken before any post is opened, so the read colour can be compared
        // against it.
        int unread = header(posts, 1).getCurrentTextColor();

        shadowOf(posts).performItemClick(1);
        Activity post = AppHost.follow(plan);
        assertTrue(AppHost.describe(post), post instanceof PostActivity);
        BlogSwipeWidget widget = pager(post);
        assertEquals("Day 2: Luke 2", widget.getHolder().tvTitle.getText().toString());
        assertEquals("In those days Caesar Augustus issued a decree...", widget.getHolder().tvText.getText().toString());
        // The share subject is the shown post's title.
        assertEquals("Day 2: Luke 2", DevotionalsTest.mailSubject(post));

        // Swiping moves to the third day, and the share subject follows the current page.
        assertEquals("Day 3: John 1", DevotionalsTest.swipeOn(widget));
        assertEquals("Day 3: John 1", DevotionalsTest.mailSubject(post));

        // Restarting the plan with the same intent rebuilds the list, so the colours come from the
        // stored read state.
        Activity again = AppHost.start(ReadingPlanActivity.class, plan.getIntent());
        int read = header((ListView) again.findViewById(R.id.lvBlogs), 1).getCurrentTextColor();
        assertEquals(post.getResources().getColor(R.color.devotional_readed), read);
        assertTrue(read != unread);
        // the post swiped to is read; the one only built beside the first page stays unread
        assertEquals(read, header((ListView) again.findViewById(R.id.lvBlogs), 2).getCurrentTextColor());
        assertEquals(unread, header((ListView) again.findViewById(R.id.lvBlogs), 0).getCurrentTextColor());
    }

    @Test
    public void aTappedPostStaysReadWhenItsRowIsBoundAgain() {
        Activity plan = AppHost.openMenuItem(ItemType.READING_PLAN);
        ListView posts = plan.findViewById(R.id.lvBlogs);
        int read = plan.getResources().getColor(R.color.devotional_readed);
        // Row 2 starts unread; after the tap, a row rebuilt on the same list must show the read
        // colour with no restart.
        assertTrue(header(posts, 2).getCurrentTextColor() != read);
        shadowOf(posts).performItemClick(2);
        assertEquals(read, header(posts, 2).getCurrentTextColor());
    }

    @Test
    public void aPushIdOpensThatPost() {
        Activity plan = AppHost.openMenuItem(ItemType.READING_PLAN);
        // A push_id extra of 3 must open PostActivity directly on the third day's post.
        Activity post = AppHost.start(ReadingPlanActivity.class, new Intent(plan.getIntent()).putExtra("push_id", 3));
        assertTrue(AppHost.describe(post), post instanceof PostActivity);
        assertEquals("Day 3: John 1", pager(post).getHolder().tvTitle.getText().toString());
    }
}
