/*
 * Exercises the events section: day pages in a horizontally scrolled container; an event card with
 * calendar, directions and e-mail sharing; moving to the next event; a past event; the end of a
 * batch; and events opened from a push intent carrying push_id. swipeLeft drives the container
 * with touch events and frame-by-frame scrolling, while rows and text read row titles and card
 * fields. Expected calendar times are built by millis from strings with an explicit offset, so
 * they name fixed instants.
 */
package com.melvavik.demo.event;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.host.AppHost;
import com.melvavik.demo.host.TestServer;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.modules.event.EventActivity;
import com.melvavik.demo.modules.event.EventsActivity;
import com.melvavik.demo.modules.event.EventsDragableSpace;
import com.melvavik.demo.modules.event.EventsListLayout;
import com.melvavik.demo.widgets.NavigationBar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /**
     * For example, Wed, 24 Dec 2036 18:00:00 +0000 parses to that UTC instant in epoch
     * milliseconds, the unit the calendar intent's beginTime and endTime use.
     */
    static long millis(String rfc822) {
        return ZonedDateTime.parse(rfc822, DateTimeFormatter.RFC_1123_DATE_TIME).toInstant().toEpochMilli();
    }

    /** Flings the day pages one page to the left, as a finger would, and plays the scroll; the page then shown. */
    static EventsListLayout swipeLeft(EventsDragableSpace days) {
        // All events share t as their down time, and their event times step 10 ms apart.
        long t = SystemClock.uptimeMillis();
        // The gesture runs from 90% to 10% of the width. On an 800 px container that is from 720
        // to 80, a drag of 640 px to the left.
        float from = days.getWidth() * 0.9f, to = days.getWidth() * 0.1f;
        days.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 50, 0));
        for (int i = 1; i <= 4; i++) {
            // Four moves at quarter steps, which for that width land at 560, 400, 240 and 80, all
            // at y 50.
            days.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, from + (to - from) * i / 4, 50, 0));
        }
        // The UP event comes 50 ms after DOWN, which gives the fling its speed.
        days.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, to, 50, 0));
        // Each frame advances the looper 16 ms, then lets the container move its scroll, about 960
        // ms in all.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            days.computeScroll();
        }
        // Integer division of scrollX by width gives the page. For example, scrollX 800 with width
        // 800 gives page 1.
        return (EventsListLayout) days.getChildAt(days.getScrollX() / days.getWidth());
    }

    static String rows(EventsListLayout day) {
        StringBuilder titles = new StringBuilder();
        // Rebuilds each row from the adapter and puts a newline after every title.
        for (int i = 0; i < day.eventsList.getAdapter().getCount(); i++) {
            titles.append(((TextView) day.eventsList.getAdapter().getView(i, null, day.eventsList).findViewById(R.id.eventHeader)).getText()).append('\n');
        }
        return titles.toString();
    }

    static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void dayPagesEventCardCalendarDirectionsShareAndNext() {
        Activity list = AppHost.openMenuItem(ItemType.EVENTS);
        assertTrue(AppHost.describe(list), list instanceof EventsActivity);
        EventsDragableSpace days = list.findViewById(R.id.eventsCalendarLists);
        // one page per day, the server's placeholder day last
        assertEquals(5, days.getChildCount());
        // The first day has one event.
        assertEquals("Harvest supper\n", rows((EventsListLayout) days.getChildAt(0)));

        // One swipe from the first page reaches the second day.
        EventsListLayout christmas = swipeLeft(days);
        assertEquals("Wednesday, December 24 2036", christmas.dateText.getText().toString());
        assertEquals("Carol singing\nChristmas Eve service\n", rows(christmas));

        // Position 1 opens that day's second event.
        shadowOf(christmas.eventsList).performItemClick(1);
        Activity event = AppHost.follow(list);
        assertTrue(AppHost.describe(event), event instanceof EventActivity);
        View card = event.findViewById(R.id.layout1);
        assertEquals("Christmas Eve service", text(card, R.id.eventTopTitle));
        assertEquals("12 River Road, Springfield", text(card, R.id.eventLocation));
        assertEquals("Bring friends and family.", text(card, R.id.eventDescription));
        // The header date lies outside the card, so the whole window is searched.
        assertEquals("December 24, 2036", text(event.getWindow().getDecorView(), R.id.headerDate2));

        card.findViewById(R.id.eventAddToCalendar).performClick();
        Intent calendar = shadowOf(event).getNextStartedActivity();
        // Adding to the calendar starts an ACTION_EDIT intent for an event item, carrying the
        // title and the start and end in epoch milliseconds, here 18:00 to 19:30 UTC.
        assertEquals(Intent.ACTION_EDIT, calendar.getAction());
        assertEquals("vnd.android.cursor.item/event", calendar.getType());
        assertEquals("Christmas Eve service", calendar.getStringExtra("title"));
        assertEquals(millis("Wed, 24 Dec 2036 18:00:00 +0000"), calendar.getLongExtra("beginTime", 0));
        assertEquals(millis("Wed, 24 Dec 2036 19:30:00 +0000"), calendar.getLongExtra("endTime", 0));

        card.findViewById(R.id.eventLocationImg).performClick();
        // The address is percent-encoded in the destination: spaces become %20 and the comma
        // becomes %2C.
        assertEquals("http://maps.google.com/maps?daddr=12%20River%20Road%2C%20Springfield",
                shadowOf(event).getNextStartedActivity().getData().toString());

        card.findViewById(R.id.shareView2).performClick();
        // The share panel appears after the tap, and 500 ms lets it show.
        AppHost.settle(500);
        assertEquals(View.VISIBLE, card.findViewById(R.id.shareLayout).getVisibility());
        card.findViewById(R.id.eventShareEmail).performClick();
        Intent mail = shadowOf(event).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The subject is the event title followed by a bracketed suffix.
        assertEquals("Christmas Eve service (Touching Lives)", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        ((NavigationBar) event.findViewById(R.id.titleBar)).performNextButtonClick();
        // The next event is shown in layout2, so its title is read there.
        assertEquals("New Year prayer night", text(event.findViewById(R.id.layout2), R.id.eventTopTitle));
    }

    @Test
    public void aPushedEventsDirectionsOpenItsAddress() {
        AppHost.openMenuItem(ItemType.EVENTS);
        // With push_id, starting EventsActivity gives the event screen itself, not the day list.
        Activity pushed = AppHost.start(EventsActivity.class, new Intent().putExtra("push_id", 3).putExtra("menuPos", 1));
        assertTrue(AppHost.describe(pushed), pushed instanceof EventActivity);
        pushed.findViewById(R.id.layout1).findViewById(R.id.eventLocationImg).performClick();
        // This event's location has no comma, so only its spaces are encoded.
        assertEquals("http://maps.google.com/maps?daddr=Pine%20Lake%20Camp", shadowOf(pushed).getNextStartedActivity().getDataString());
    }

    @Test
    public void pastEventCannotBeAddedTheLastDayEndsTheBatchAndAPushOpensItsEvent() {
        Activity list = AppHost.openMenuItem(ItemType.EVENTS);
        EventsDragableSpace days = list.findViewById(R.id.eventsCalendarLists);
        // Row 0 of the first day is Harvest supper, a past event.
        shadowOf(((EventsListLayout) days.getChildAt(0)).eventsList).performItemClick(0);
        Activity event = AppHost.follow(list);
        assertEquals("Harvest supper", text(event.findViewById(R.id.layout1), R.id.eventTopTitle));
        // A past event's add-to-calendar button is disabled. The upcoming camp checked below keeps
        // it enabled.
        assertFalse(event.findViewById(R.id.layout1).findViewById(R.id.eventAddToCalendar).isEnabled());

        // the placeholder day closes the batch: the next one (none here) is asked for
        days.setToScreen(3);
        swipeLeft(days);
        AppHost.settle(500);
        assertEquals(View.VISIBLE, list.findViewById(R.id.emptyView).getVisibility());
        // The server has no further batch, so every page is removed and the empty view shows.
        assertEquals(0, days.getChildCount());
        // The empty view's button finishes the list.
        AppHost.tap(list, R.id.emptyButton);
        assertTrue(list.isFinishing());

        Activity pushed = AppHost.start(EventsActivity.class, new Intent().putExtra("push_id", 3).putExtra("menuPos", 1));
        assertTrue(AppHost.describe(pushed), pushed instanceof EventActivity);
        assertEquals("Youth winter camp", text(pushed.findViewById(R.id.layout1), R.id.eventTopTitle));
        assertTrue(pushed.findViewById(R.id.layout1).findViewById(R.id.eventAddToCalendar).isEnabled());
        // Going back from an event opened by push leads to an events list titled Events.
        pushed.onBackPressed();
        Activity back = AppHost.follow(pushed);
        assertTrue(AppHost.describe(back), back instanceof EventsActivity);
        assertEquals("Events", ((NavigationBar) back.findViewById(R.id.navigation_bar)).getTitle());
    }
}
