/*
 * Robolectric tests of the screen behind the LIVE menu item, opened as a guest. Robolectric does
 * not launch activities from startActivity, so each test builds LiveActivity from the intent the
 * menu started. With the server's settings, the single on-air channel starts VideoActivity and the
 * screen finishes. With the item's uri and its settings' uri emptied, the screen lists two rows,
 * an on-air and an upcoming channel. The upcoming row's reminder writes an event and a reminder
 * through the content resolver. The live field lets the @After method cancel the screen's timer
 * between tests.
 */
package com.melvavik.demo.live;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.host.AppHost;
import com.melvavik.demo.host.Screens;
import com.melvavik.demo.host.TestServer;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.modules.live.LiveActivity;
import com.melvavik.demo.modules.menu.BaseMenuActivity;
import com.melvavik.demo.player.VideoActivity;
import com.melvavik.midrange.activities.LauncherActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveTest {

    /** The screen under test, whose countdown clock ticks on a timer thread of its own. */
    private Activity live;

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /** Stops the clock's timer, as the end of the app's process would, so no later test sees its ticks. */
    @After
    public void stopClock() {
        // live is null when a test fails before building the screen; the timer is read through
        // reflection from the field alarmTimer.
        Object clock = live == null ? null : ReflectionHelpers.getField(live, "alarmTimer");
        if (clock != null) {
            ReflectionHelpers.callInstanceMethod(clock, "cancelTimer");
        }
    }

    /** The lone on-air channel of the item's category plays at once. */
    @Test
    public void loneOnAirChannelPlaysAtOnce() {
        BaseMenuActivity menu = (BaseMenuActivity) AppHost.tap(AppHost.start(LauncherActivity.class, null), R.id.use_as_guest);
        menu.onMenuItemSelected(SettingsManger.getInstance().getGeneralSettings().getMenu().getItem(ItemType.LIVE));
        // This builds and sets up the screen from the intent the menu started, then takes that
        // intent off the menu's queue.
        live = Robolectric.buildActivity(LiveActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        // Channels load from the test server, so the video intent appears only later.
        Screens.until(() -> shadowOf(live).peekNextStartedActivity() != null);
        Intent watch = shadowOf(live).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), watch.getComponent().getClassName());
        // The stream URL must end with the file path the test data gives this channel.
        assertTrue(watch.getStringExtra("ARG_URL"), watch.getStringExtra("ARG_URL").endsWith("files/live-1-60s.wav"));
        assertTrue(live.isFinishing());
    }

    /** All channels: one on air (watch), one upcoming with its countdown and a calendar reminder. */
    @Test
    public void onAirAndUpcomingChannelsWatchAndRemind() throws Exception {
        // launch takes a hook that edits the server's settings JSON before the app reads it.
        Activity gate = AppHost.launch(settings -> {
            JSONArray items = settings.getJSONObject("menu").getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                if ("live".equals(items.getJSONObject(i).getString("name"))) {
                    // put returns its JSONObject, so the item and its nested settings both get an
                    // empty uri; an item without settings would throw JSONException here.
                    items.getJSONObject(i).put("uri", "").getJSONObject("settings").put("uri", "");
                }
            }
        });
        BaseMenuActivity menu = (BaseMenuActivity) AppHost.tap(gate, R.id.use_as_guest);
        menu.onMenuItemSelected(SettingsManger.getInstance().getGeneralSettings().getMenu().getItem(ItemType.LIVE));
        live = Robolectric.buildActivity(LiveActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        ViewGroup rows = live.findViewById(R.id.remind_layout);
        // Rows are added after loading; the next assertion also confirms no third row came.
        Screens.until(() -> rows.getChildCount() == 2);
        assertEquals(2, rows.getChildCount());
        View onAir = rows.getChildAt(0), upcoming = rows.getChildAt(1);
        assertEquals("Sunday service", text(onAir, R.id.live_title));
        // An on-air row shows the watch button and hides the remind button, and an upcoming row
        // the reverse, with its countdown shown.
        assertEquals(View.VISIBLE, onAir.findViewById(R.id.on_air_btn).getVisibility());
        assertEquals(View.GONE, onAir.findViewById(R.id.remind_button).getVisibility());
        assertEquals("Youth night", text(upcoming, R.id.live_title));
        assertEquals(View.VISIBLE, upcoming.findViewById(R.id.timer).getVisibility());
        assertEquals(View.GONE, upcoming.findViewById(R.id.on_air_btn).getVisibility());

        onAir.findViewById(R.id.on_air_btn).performClick();
        Intent watch = shadowOf(live).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), watch.getComponent().getClassName());

        upcoming.findViewById(R.id.remind_button).performClick();
        AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
        // Four reminder choices are offered; choice 3 is the one stored below as 30 minutes.
        assertEquals(4, choices.getListView().getAdapter().getCount());
        shadowOf(choices.getListView()).performItemClick(3);
        choices.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.settle(200);
        assertEquals("Reminder saved", ShadowToast.getTextOfLatestToast());
        // The shadow resolver records inserts in order: the event is the first insert and its
        // reminder the second.
        ContentValues event = shadowOf(live.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("Youth night", event.getAsString("title"));
        ContentValues reminder = shadowOf(live.getContentResolver()).getInsertStatements().get(1).getContentValues();
        assertEquals(30, (int) reminder.getAsInteger("minutes"));
    }

    private static String text(View row, int id) {
        // The view under that id must be a TextView, or the cast throws ClassCastException.
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
