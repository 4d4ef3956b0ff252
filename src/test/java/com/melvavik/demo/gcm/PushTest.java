/*
 * Tests the push path against the test server: registration sends the device's token and default
 * settings, the account screen's switches change what the server stores, and incoming messages of
 * each type produce a notification or an in-app dialog, toast or browser intent. stored reads the
 * server's record for this device over HTTPS, and receive hands a message to GcmMessageManager and
 * returns what reached the tray. menuInTheBackground leaves a guest menu with its screens paused
 * and stopped, and open replays a notification tap by starting the activity its saved intent
 * names. The last test expects no notification for a message that arrives while a screen is in
 * front.
 */
package com.melvavik.demo.gcm;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.melvavik.demo.R;
import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.host.AppHost;
import com.melvavik.demo.host.Screens;
import com.melvavik.demo.host.TestServer;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.modules.event.EventActivity;
import com.melvavik.demo.modules.menu.BaseMenuActivity;
import com.melvavik.demo.utils.dialogs.C2dmDialog;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /** The value the server holds for this device's push setting, or null. */
    private static String stored(String key) {
        // The server's push settings for this device are looked up by the app's device token.
        try (InputStream in = new URL("https://localhost:8443/registration/pushSettings?device_token="
                + MidrangeApp.getInstance().getDeviceToken()).openStream()) {
            // Passing null as the default to optString makes a missing key read as null.
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).optString(key, null);
        } catch (Exception e) {
            // Any failure, such as no record yet, also reads as null, so the polling callers keep
            // waiting instead of throwing.
            return null;
        }
    }

    /** Hands a message to the app's listener service as the host does; returns the notification in the tray. */
    private static Notification receive(String... extras) {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "000000000000");
        // Extras come as key, value pairs: ("type", "short", "body", text) sets type=short and
        // body=text. An odd count throws ArrayIndexOutOfBoundsException on extras[i + 1].
        for (int i = 0; i < extras.length; i += 2) {
            message.putExtra(extras[i], extras[i + 1]);
        }
        NotificationManager tray = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing the tray first means any notification read back comes from this message.
        tray.cancelAll();
        // Runs onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(GcmMessageManager.class, message).create().startCommand(0, 1);
        AppHost.settle(200);
        // Null when the message left nothing in the tray under NOTIFICATION_ID_BASE, which the
        // tests expect for config messages and for messages that arrive while a screen is in
        // front.
        return shadowOf(tray).getNotification(GcmMessageManager.NOTIFICATION_ID_BASE);
    }

    /** The guest's menu, left in the background (the user went home). */
    private static Activity menuInTheBackground() {
        // A fresh process: no receivers of earlier tests' screens.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // Entering as a guest from the launch screen gives the menu.
        Activity menu = AppHost.tap(Screens.launch(), R.id.use_as_guest);
        // Home: every screen leaves the front, finished ones too (the host harness leaves those resumed).
        for (Activity screen : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            // Each resumed activity's controller comes from its shadow and is driven through
            // pause, then stop.
            ReflectionHelpers.<ActivityController<?>>getField(shadowOf(screen), "controller").pause().stop();
        }
        return menu;
    }

    /** Taps the notification: the screen it names opens as Android opens it. */
    private static Activity open(Notification notification) {
        // getSavedIntent gives the intent inside the PendingIntent, and its component names the
        // activity to start.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        try {
            // The class is resolved by name, so any activity type can be started with the saved
            // intent as its launch intent.
            return AppHost.start(Class.forName(tap.getComponent().getClassName()).asSubclass(Activity.class), tap);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void registrationSendsThePlayServicesTokenAndTheAccountSwitchesChangeWhatTheServerHolds() throws Exception {
        BaseMenuActivity menu = (BaseMenuActivity) AppHost.tap(Screens.launch(), R.id.use_as_guest);
        // The host tells the app its token changed; the app registers again, now with its device token.
        menu.startService(new Intent("com.google.android.gms.iid.InstanceID").setClass(menu, MyInstanceIDListenerService.class));
        AppHost.follow(menu);
        // Registration runs asynchronously, so the server is polled until a token appears.
        Screens.until(() -> stored("push_token") != null);
        // Fetches the token the app registered with, using the same sender and scope.
        String token = com.google.android.gms.iid.InstanceID.getInstance(menu).getToken("000000000000", "GCM", null);
        assertEquals(token, stored("push_token"));
        // Registration stores the default settings: events On and prayers Imidiatly.
        assertEquals("On", stored("push[events]"));
        assertEquals("Imidiatly", stored("push[prayers]"));

        menu.onMenuItemSelected(SettingsManger.getInstance().getGeneralSettings().getMenu().getItem(ItemType.ACCOUNT));
        Activity account = AppHost.follow(menu);
        ExpandableListView list = (ExpandableListView) account.findViewById(android.R.id.list);
        ExpandableListAdapter rows = list.getExpandableListAdapter();
        // Searches every group for the child whose text starts with Events notifications. Its
        // group is expanded first so that the child has a flat list position to click.
        for (int g = 0; g < rows.getGroupCount(); g++) {
            for (int c = 0; c < rows.getChildrenCount(g); c++) {
                if (rows.getChild(g, c).toString().startsWith("Events notifications")) {
                    list.expandGroup(g);
                    list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), rows.getChildId(g, c));
                }
            }
        }
        // The change reaches the server asynchronously, so the server is polled until it shows
        // events Off.
        Screens.until(() -> "Off".equals(stored("push[events]")));
        assertEquals("Off", stored("push[events]"));
        // Only the events setting changed: news is still On and the token is the same.
        assertEquals("On", stored("push[news]"));
        assertEquals(token, stored("push_token"));
    }

    @Test
    public void registrationOnADeviceSetToArabicDigitsReachesTheServer() throws Exception {
        Locale locale = Locale.getDefault();
        // The default locale becomes Arabic (Egypt), which formats numbers with Arabic digits. The
        // finally block restores the old locale for later tests.
        Locale.setDefault(new Locale("ar", "EG"));
        try {
            BaseMenuActivity menu = (BaseMenuActivity) AppHost.tap(Screens.launch(), R.id.use_as_guest);
            menu.startService(new Intent("com.google.android.gms.iid.InstanceID").setClass(menu, MyInstanceIDListenerService.class));
            AppHost.follow(menu);
            Screens.until(() -> stored("push_token") != null);
            // Stored defaults show that registration reached the server under that locale.
            assertEquals("On", stored("push[events]"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void aSectionMessageShowsItsNotificationAndOpeningItOpensTheItem() {
        Activity menu = menuInTheBackground();
        // A section message carries section 2 and item id 3. Below, section 2 turns out to be the
        // Events entry and the item the youth camp.
        Notification notification = receive("type", "section", "section", "2", "id", "3", "body", "Camp sign-up closes Friday");
        // The title is a fixed prefix followed by the c2dm_notification string, and the text is
        // the message body.
        assertEquals("Touching Lives " + menu.getString(R.string.c2dm_notification), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Camp sign-up closes Friday", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Activity opened = open(notification);
        // Opening the notification first shows the body in a C2dmDialog. The item opens only after
        // OK.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Camp sign-up closes Friday", ((TextView) ((C2dmDialog) dialog).getContentView()).getText().toString());
        dialog.findViewById(R.id.ok).performClick();
        // peek leaves the intent in place, so follow can start it next.
        Intent section = shadowOf(opened).peekNextStartedActivity();
        // menuPos indexes the menu items, so the target section can be checked by its title.
        assertEquals("Events", SettingsManger.getInstance().getGeneralSettings().getMenu().getItems().get(section.getIntExtra("menuPos", -1)).getTitle());
        Activity event = AppHost.follow(opened);
        String screen = AppHost.describe(event);
        assertTrue(screen, event instanceof EventActivity && screen.contains("Youth winter camp"));
    }

    @Test
    public void ofTwoMessagesTheTapOnTheSecondOpensTheSecond() {
        menuInTheBackground();
        receive("type", "short", "body", "Service starts at ten");
        // The second receive clears the tray before delivering, and the tap on the second
        // notification must show the second message's body, not the first's.
        open(receive("type", "section", "section", "2", "id", "3", "body", "Camp sign-up closes Friday"));
        assertEquals("Camp sign-up closes Friday", ((TextView) ((C2dmDialog) ShadowDialog.getLatestDialog()).getContentView()).getText().toString());
    }

    @Test
    public void aTapDeliveredToTheMenuAlreadyInFrontShowsTheMessage() {
        Activity menu = menuInTheBackground();
        // Only the tap's saved intent is kept, and nothing is opened yet.
        Intent tap = shadowOf(receive("type", "short", "body", "Service starts at ten").contentIntent).getSavedIntent();
        ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(menu), "controller");
        // Restarting and resuming brings the menu back to the front, as returning to the app does.
        controller.restart().resume();
        // Returning to the front on its own shows no message.
        assertEquals("", Screens.dialog());
        // The tap reaches the menu on top (single top): Android pauses it, hands it the intent, resumes it.
        controller.pause().newIntent(tap).resume();
        assertEquals("Service starts at ten", ((TextView) ((C2dmDialog) ShadowDialog.getLatestDialog()).getContentView()).getText().toString());
    }

    @Test
    public void linkShortAndConfigurationMessagesAndMessagesWhileTheAppIsInFront() {
        menuInTheBackground();
        // A config message leaves no notification.
        assertNull(receive("type", "config", "body", "{\"refresh\":true}"));
        // Tapping a link message shows a dialog, and OK then sends the link to a browser intent.
        Activity opened = open(receive("type", "link", "link", "https://localhost:8443/login", "body", "Read our letter"));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        AppHost.settle(200);
        Intent browser = shadowOf(opened).getNextStartedActivity();
        // Action and URL are joined so that a failure shows both.
        assertEquals(Intent.ACTION_VIEW + " https://localhost:8443/login", browser.getAction() + " " + browser.getDataString());

        // With a screen in front, a message shows there at once and leaves nothing in the tray.
        assertNull(receive("type", "link", "link", "ftp://localhost/letter", "body", "Read our letter"));
        assertEquals("Sorry, link is broken", ShadowToast.getTextOfLatestToast());
        // A short message that arrives while a screen is in front opens its dialog at once, with
        // an OK button.
        assertNull(receive("type", "short", "body", "Service starts at ten"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Service starts at ten", ((TextView) ((C2dmDialog) dialog).getContentView()).getText().toString());
        assertEquals("OK", ((TextView) dialog.findViewById(R.id.ok)).getText().toString());
    }
}
