/*
 * Robolectric tests of the prayer wall, mostly as a guest, against a test server started once per
 * class: listing and filters, loading more rows at the list's end, recovering from a reload that
 * fails, overlapping filter taps, a one-tab menu configuration, the detail's flag and comments,
 * and the remind-to-pray screen. Rows are found by the fixed request texts below, which
 * PrayerRequestTest reuses. The reminder test registers the Prayers.Calendar stub as the calendar
 * provider so the event and reminder rows the app inserts can be read back.
 */
package com.melvavik.demo.prayer;

import android.content.ContentValues;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.api.ApiFactory;
import com.melvavik.demo.api.remote.RemoteApiFactory;
import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.host.AppHost;
import com.melvavik.demo.host.Screens;
import com.melvavik.demo.host.TestServer;
import com.melvavik.demo.layout.PickerPanel;
import com.melvavik.demo.modules.prayer.PrayerWallActivity;
import com.melvavik.demo.modules.prayer.layouts.PrayerWallInDetailLayout;
import com.melvavik.demo.utils.dialogs.AuthRequiredDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The prayer wall, a request's detail and comments, flag, remind to pray. */
@RunWith(RobolectricTestRunner.class)
public class PrayerWallTest {
    /**
     * Request texts the test server serves; by the checks below, SURGERY is the only urgent
     * request and the only team request.
     */
    static final String SURGERY = "Please pray for my mother's surgery on Friday.";
    static final String SHELTERS = "Pray for our city's homeless shelters this winter.";
    static final String JOB = "Looking for a new job.";

    /**
     * Runs once before any test in the class, so every wall loads from this server.
     */
    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Test
    public void wallListsRequestsAndFiltersUrgentTeamAndToday() {
        PrayerWallActivity wall = Prayers.open(null, null);
        ListView list = (ListView) wall.findViewById(R.id.prayer_wall_listview);
        String all = Prayers.rows(list).toString();
        assertTrue(all, all.contains(SURGERY) && all.contains(SHELTERS) && all.contains(JOB));
        assertTrue(all, all.contains("Anna Berg") && all.contains("14.12.2026"));

        // The urgent filter must keep SURGERY and drop the other two requests.
        Prayers.click(wall.findViewById(R.id.prayer_wall_filter_panel_button_urgent));
        String urgent = Prayers.rows(list).toString();
        assertTrue(urgent, urgent.contains(SURGERY));
        assertFalse(urgent, urgent.contains(SHELTERS) || urgent.contains(JOB));

        // Resets to all before the team filter so only the team filter applies; List.toString of a
        // single row is "[row]", so the team list must be exactly the SURGERY row.
        Prayers.click(wall.findViewById(R.id.prayer_wall_filter_panel_button_all));
        Prayers.click(wall.findViewById(R.id.prayer_wall_filter_panel_button_team));
        assertEquals("[" + Prayers.row(list, Prayers.indexOf(list, SURGERY)) + "]", Prayers.rows(list).toString());

        // team requests of today: none, so the screen says so instead of the list
        Prayers.click(wall.findViewById(R.id.prayer_wall_filter_panel_button_today));
        // With no match, the list is hidden, not just emptied, and the info text shows the message
        // in its place.
        assertEquals(View.GONE, list.getVisibility());
        TextView sorry = (TextView) wall.findViewById(R.id.prayer_wall_sorry_info);
        assertEquals(View.VISIBLE, sorry.getVisibility());
        assertEquals("No prayer requests found.", sorry.getText().toString());

    }

    @Test
    public void scrollingToTheEndAfterAShortPageAddsNoRequestTwice() {
        // scrollToEnd scrolls by the list's height until the last row shows; the rows must not
        // change, so reaching the end after a short page adds no duplicates.
        PrayerWallActivity wall = Prayers.open(null, null);
        ListView list = (ListView) wall.findViewById(R.id.prayer_wall_listview);
        String shown = Prayers.rows(list).toString();
        Prayers.scrollToEnd(list);
        assertEquals(shown, Prayers.rows(list).toString());
    }

    @Test
    public void aWallReloadThatFailsLetsTheEndOfTheListLoadAgain() {
        // Scrolls off the top and leaves for tab 2, so the return to tab 0 reloads a list that is
        // not at its start.
        PrayerWallActivity wall = Prayers.open(null, null);
        ListView list = (ListView) wall.findViewById(R.id.prayer_wall_listview);
        String shown = Prayers.rows(list).toString();
        Prayers.scrollPastFirstRow(list);
        Prayers.tab(wall, 2);
        // the connection is lost while the wall reloads on coming back to its tab, and is back
        ApiFactory api = ((MidrangeApp) wall.getApplication()).getApiFactory();
        // Replaces MidrangeApp's static apiFactory, so every call the app makes goes to a
        // localhost port 1 base URL, which the test expects to fail.
        ReflectionHelpers.setStaticField(MidrangeApp.class, "apiFactory", new RemoteApiFactory("https://localhost:1/"));
        ((ViewGroup) wall.mTabs.getChildAt(0)).getChildAt(0).performClick();
        // Puts the working factory back before settling, so any later load at the list's end can
        // reach the server; the rows must match the original list.
        ReflectionHelpers.setStaticField(MidrangeApp.class, "apiFactory", api);
        AppHost.settle(1000);
        assertEquals(shown, Prayers.rows(list).toString());
    }

    @Test
    public void aFilterTappedWhileTheLastOneLoadsShowsOnlyItsOwnRequests() {
        PrayerWallActivity wall = Prayers.open(null, null);
        ListView list = (ListView) wall.findViewById(R.id.prayer_wall_listview);
        String all = Prayers.rows(list).toString();
        // performClick without a settle taps the all filter while the urgent load may still be
        // pending; the final rows must equal the unfiltered list.
        wall.findViewById(R.id.prayer_wall_filter_panel_button_urgent).performClick();
        Prayers.click(wall.findViewById(R.id.prayer_wall_filter_panel_button_all));
        assertEquals(all, Prayers.rows(list).toString());
    }

    @Test
    public void withOneTabAGuestOpeningTheirListStaysToLogInAndLeavesOnlyOnBack() throws Exception {
        // Edits the served configuration before launch: menu item 3 must be "prayers", and its
        // tabs array is replaced by one holding only its second tab.
        AppHost.launch(s -> {
            JSONObject prayers = s.getJSONObject("menu").getJSONArray("items").getJSONObject(3);
            assertEquals("prayers", prayers.getString("name"));
            JSONArray tabs = prayers.getJSONObject("settings").getJSONArray("tabs");
            prayers.getJSONObject("settings").put("tabs", new JSONArray().put(tabs.get(1)));
        });
        // as a section message or the chosen start screen opens it, past the menu's login check
        PrayerWallActivity wall = (PrayerWallActivity) AppHost.start(PrayerWallActivity.class, null);
        Prayers.tab(wall, 3);
        // The guest gets AuthRequiredDialog and the screen stays open while it shows.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AuthRequiredDialog && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(wall.isFinishing());
        ShadowDialog.getLatestDialog().cancel();
        AppHost.settle(300);
        // Cancelling the dialog must finish the activity, so a guest who declines to log in leaves
        // this screen.
        assertTrue(wall.isFinishing());
    }

    @Test
    public void detailShowsTheRequestItsCommentsAndSendsAFlag() {
        PrayerWallActivity wall = Prayers.open(null, null);
        ListView list = (ListView) wall.findViewById(R.id.prayer_wall_listview);
        // Tapping the row opens the detail layout, which shows the request's author and date.
        Prayers.tapRow(list, Prayers.indexOf(list, SURGERY));
        PrayerWallInDetailLayout detail = wall.mPrayerDetailLayout;
        assertEquals("Anna Berg", detail.mCurrentPrayerName.getText().toString());
        assertEquals("14.12.2026", detail.mCurrentDate.getText().toString());
        assertEquals("detail", wall.getCurrentMainLayout());

        // The alert control asks to flag the content; alert_button_2 sends the report and a
        // confirmation dialog follows.
        Prayers.click(detail.mCurrentAlert);
        assertTrue(Screens.dialog(), Screens.dialog().contains("flag this content"));
        Prayers.click(ShadowDialog.getLatestDialog().findViewById(R.id.alert_button_2));
        AppHost.settle(1000);
        assertTrue(Screens.dialog(), Screens.dialog().contains("Your report has been successfully sent"));
        ShadowDialog.getLatestDialog().dismiss();

        // The detail's comment button switches to the "mainComments" layout, which lists the
        // request's existing comments.
        Prayers.click(detail.mCommentButton1);
        AppHost.settle(1000);
        assertEquals("mainComments", wall.getCurrentMainLayout());
        String comments = Prayers.rows(wall.mPrayerCommentsLayout.mCommentsList).toString();
        assertTrue(comments, comments.contains("Praying for her and for the doctors."));
    }

    @Test
    public void aMenuTapOnTheReminderAfterAnEarlierBackReturnsToTheWall() {
        PrayerWallActivity wall = Prayers.open(null, null);
        ListView list = (ListView) wall.findViewById(R.id.prayer_wall_listview);
        // The detail is opened and left once before the reminder, so the menu tap below runs after
        // an earlier back.
        Prayers.tapRow(list, Prayers.indexOf(list, SHELTERS));
        wall.onBackPressed();
        AppHost.settle(500);
        assertEquals("main", wall.getCurrentMainLayout());
        Prayers.tapRow(list, Prayers.indexOf(list, SHELTERS));
        Prayers.click(wall.mPrayerDetailLayout.mRemindButton1);
        assertEquals("remind", wall.getCurrentMainLayout());
        // From the reminder layout, the nav bar's menu button must return to the wall's main
        // layout.
        Prayers.click(wall.mNavBar.getMenuButton());
        assertEquals("main", wall.getCurrentMainLayout());
    }

    @Test
    public void remindToPraySavesARepeatingCalendarEventWithAReminder() {
        // Registers Prayers.Calendar under the "com.android.calendar" authority; its onCreate
        // clears the stored events and reminders.
        Robolectric.setupContentProvider(Prayers.Calendar.class, "com.android.calendar");
        PrayerWallActivity wall = Prayers.open(null, null);
        ListView list = (ListView) wall.findViewById(R.id.prayer_wall_listview);
        Prayers.tapRow(list, Prayers.indexOf(list, SHELTERS));
        Prayers.click(wall.mPrayerDetailLayout.mRemindButton1);
        assertEquals("remind", wall.getCurrentMainLayout());
        // The reminder screen shows the request's author, who becomes the event title below.
        assertEquals("Ben Okafor", wall.mPrayerRemindLayout.mPrayerName.getText().toString());

        // The week option makes the event repeat weekly, checked through its rrule below.
        Prayers.click(wall.mPrayerRemindLayout.findViewById(R.id.prayer_wall_remind_to_pray_button_week));
        // tomorrow, 4:00 PM (the hour wheel's index 3 shows "4")
        PickerPanel picker = (PickerPanel) wall.mPrayerRemindLayout.findViewById(R.id.picker);
        // One day past the current item is tomorrow; hour index 3 shows "4" and am/pm index 1 is
        // PM, so the event must start at hour 16, minute 0.
        picker.getDay().setCurrentItem(picker.getDay().getCurrentItem() + 1);
        picker.getHours().setCurrentItem(3);
        picker.getMins().setCurrentItem(0);
        picker.getAmpm().setCurrentItem(1);
        Prayers.click(wall.mPrayerRemindLayout.findViewById(R.id.button_prayer_remind_save));
        assertEquals("Reminder saved", ShadowToast.getTextOfLatestToast());
        // Exactly one event row is inserted, with the author as title and the request text as
        // description.
        assertEquals(1, Prayers.Calendar.events.size());
        ContentValues event = Prayers.Calendar.events.get(0);
        assertEquals("Ben Okafor", event.getAsString("title"));
        assertEquals(SHELTERS, event.getAsString("description"));
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(event.getAsLong("dtstart"));
        assertEquals(16, start.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, start.get(Calendar.MINUTE));
        assertTrue(event.getAsString("rrule"), event.getAsString("rrule").startsWith("FREQ=WEEKLY;WKST=SU;BYDAY="));
        // The stub returns the inserted row's URI with the table size appended, so the first event
        // gets id 1 and the reminder row must point to it.
        assertEquals(1L, (long) Prayers.Calendar.reminders.get(0).getAsLong("event_id"));
        // The saved preference must hold "1", the same value as the first event's id.
        assertEquals("1", wall.getSharedPreferences("UserPreferences", Context.MODE_PRIVATE).getString("prayer_reminder", null));
        // Saving returns to the detail layout.
        assertEquals("detail", wall.getCurrentMainLayout());
    }
}
