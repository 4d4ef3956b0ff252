/*
 * Exercises the sermons menu item under Robolectric against a test server started once per class.
 * It covers the tab host's latest, series and keyword lists, the year and speaker filters, and the
 * campus filter. Screens are opened and followed through AppHost, and rows are read and tapped by
 * their text with texts and tapRow, so the assertions rest on the titles, names and dates the
 * server returns. A tap on a sermon or a series ends in the player's MainActivity.
 */
package com.melvavik.demo.sermons;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.view.View;
import android.widget.ListView;

import com.melvavik.demo.R;
import com.melvavik.demo.host.AppHost;
import com.melvavik.demo.host.TestServer;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.modules.sermons.SermonSpeakerActivity;
import com.melvavik.demo.modules.sermons.SermonYearActivity;
import com.melvavik.demo.modules.sermons.SermonsSermonActivity;
import com.melvavik.demo.player.MainActivity;
import com.melvavik.demo.player.records.AlbumRecord;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.melvavik.demo.player.Playback.tapRow;
import static com.melvavik.demo.player.Playback.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The tall 1400dp screen set below lets each list lay out more of its rows at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class SermonsTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /**
     * Opens the sermons menu item anew on each call and returns the activity of its tab tagged
     * sermons.
     */
    private static Activity sermonsTab() {
        return AppHost.openTab((TabActivity) AppHost.openMenuItem(ItemType.SERMONS), "sermons");
    }

    @Test
    public void latestListsTheSermonsAndATapOpensItInThePlayer() {
        Activity list = sermonsTab();
        // texts gives a view's text entries, each ending in a newline, as the year check below
        // shows.
        String shown = texts(list.findViewById(R.id.sermons_sermon_listview));
        for (String title : new String[]{"The light has come", "Room at the table", "Blessed are the poor in spirit", "Salt and light"}) {
            assertTrue(shown, shown.contains(title));
        }
        tapRow((ListView) list.findViewById(R.id.sermons_sermon_listview), "Room at the table");
        Activity player = AppHost.follow(list);
        assertTrue(player instanceof MainActivity);
        // The player is itself a tab host; its tab tagged tab1 holds the chosen sermon's card.
        Activity card = AppHost.openTab((TabActivity) player, "tab1");
        assertTrue(AppHost.describe(player), texts(card.getWindow().getDecorView()).contains("Room at the table"));
        assertTrue(AppHost.describe(player), texts(card.getWindow().getDecorView()).contains("Sun Dec 06, 2026"));
        assertTrue(card.findViewById(R.id.listenButton).isEnabled());
    }

    @Test
    public void theSermonListReportsItsFilterPanelOpen() {
        // A fresh sermons tab reports its filter panel open before anything is tapped.
        assertTrue(((SermonsSermonActivity) sermonsTab()).isOpen());
    }

    @Test
    public void yearAndSpeakerListOnlyThatYearsAndThatSpeakersSermons() {
        Activity list = sermonsTab();
        list.findViewById(R.id.sermons_sermon_filter_panel_button_year).performClick();
        // The year button fills the year list on this same activity; settling gives it time to
        // load before it is read.
        AppHost.settle(1500);
        ListView years = (ListView) list.findViewById(R.id.sermons_year_listview);
        // Years come newest first, one line each.
        assertEquals("2026\n2025\n", texts(years));
        tapRow(years, "2025");
        Activity year = AppHost.follow(list);
        assertTrue(year instanceof SermonYearActivity);
        String shown = texts(year.findViewById(R.id.sermons_speaker_by_author_listview_year));
        assertTrue(shown, shown.contains("Blessed are the poor in spirit") && shown.contains("Salt and light"));
        assertFalse(shown, shown.contains("The light has come"));

        // The speaker filter is opened on the same list activity, without reopening the tab.
        list.findViewById(R.id.sermons_sermon_filter_panel_button_speaker).performClick();
        AppHost.settle(1500);
        ListView speakers = (ListView) list.findViewById(R.id.sermons_speaker_listview);
        assertEquals("Pastor Ruth Adams\nDavid Lin\nGrace Kim\n", texts(speakers));
        tapRow(speakers, "Grace Kim");
        Activity speaker = AppHost.follow(list);
        assertTrue(speaker instanceof SermonSpeakerActivity);
        shown = texts(speaker.findViewById(R.id.sermons_speaker_by_author_listview));
        assertTrue(shown, shown.contains("Salt and light"));
        assertFalse(shown, shown.contains("Blessed are the poor in spirit"));
    }

    @Test
    public void aSeriesOpensAsAnAlbumInThePlayer() {
        Activity series = AppHost.openTab((TabActivity) AppHost.openMenuItem(ItemType.SERMONS), "series");
        ListView list = (ListView) series.findViewById(R.id.sermons_series_listview);
        assertTrue(texts(list), texts(list).contains("Hope for the Holidays") && texts(list).contains("Sermon on the Mount"));
        tapRow(list, "Sermon on the Mount");
        Activity player = AppHost.follow(series);
        assertTrue(player instanceof MainActivity);
        // The series becomes the player's album, and Sermon on the Mount holds two sermons.
        AlbumRecord album = ((MainActivity) player).album;
        assertEquals(2, album.tracks.size());
        String tracks = texts(AppHost.openTab((TabActivity) player, "tab1").getWindow().getDecorView());
        assertTrue(tracks, tracks.contains("Blessed are the poor in spirit") && tracks.contains("Salt and light"));
    }

    @Test
    public void aKeywordListsTheSermonsTaggedWithIt() {
        TabActivity tabs = (TabActivity) AppHost.openMenuItem(ItemType.SERMONS);
        Activity list = AppHost.openTab(tabs, "sermons");
        // The tool button on the tab host is visible while the sermons tab is open, and tapping it
        // starts the keyword list.
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.btn_tool).getVisibility());
        Activity keywords = AppHost.tap(tabs, R.id.btn_tool);
        ListView tags = (ListView) keywords.findViewById(R.id.sermons_keywords_listview);
        assertTrue(texts(tags), texts(tags).contains("Hope") && texts(tags).contains("Advent"));
        tapRow(tags, "Hope");
        Activity tagged = AppHost.follow(keywords);
        String shown = texts(tagged.findViewById(R.id.sermons_speaker_by_author_listview));
        assertTrue(shown, shown.contains("The light has come") && shown.contains("Salt and light"));
        assertFalse(shown, shown.contains("Room at the table") || shown.contains("Blessed are the poor in spirit"));
    }

    @Test
    public void theCampusFilterKeepsOnlyThatCampusAndAllCampusSermons() {
        TabActivity tabs = (TabActivity) AppHost.openMenuItem(ItemType.SERMONS);
        AppHost.openTab(tabs, "sermons");
        // The copy button on the tab host opens the filter screen, which AppHost.tap returns.
        Activity filter = AppHost.tap(tabs, R.id.btn_copy);
        filter.findViewById(R.id.campusSelector).performClick();
        AppHost.settle(300);
        // The campus choice is a list dialog: the Hillcrest row is tapped, then confirmed with the
        // positive button.
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        ListView campuses = choose.getListView();
        tapRow(campuses, "Hillcrest");
        choose.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.settle(300);
        filter.findViewById(R.id.ok).performClick();
        // OK closes the filter screen, so the choice has to outlive it, since the lists opened
        // next are built anew.
        assertTrue(filter.isFinishing());

        // A newly opened sermons tab already applies the Hillcrest choice, so Room at the table no
        // longer shows.
        Activity list = sermonsTab();
        String shown = texts(list.findViewById(R.id.sermons_sermon_listview));
        assertTrue(shown, shown.contains("The light has come") && shown.contains("Salt and light"));
        assertFalse(shown, shown.contains("Room at the table"));

        // The series list is filtered too: both series still show, but Hope for the Holidays keeps
        // only one track, The light has come.
        Activity series = AppHost.openTab((TabActivity) AppHost.openMenuItem(ItemType.SERMONS), "series");
        ListView rows = (ListView) series.findViewById(R.id.sermons_series_listview);
        assertTrue(texts(rows), texts(rows).contains("Hope for the Holidays") && texts(rows).contains("Sermon on the Mount"));
        tapRow(rows, "Hope for the Holidays");
        AlbumRecord album = ((MainActivity) AppHost.follow(series)).album;
        assertEquals(1, album.tracks.size());
        assertEquals("The light has come", album.tracks.get(0).title);
    }
}
