/*
 * Exercises the sermons module's audio player end to end. Each case opens one series in the tabbed
 * player and picks its first sermon. It then drives the playlist tab's buttons, touch gestures,
 * popup menus and the downloads and bookmarks tabs. Playback runs through MediaPlaybackManager
 * with an ExoPlayer inside, playing the server's silent MP3 files through the decoder that
 * Playback installs. The listener added in setup logs play and finished events in order. Cases
 * assert on that log, the track name shown, toasts, the engine's state and the provider's download
 * rows. Work runs on loopers and background tasks, so steps are followed by AppHost.settle or
 * bounded waits through until.
 */
package com.melvavik.demo.player;

import android.app.Activity;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.host.AppHost;
import com.melvavik.demo.host.TestServer;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.player.adapters.DownloadsElemView;
import com.melvavik.demo.widgets.VerticalSeekBar;
import com.google.android.exoplayer2.SimpleExoPlayer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import su.calvarel.player.MediaPlaybackManager;

import static com.melvavik.demo.player.Playback.tapRow;
import static com.melvavik.demo.player.Playback.texts;
import static com.melvavik.demo.player.Playback.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A 1400dp-tall screen keeps more list rows laid out as child views, which tapRow and getChildAt
 * look through.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class PlayerTest {

    /**
     * The series' tab host. The downloads, bookmarks and other tabs are opened from it by tag.
     */
    private TabActivity player;
    /**
     * The playlist tab (tab1), which holds the sermon card and all the player buttons looked up by
     * id.
     */
    private Activity playlist;
    /**
     * Play and finished events in arrival order, such as "play 0 Salt and light". JUnit creates a
     * new test instance for each case, so the list starts empty every time.
     */
    private final List<String> events = new ArrayList<>();

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the class; the series list, sermon rows and MP3 files all come from
        // this server.
        TestServer.start();
    }

    /** Opens the series "Sermon on the Mount" in the player, on the card of its first sermon. */
    @Before
    public void trackCard() {
        // Each case starts a new app, as a new process would; the downloads adapter's static row
        // list would still hold the last case's rows.
        ReflectionHelpers.setStaticField(DownloadsElemView.class, "downloads", new ArrayList<>());
        // Must run before the sermons menu opens, because the screens below read player tables
        // whose URIs depend on the provider's authority.
        Playback.startPlayerProvider();
        // Installed before any track is prepared, so the player finds an MP3 decoder when
        // listening starts.
        Playback.installMp3Decoder();
        Activity series = AppHost.openTab((TabActivity) AppHost.openMenuItem(ItemType.SERMONS), "series");
        tapRow((ListView) series.findViewById(R.id.sermons_series_listview), "Sermon on the Mount");
        // Tapping the series row starts the player through an intent, and follow returns the
        // activity that was started.
        player = (TabActivity) AppHost.follow(series);
        playlist = AppHost.openTab(player, "tab1");
        tapRow((ListView) playlist.findViewById(R.id.albomItemsView), "Blessed are the poor in spirit");
        // Lets the sermon card fill in before the listener is added and the first case step runs.
        AppHost.settle(300);
        // onPlay tags each event with the track name on screen at that moment, which lets cases
        // tell which sermon started playing.
        MidrangeApp.from(playlist).getPlayer().addListener(new MediaPlaybackManager.PlaybackListener() {
            public void onError(Throwable t) {
                events.add("error " + t);
            }

            public void onFinished() {
                events.add("finished");
            }

            public void onPlay() {
                events.add("play " + track());
            }

            // Pauses are not logged, so the event list holds only starts, ends and errors.
            public void onPaused() {
            }
        });
    }

    /**
     * The name exactly as the card shows it, leading "0 " included, which is why the expected
     * names carry that prefix.
     */
    private String track() {
        return ((TextView) playlist.findViewById(R.id.trackNameView)).getText().toString();
    }

    /**
     * Fails at once on a disabled button, where performClick would silently do nothing. The settle
     * lets the work posted by the click run.
     */
    private void tap(int id) {
        assertTrue(playlist.findViewById(id).isEnabled());
        playlist.findViewById(id).performClick();
        AppHost.settle(300);
    }

    /** A short press, as on the fast-forward and rewind buttons. */
    private void press(int id) {
        View button = playlist.findViewById(id);
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // DOWN and UP are 50 ms apart, far under the 500 ms hold that starts a seek. The button
        // therefore acts on a click, and the skip buttons move one track.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        AppHost.settle(300);
    }

    @Test
    public void listeningPlaysTheSermonAndTheQueueMovesOn() {
        tap(R.id.listenButton);
        // Up to 10 seconds for the first sermon to start.
        assertTrue(events.toString(), until(() -> events.contains("play 0 Blessed are the poor in spirit"), 10));
        MediaPlaybackManager engine = MidrangeApp.from(playlist).getPlayer();
        // The first tap pauses, leaving the engine loaded, with a toast. The second tap resumes,
        // after which isLoaded is false and isActive is true.
        tap(R.id.playLButton);
        assertTrue(engine.isLoaded());
        assertEquals("Playing paused", ShadowToast.getTextOfLatestToast());
        tap(R.id.playLButton);
        assertFalse(engine.isLoaded());
        assertTrue(engine.isActive());

        // The first sermon plays to its end (its file, sermon-3-25s.mp3, is named for 25 s), and
        // the queue moves on; 30 seconds covers that.
        assertTrue(events.toString(), until(() -> events.contains("play 0 Salt and light"), 30));
        // finished must sit directly before the second play event. This shows the move came from
        // the track ending, not from an error or a skip.
        assertEquals(events.toString(), events.indexOf("play 0 Salt and light") - 1, events.indexOf("finished"));
        press(R.id.bwButton);
        assertEquals("0 Blessed are the poor in spirit", track());
        press(R.id.ffButton);
        assertEquals("0 Salt and light", track());
        // Waits for a later finished event, when the last sermon ends. The name stays on that
        // sermon, so the queue does not wrap back to the first.
        assertTrue(events.toString(), until(() -> events.lastIndexOf("finished") > 2, 30));
        assertEquals("0 Salt and light", track());
    }

    @Test
    public void theBackButtonMovesThePlaybackBackThirtySeconds() {
        tap(R.id.listenButton);
        MediaPlaybackManager engine = MidrangeApp.from(playlist).getPlayer();
        // From just past 3 s, the 30-second step back must land inside the first second, not below
        // the start and not left in place.
        assertTrue(until(() -> engine.getPosition() > 3000, 10));
        playlist.findViewById(R.id.secButton).performClick();
        assertTrue(String.valueOf(engine.getPosition()), engine.getPosition() < 1000);
    }

    @Test
    public void aNewSermonOrASkipAfterAPausePlaysTheNewTrackAndPlayResumesAPause() {
        tap(R.id.listenButton);
        MediaPlaybackManager engine = MidrangeApp.from(playlist).getPlayer();
        // Reads the engine's private ExoPlayer field, so the loaded file can be checked directly
        // rather than through the name on screen.
        SimpleExoPlayer exo = ReflectionHelpers.getField(engine, "player");
        assertTrue(until(() -> engine.getPosition() > 1000, 10));
        tap(R.id.playLButton);
        // Leaves the paused card for the sermon list. A different sermon picked there and listened
        // to must replace the paused one.
        playlist.onBackPressed();
        playlist.onBackPressed();
        AppHost.settle(300);
        tapRow((ListView) playlist.findViewById(R.id.albomItemsView), "Salt and light");
        AppHost.settle(300);
        tap(R.id.listenButton);
        // The file name shows the player switched to the newly chosen sermon instead of resuming
        // the paused one.
        assertEquals("sermon-4-15s.mp3", exo.getCurrentMediaItem().playbackProperties.uri.getLastPathSegment());

        assertTrue(until(() -> engine.getPosition() > 1000, 10));
        tap(R.id.playLButton);
        // A skip back while paused must load the previous sermon's file, not only change the name
        // shown.
        press(R.id.bwButton);
        assertEquals("0 Blessed are the poor in spirit", track());
        assertEquals("sermon-3-25s.mp3", exo.getCurrentMediaItem().playbackProperties.uri.getLastPathSegment());

        assertTrue(until(() -> engine.getPosition() > 1000, 10));
        tap(R.id.playLButton);
        // Play after pause resumes from the paused point, not from 0. Using >= allows playback to
        // have moved on a little.
        long paused = engine.getPosition();
        playlist.findViewById(R.id.playLButton).performClick();
        assertTrue(engine.getPosition() >= paused);
    }

    @Test
    public void movingOffALongPressedSkipButtonStopsItsSeek() throws InterruptedException {
        // A long press on fast-forward starts a repeating seek on an AsyncTask thread. Sliding the
        // finger off the button to (31, 41) must end that seek.
        tap(R.id.listenButton);
        View button = playlist.findViewById(R.id.ffButton);
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The seek starts once the button is held for 500 ms.
        Thread.sleep(800);
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 800, MotionEvent.ACTION_MOVE, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 850, MotionEvent.ACTION_MOVE, 31, 41, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 900, MotionEvent.ACTION_UP, 31, 41, 0));
        Thread.sleep(500);
        // No active thread left in the AsyncTask pool means the seek task stopped once the finger
        // left the button.
        assertEquals(0, ((java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount());
        AppHost.settle(300);

        // A later long press elsewhere on a button, held still, seeks and keeps the track.
        String before = track();
        button = playlist.findViewById(R.id.bwButton);
        now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 60, 1, 0));
        Thread.sleep(800);
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 800, MotionEvent.ACTION_MOVE, 60, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 900, MotionEvent.ACTION_UP, 60, 1, 0));
        AppHost.settle(300);
        // The track is unchanged, so a held press seeks within the sermon, while a short press
        // skips to another.
        assertEquals(before, track());
    }

    @Test
    public void playAfterStopStartsTheSermonAgain() {
        tap(R.id.listenButton);
        assertTrue(events.toString(), until(() -> events.contains("play 0 Blessed are the poor in spirit"), 10));
        // After stop, play starts the sermon afresh, so the toast reads "Playing started" rather
        // than the resume toast.
        tap(R.id.stopButton);
        tap(R.id.playLButton);
        assertEquals("Playing started", ShadowToast.getTextOfLatestToast());
        assertTrue(MidrangeApp.from(playlist).getPlayer().isActive());
    }

    @Test
    public void backAtTheEndOfTheShuffledWalkPlaysTheTrackBeforeTheLast() {
        tap(R.id.listenButton);
        // With shuffle on, fast-forward moves along a shuffled order. A skip back after the second
        // step must return to the track that walk visited before, not to a new random one.
        tap(R.id.shuffleButton);
        press(R.id.ffButton);
        String first = track();
        press(R.id.ffButton);
        press(R.id.bwButton);
        assertEquals(first, track());
    }

    @Test
    public void downloadsAndBookmarksAreStoredAndListed() {
        // This only adds a row to the downloads list; the transfer starts from the icon in the
        // downloads tab.
        tap(R.id.downloadButton);
        assertEquals("Download added", ShadowToast.getTextOfLatestToast());
        Activity downloads = AppHost.openTab(player, "tab2");
        ListView list = (ListView) downloads.findViewById(R.id.downloadsElemView);
        assertTrue(texts(list), texts(list).contains("Blessed are the poor in spirit"));
        // The row's icon starts the download here. Once the download is complete, the same icon
        // plays the file (see below).
        list.getChildAt(0).findViewById(R.id.downloadImageView).performClick();
        assertEquals("Download started", ShadowToast.getTextOfLatestToast());
        assertTrue(until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Download complete"), 20));
        // Joins the download rows to their sermon rows through Sermon_ID. State 100 marks a
        // finished download, and 0 a paused one in the failing-connection case.
        android.database.Cursor stored = downloads.getContentResolver().query(com.melvavik.demo.player.providers.Downloads.Download.CONTENT_URI,
                new String[]{"State"}, "Sermon_ID=Sermons._id", null, null);
        assertTrue(stored.moveToFirst());
        assertEquals(100, stored.getInt(0));
        stored.close();

        // The completed download, whose sermon row has no image link, plays before the player
        // was ever opened.
        list.getChildAt(0).findViewById(R.id.downloadImageView).performClick();
        // Playing the completed file moves the engine past one second within 10 seconds.
        assertTrue(until(() -> MidrangeApp.from(playlist).getPlayer().getPosition() > 1000, 10));
        AppHost.settle(300);
        // Bookmarks the sermon now playing; the bookmarks tab (tab4) must then list it.
        tap(R.id.bookmarkButton);
        assertEquals("Bookmark added", ShadowToast.getTextOfLatestToast());
        Activity bookmarks = AppHost.openTab(player, "tab4");
        list = (ListView) bookmarks.findViewById(R.id.listView1);
        assertTrue(texts(list), texts(list).contains("Blessed are the poor in spirit"));
    }

    @Test
    public void downloadingASermonAgainKeepsTheOtherDownloadsAsTheyWere() {
        // The first sermon is downloaded twice: once here and again as the loop's last title. The
        // list must still show the other sermon, so re-adding one row leaves other rows in place.
        tap(R.id.downloadButton);
        for (String title : new String[]{"Salt and light", "Blessed are the poor in spirit"}) {
            playlist.onBackPressed();
            AppHost.settle(300);
            tapRow((ListView) playlist.findViewById(R.id.albomItemsView), title);
            AppHost.settle(300);
            tap(R.id.downloadButton);
        }
        Activity downloads = AppHost.openTab(player, "tab2");
        String listed = texts(downloads.findViewById(R.id.downloadsElemView));
        assertTrue(listed, listed.contains("Blessed are the poor in spirit") && listed.contains("Salt and light"));
    }

    @Test
    public void deletingADownloadLeavesTheRunningDownloadOfALaterRowWithItsOwnRow() {
        tap(R.id.downloadButton);
        playlist.onBackPressed();
        AppHost.settle(300);
        tapRow((ListView) playlist.findViewById(R.id.albomItemsView), "Salt and light");
        AppHost.settle(300);
        tap(R.id.downloadButton);
        // The player stays open in the first tab, where a completed download plays.
        tap(R.id.listenButton);
        Activity downloads = AppHost.openTab(player, "tab2");
        ListView list = (ListView) downloads.findViewById(R.id.downloadsElemView);
        // The second row's download runs only once the first row is deleted.
        PausedExecutorService background = new PausedExecutorService();
        // AsyncTasks started while this override is set queue on the paused executor until runAll.
        // The finally block restores the default executor, so later cases run tasks normally.
        ShadowPausedAsyncTask.overrideExecutor(background);
        try {
            list.getChildAt(1).findViewById(R.id.downloadImageView).performClick();
            // A swipe from x 10 to x 200 across the first row opens its popup menu. choose(0) then
            // leads to a dialog whose positive button deletes that row.
            int y = list.getChildAt(0).getTop() + 5;
            long t = SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, y, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, y, 0));
            choose(0);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppHost.settle(300);
            // The queued download of the later row runs only now, after the delete, and must still
            // write to its own row.
            background.runAll();
        } finally {
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
        AppHost.settle(300);
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Download complete"));
        android.database.Cursor stored = downloads.getContentResolver().query(com.melvavik.demo.player.providers.Downloads.Download.CONTENT_URI,
                new String[]{"Sermons.Title", "State"}, "Sermon_ID=Sermons._id", null, null);
        // Exactly one row remains: the later sermon, at state 100.
        assertEquals(1, stored.getCount());
        assertTrue(stored.moveToFirst());
        assertEquals("Salt and light", stored.getString(0));
        assertEquals(100, stored.getInt(1));
        stored.close();

        // The completed row plays, from its start, in the open player.
        list.getChildAt(0).findViewById(R.id.downloadImageView).performClick();
        // A position under one second shows the completed file plays from its beginning.
        assertTrue(MidrangeApp.from(playlist).getPlayer().getPosition() < 1000);
    }

    /** Taps the item at that place in the popup menu the last tap opened. */
    private void choose(int index) {
        // The items are the popup's touchable views in layout order, so the index depends on the
        // menu's order of entries.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().getTouchables().get(index).performClick();
        AppHost.settle(300);
    }

    @Test
    public void speedVolumeShareStatsAndSleepActOnThePlayback() throws Exception {
        tap(R.id.listenButton);
        MediaPlaybackManager engine = MidrangeApp.from(playlist).getPlayer();
        assertTrue(until(() -> engine.getPosition() > 2000, 10));
        // Same private ExoPlayer field as ReflectionHelpers reads in other cases, read here
        // through plain reflection.
        java.lang.reflect.Field field = MediaPlaybackManager.class.getDeclaredField("player");
        field.setAccessible(true);
        SimpleExoPlayer exo = (SimpleExoPlayer) field.get(engine);

        tap(R.id.speedButton);
        // The third speed item sets 2x; the player's playback parameters must show exactly 2.
        choose(2);
        assertEquals(2f, exo.getPlaybackParameters().speed, 0f);
        ((VerticalSeekBar) playlist.findViewById(R.id.volumeBar)).setProgress(50);
        // The bar's progress maps to the player volume as a fraction: 50 gives 0.5f.
        assertEquals(0.5f, exo.getVolume(), 0f);

        tap(R.id.shareButton);
        // The third share item starts a chooser. The mail intent is wrapped inside it as
        // EXTRA_INTENT, and its text must name the sermon.
        choose(2);
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Blessed are the poor in spirit"));

        // Two more seconds of play before pausing. The "Full Time" preference must then count at
        // least 2000 ms of listening.
        AppHost.settle(2000);
        tap(R.id.playLButton);
        long listened = PreferenceManager.getDefaultSharedPreferences(playlist).getLong("Full Time", 0);
        assertTrue(String.valueOf(listened), listened >= 2000);
        // Switching to tab3 and back keeps the pause, and the next play tap resumes: the engine is
        // active and no longer in the paused, loaded state.
        AppHost.openTab(player, "tab3");
        AppHost.openTab(player, "tab1");
        tap(R.id.playLButton);
        assertTrue(engine.isActive() && !engine.isLoaded());

        tap(R.id.sleepButton);
        // The second sleep item sets 15 minutes, and the box stays checked while a timer is set.
        // Item 0 clears it again.
        choose(1);
        assertTrue(((CheckBox) playlist.findViewById(R.id.sleepButton)).isChecked());
        assertEquals("15 min selected", ShadowToast.getTextOfLatestToast());
        tap(R.id.sleepButton);
        choose(0);
        assertFalse(((CheckBox) playlist.findViewById(R.id.sleepButton)).isChecked());

        // The shuffle button is a CheckBox, so its checked state shows that shuffle is on.
        tap(R.id.shuffleButton);
        assertTrue(((CheckBox) playlist.findViewById(R.id.shuffleButton)).isChecked());
    }

    @Test
    public void endOfSermonStopsAtItsEndAndASleepTimeLeavesPlaybackRunning() {
        tap(R.id.listenButton);
        MediaPlaybackManager engine = MidrangeApp.from(playlist).getPlayer();
        assertTrue(until(() -> engine.getPosition() > 1000, 10));
        tap(R.id.sleepButton);
        // Lets the sleep popup appear before an item is picked from it.
        AppHost.settle(1000);
        // The sixth item ends playback at the end of the current sermon: finished arrives, the
        // next sermon never starts and the engine goes inactive.
        choose(5);
        assertTrue(events.toString(), until(() -> events.contains("finished"), 40));
        AppHost.settle(2000);
        assertFalse(events.toString(), events.contains("play 0 Salt and light"));
        assertFalse(engine.isActive());

        // A new listen with a 30-minute timer must keep playing: the position advances at least 2
        // s past its value at the time of the choice.
        playlist.onBackPressed();
        AppHost.settle(300);
        tap(R.id.listenButton);
        tap(R.id.sleepButton);
        AppHost.settle(1000);
        choose(2);
        assertEquals("30 min selected", ShadowToast.getTextOfLatestToast());
        long at = engine.getPosition();
        assertTrue(String.valueOf(at), until(() -> engine.getPosition() > at + 2000, 10));
    }

    @Test
    public void theAppEndingReleasesThePlayerWithItsPlaybackThread() throws Exception {
        tap(R.id.listenButton);
        SimpleExoPlayer exo = ReflectionHelpers.getField(MidrangeApp.from(playlist).getPlayer(), "player");
        // ExoPlayer's playback thread. onTerminate must release the player, so this thread ends
        // within the 5-second join.
        Thread playback = exo.getPlaybackLooper().getThread();
        playlist.getApplication().onTerminate();
        playback.join(5000);
        assertFalse(playback.isAlive());
    }

    @Test
    public void theMiniPlayerStripShowsWhilePlayingAndAFlingOpensThePlayer() {
        tap(R.id.listenButton);
        assertTrue(until(() -> MidrangeApp.from(playlist).getPlayer().getPosition() > 1000, 10));
        Activity list = AppHost.openTab((TabActivity) AppHost.openMenuItem(ItemType.SERMONS), "sermons");
        // The strip is the parent view of label_button.
        View strip = (View) list.findViewById(R.id.label_button).getParent();
        assertEquals(View.VISIBLE, strip.getVisibility());
        long t = SystemClock.uptimeMillis();
        // DOWN at x 10, three moves of 100 px each 10 ms apart, then UP at x 410 after 40 ms: a
        // fast rightward fling. It opens MainActivity with the extra fling=1.
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int i = 1; i <= 3; i++) {
            strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 10 + 100 * i, 10, 0));
        }
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 410, 10, 0));
        Activity again = AppHost.follow(list);
        assertTrue(again instanceof MainActivity);
        assertEquals(1, again.getIntent().getIntExtra("fling", 0));
    }

    @Test
    public void aDownloadWhoseConnectionFailsIsPausedInsteadOfComplete() {
        tap(R.id.downloadButton);
        android.content.ContentValues link = new android.content.ContentValues();
        // Nothing listens on port 1 of localhost, so the connection fails. The update passes no
        // selection, so it targets every sermon row the provider matches.
        link.put("Audio_link", "https://localhost:1/files/sermon-1-30s.mp3");
        playlist.getContentResolver().update(com.melvavik.demo.player.providers.Sermons.Sermon.CONTENT_URI, link, null, null);
        Activity downloads = AppHost.openTab(player, "tab2");
        ((ListView) downloads.findViewById(R.id.downloadsElemView)).getChildAt(0).findViewById(R.id.downloadImageView).performClick();
        // Waits for the toast to change away from "Download started". The new toast must say
        // paused, and the row keeps state 0 rather than 100.
        assertTrue(until(() -> !"Download started".equals(ShadowToast.getTextOfLatestToast()), 20));
        assertEquals("Download paused", ShadowToast.getTextOfLatestToast());
        android.database.Cursor stored = downloads.getContentResolver().query(com.melvavik.demo.player.providers.Downloads.Download.CONTENT_URI,
                new String[]{"State"}, "Sermon_ID=Sermons._id", null, null);
        assertTrue(stored.moveToFirst());
        assertEquals(0, stored.getInt(0));
        stored.close();
    }
}
