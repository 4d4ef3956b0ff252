/*
 * Robolectric tests of the music wall and the player it opens. They run on a tall w360dp-h1400dp
 * screen so every row fits and is laid out as a child, which is all that titles() can read.
 * Tapping a row starts a tab-based player activity, and the tests inspect its current track or
 * album and the app-wide player state.
 */
package com.melvavik.demo.music;

import android.app.Activity;
import android.app.TabActivity;
import android.view.View;
import android.widget.ListView;

import com.melvavik.demo.R;
import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.host.AppHost;
import com.melvavik.demo.host.TestServer;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.player.MainActivity;
import com.melvavik.demo.player.Playback;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.melvavik.demo.player.Playback.tapRow;
import static com.melvavik.demo.player.Playback.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class MusicTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Test
    public void theWallListsTheSongsAndTheChosenOnePlays() {
        // Installs the mp3 decoder before the wall opens, ahead of the playback this test checks.
        Playback.installMp3Decoder();
        Activity wall = AppHost.openMenuItem(ItemType.MUSIC);
        ListView list = (ListView) wall.findViewById(R.id.music_list);
        assertEquals("Amazing Grace\nSilent Night\nO Come All Ye Faithful\n", titles(list));
        tapRow(list, "Silent Night");
        TabActivity player = (TabActivity) AppHost.follow(wall);
        // The player hides its tab strip, so tabs are reached only through AppHost.openTab.
        assertEquals(View.GONE, player.getTabHost().getTabWidget().getVisibility());
        Activity playlist = AppHost.openTab(player, "tab1");
        String shown = texts(playlist.findViewById(R.id.mainplaylist));
        assertTrue(shown, shown.contains("Silent Night"));
        assertEquals("Silent Night", ((MainActivity) player).track.title);
        // The app-wide player reports it is active after the tap.
        assertTrue(shown, MidrangeApp.from(wall).getPlayer().isActive());
    }

    @Test
    public void aFolderOpensItsSongsAsAnAlbum() {
        Activity wall = AppHost.openMenuItem(ItemType.MUSIC);
        wall.findViewById(R.id.music_panel_button_album).performClick();
        // Waits 1500 ms so the list can reload with the folders.
        AppHost.settle(1500);
        ListView list = (ListView) wall.findViewById(R.id.music_list);
        assertEquals("Christmas choir\nAmazing Grace\n", titles(list));
        tapRow(list, "Christmas choir");
        MainActivity player = (MainActivity) AppHost.follow(wall);
        // The folder opens as an album of two tracks.
        assertEquals(2, player.album.tracks.size());
        assertEquals("O Come All Ye Faithful", player.album.tracks.get(0).title);
    }

    /**
     * Joins the title texts of the laid-out rows only, so rows that were never created are left
     * out.
     */
    private static String titles(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.append(texts(list.getChildAt(i).findViewById(R.id.sermons_list_panel_title)));
        }
        return out.toString();
    }
}
