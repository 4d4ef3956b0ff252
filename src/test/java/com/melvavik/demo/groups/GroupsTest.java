/*
 * Checks the small-groups module against the server: the search form built from the server's
 * fields, the filtered results, a group's card with its mail, call and map actions, and the parser
 * leaving out a group without its place. Each search test opens the module from the launcher
 * through AppHost, maps field names to list positions with fields, ticks options with pick,
 * applies the search and waits with Screens.until for the server's answer before reading views.
 */
package com.melvavik.demo.groups;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.host.AppHost;
import com.melvavik.demo.host.Screens;
import com.melvavik.demo.host.TestServer;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.models.groups.SearchField;
import com.melvavik.demo.modules.groups.CardActivity;
import com.melvavik.demo.modules.groups.CategoriesActivity;
import com.melvavik.demo.modules.groups.MapActivity;
import com.melvavik.demo.modules.groups.ResultsActivity;
import com.melvavik.demo.modules.groups.net.JsonParser;

import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /**
     * The search form's fields come from the server; search lists only the groups meeting on the
     * picked days; a group's card shows its place, meeting dates and time, leaders and image; mail, call, map.
     */
    @Test
    public void searchListsGroupsAndTheCardShowsOne() {
        Activity search = AppHost.tap(AppHost.openMenuItem(ItemType.GROUPS), R.id.btnSearch);
        ExpandableListView fields = search.findViewById(R.id.search_fields);
        // Field order comes from the server, so each field is found by name rather than by a fixed
        // position.
        Map<String, Integer> at = fields(fields);
        ExpandableListAdapter form = fields.getExpandableListAdapter();
        // The three fields are focus, day and childcare, the names these tests look up.
        assertEquals(3, at.size());
        // Option 1 of focus has child id 7, and the next line checks that the same row is labelled
        // Prayer.
        assertEquals(7, form.getChildId(at.get("focus"), 1));
        assertEquals("Prayer", ((CheckBox) form.getChildView(at.get("focus"), 1, false, null, fields).findViewById(R.id.check)).getText().toString());
        assertEquals("Tuesday", pick(fields, at.get("day"), 0).getText().toString());
        assertEquals("Thursday", pick(fields, at.get("day"), 1).getText().toString());
        // The field's header shows the ticked options joined by ", " in list order: Tuesday then
        // Thursday gives "Tuesday, Thursday".
        TextView day = form.getGroupView(at.get("day"), false, null, fields).findViewById(R.id.selection);
        assertEquals("Tuesday, Thursday", day.getText().toString());

        Activity results = AppHost.tap(search, R.id.btnApply);
        assertTrue(AppHost.describe(results), results instanceof ResultsActivity);
        ListView list = results.findViewById(android.R.id.list);
        // Results load behind a dialog; once it closes, the request has ended and the rows can be
        // read.
        Screens.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        // rows ends each group's text with a newline, so the two groups meeting on Tuesday or
        // Thursday give two lines.
        assertEquals("Elm Street home group\nYoung adults\n", Screens.rows(list, R.id.txtLeader));

        shadowOf(list).performItemClick(0);
        // The item click starts the card from the results screen, so following from results picks
        // it up.
        Activity card = AppHost.follow(results);
        assertTrue(AppHost.describe(card), card instanceof CardActivity);
        // The card's details arrive after the screen opens, so the test waits until the place name
        // is filled.
        Screens.until(() -> ((TextView) card.findViewById(R.id.locationName)).length() > 0);
        assertEquals("Home of the Bergs", ((TextView) card.findViewById(R.id.locationName)).getText().toString());
        assertEquals("5 Elm Street", ((TextView) card.findViewById(R.id.locationStreet)).getText().toString());
        // The leader field holds more than the address, so only containment is checked.
        assertTrue(((TextView) card.findViewById(R.id.leaderName)).getText().toString().contains("anna@example.org"));
        // Dates show the full month name and a two-digit day, so the fifth shows as 05.
        assertEquals("January 05, 2027 - May 25, 2027", ((TextView) card.findViewById(R.id.meetingDates)).getText().toString());
        assertEquals("Tuesday @ 7:00pm", ((TextView) card.findViewById(R.id.dayTime)).getText().toString());
        ImageView image = card.findViewById(R.id.imgDesc);
        // The image is fetched in the background, so the drawable is awaited before the check.
        Screens.until(() -> image.getDrawable() != null);
        assertNotNull("the group's image, fetched with the device's token", image.getDrawable());

        card.findViewById(R.id.btnMail).performClick();
        // The mail button starts a chooser that carries the mail intent in its EXTRA_INTENT extra.
        Intent mail = shadowOf(card).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"anna@example.org"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        card.findViewById(R.id.btnCall).performClick();
        Intent call = shadowOf(card).getNextStartedActivity();
        // Action and data are joined so a single assertion shows both on failure.
        assertEquals(Intent.ACTION_DIAL + " tel:555-0300", call.getAction() + " " + call.getDataString());
        card.findViewById(R.id.btnDirection).performClick();
        Intent map = shadowOf(card).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        // getDoubleExtra gives 0 when the extra is missing, which this check rejects.
        assertEquals(39.79, map.getDoubleExtra("targetLat", 0), 1e-9);
    }

    /** A search that no group matches (Saturday with childcare) lists nothing. */
    @Test
    public void searchMatchingNothingListsNoGroup() {
        Activity search = AppHost.tap(AppHost.openMenuItem(ItemType.GROUPS), R.id.btnSearch);
        ExpandableListView fields = search.findViewById(R.id.search_fields);
        Map<String, Integer> at = fields(fields);
        // Positions within a field follow the server's option order; checking the labels makes a
        // reordering fail here rather than in the count below.
        assertEquals("Saturday", pick(fields, at.get("day"), 2).getText().toString());
        assertEquals("Yes", pick(fields, at.get("childcare"), 0).getText().toString());

        Activity results = AppHost.tap(search, R.id.btnApply);
        Screens.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ((ListView) results.findViewById(android.R.id.list)).getAdapter().getCount());
    }

    /** The categories screen's downloading dialog goes once the categories request has ended. */
    @Test
    public void theCategoriesScreenDoesNotStayBehindItsDownloadingDialog() {
        Activity search = AppHost.tap(AppHost.openMenuItem(ItemType.GROUPS), R.id.btnSearch);
        // tap follows the app until it has been quiet for a while, so a dialog the categories
        // screen showed has had time to close.
        Activity categories = AppHost.tap(search, R.id.categories_button);
        assertTrue(AppHost.describe(categories), categories instanceof CategoriesActivity);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A group that the search page sends without its place is left out, not listed half filled. */
    @Test
    public void aGroupWithoutItsPlaceIsLeftOutOfTheResults() {
        // The group has no place fields at all, and its website is the text null, not a JSON null.
        String online = "{\"id\":4,\"title\":\"Online group\",\"description\":\"\",\"meeting_date_start\":\"\",\"meeting_date_end\":\"\","
                + "\"frequency\":\"Weekly\",\"day\":\"Monday\",\"time\":\"19:00:00\",\"website\":\"null\",\"age\":\"Adults\",\"childcare\":\"No\"}";
        // A size of 0 shows the group was dropped rather than kept with empty place fields.
        assertEquals(0, JsonParser.parseGroups("{\"groups\":[" + online + "]}").size());
    }

    /** Waits for the search form's fields and gives their positions by name. */
    private static Map<String, Integer> fields(ExpandableListView fields) {
        // The adapter appears only after the server has sent the fields.
        Screens.until(() -> fields.getExpandableListAdapter() != null);
        Map<String, Integer> at = new HashMap<>();
        for (int i = 0; i < fields.getExpandableListAdapter().getGroupCount(); i++) {
            // Each adapter group is a SearchField; a repeated name would keep the later position.
            at.put(((SearchField) fields.getExpandableListAdapter().getGroup(i)).getName(), i);
        }
        return at;
    }

    /** Taps an option's check box on the search form. */
    private static CheckBox pick(ExpandableListView fields, int field, int item) {
        // With no view to reuse, the adapter builds a row; clicking its box toggles the check and
        // runs its click listener.
        CheckBox box = fields.getExpandableListAdapter().getChildView(field, item, false, null, fields).findViewById(R.id.check);
        box.performClick();
        return box;
    }
}
