/*
 * Checks the video path from the sermons list. A sermon with a video opens its card, and the watch
 * button starts VideoActivity with the stream's URL. Playback then advances while a wake lock is
 * held, and the activity finishes itself and releases the lock once the stream ends.
 */
package com.melvavik.demo.player;

import android.app.Activity;
import android.app.TabActivity;
import android.widget.ListView;

import com.melvavik.demo.R;
import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.host.AppHost;
import com.melvavik.demo.host.TestServer;
import com.melvavik.demo.models.configuration.ItemType;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPowerManager;

import su.calvarel.player.MediaPlaybackManager;

import static com.melvavik.demo.player.Playback.tapRow;
import static com.melvavik.demo.player.Playback.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class VideoTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Test
    public void watchOpensTheFullScreenPlayerWhichPlaysTheStreamAndKeepsTheScreenOn() {
        // Playing the stream needs the MP3 decoder that Robolectric lacks; Playback installs it.
        Playback.installMp3Decoder();
        Activity list = AppHost.openTab((TabActivity) AppHost.openMenuItem(ItemType.SERMONS), "sermons");
        tapRow((ListView) list.findViewById(R.id.sermons_sermon_listview), "The light has come");
        // Tapping the sermon row starts the sermon's tab host, which follow returns; tab1 holds
        // the card with the watch button.
        Activity card = AppHost.openTab((TabActivity) AppHost.follow(list), "tab1");
        assertTrue(card.findViewById(R.id.watchButton).isEnabled());
        card.findViewById(R.id.watchButton).performClick();
        Activity video = AppHost.follow(card);
        assertTrue(video instanceof VideoActivity);
        assertTrue(video.getIntent().getStringExtra("ARG_URL").endsWith("files/sermon-1-video-30s.m3u8"));
        MediaPlaybackManager engine = MidrangeApp.from(video).getPlayer();
        // Up to 15 seconds for playback to pass one second; the wake lock is checked only once the
        // video is actually playing.
        assertTrue(until(() -> engine.getPosition() > 1000, 15));
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // The stream file is named for 30 s. Up to 40 seconds is allowed for the activity to
        // finish at its end, and the lock must be released by then.
        assertTrue(until(video::isFinishing, 40));
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
