/*
 * Robolectric tests of the daily reminder set from the bell on the reading plan and devotional
 * screens, against a test server started once per class. setReminder drives the bell dialog; the
 * alarm is read from ShadowAlarmManager, its PendingIntent is sent to produce the notification,
 * and that notification's intent opens the plan. The devotional test also covers the promo banner
 * going away once tapped, and switching the reminder off.
 */
package com.melvavik.demo.reminder;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TimePicker;

import com.melvavik.demo.R;
import com.melvavik.demo.host.AppHost;
import com.melvavik.demo.host.TestServer;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.modules.devotionals.CardActivity;
import com.melvavik.demo.modules.readingplan.ReadingPlanActivity;
import com.melvavik.demo.modules.reminder.ReminderManeger;
import com.melvavik.demo.widgets.NavigationBar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /** Taps the bell, optionally flips the switch, sets the time and taps Save. */
    static void setReminder(Activity screen, boolean flip, int hour, int minute) {
        ((NavigationBar) screen.findViewById(R.id.navigation_bar)).getToolButton().performClick();
        // The bell opens an AlertDialog with a switch and a time picker; each click on the switch
        // toggles it, so two calls with flip true turn the reminder on and then off.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (flip) {
            dialog.findViewById(R.id.bt_switch).performClick();
        }
        TimePicker picker = dialog.findViewById(R.id.time_picker);
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
        // The positive button saves the switch state and time.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(100);
    }

    /**
     * Shadow of the system AlarmManager, used to read the scheduled alarms.
     */
    static ShadowAlarmManager alarms(Context context) {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void aDailyReadingPlanReminderIsScheduledAndItsNotificationOpensThePlan() throws Exception {
        Activity plan = AppHost.openMenuItem(ItemType.READING_PLAN);
        // Flip true turns the reminder on for 7:05.
        setReminder(plan, true, 7, 5);
        assertTrue(ReminderManeger.isReminderActive(plan, ReminderManeger.TYPE_READING_PLAN));

        ShadowAlarmManager.ScheduledAlarm alarm = alarms(plan).getNextScheduledAlarm();
        // The alarm repeats daily and first triggers at 7:05 local time.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, at.get(Calendar.MINUTE));
        // The fired intent carries the chosen hour and minute as extras; the -1 default makes a
        // missing extra fail the check.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(7, fired.getIntExtra(ReminderManeger.REMINDER_HOUR_OF_DAY, -1));
        assertEquals(5, fired.getIntExtra(ReminderManeger.REMINDER_MINUTE, -1));

        // Sending the operation fires the alarm; exactly one notification with the plan's title
        // and text must follow.
        alarm.operation.send();
        AppHost.follow(plan);
        AppHost.settle(1500);
        List<Notification> shown = shadowOf((NotificationManager) plan.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("Reading plan", shadowOf(notification).getContentTitle().toString());
        assertEquals("Time for today's reading.", shadowOf(notification).getContentText().toString());

        // The notification's intent must open a new ReadingPlanActivity, not return the one
        // already open.
        notification.contentIntent.send();
        Activity opened = AppHost.follow(plan);
        assertTrue(AppHost.describe(opened), opened instanceof ReadingPlanActivity && opened != plan);
    }

    @Test
    public void aReminderForATimeAlreadyPastTodayFirstFiresTomorrow() {
        Activity plan = AppHost.openMenuItem(ItemType.READING_PLAN);
        // Midnight has nearly always passed today, so the alarm must trigger in the future: set at
        // 10:00, 00:00 today is ten hours gone and the first trigger is tomorrow's midnight.
        setReminder(plan, true, 0, 0);
        long trigger = alarms(plan).getNextScheduledAlarm().getTriggerAtMs();
        assertTrue(trigger > System.currentTimeMillis());
    }

    @Test
    public void theDevotionalPromoGoesOnceTappedAndSwitchingTheReminderOffCancelsIt() {
        Activity list = AppHost.openMenuItem(ItemType.DEVOTIONALS);
        // Opens the first devotional so its card screen is shown.
        shadowOf((ListView) list.findViewById(R.id.main_list)).performItemClick(0);
        Activity card = AppHost.follow(list);
        ViewGroup promo = card.findViewById(R.id.rl_promo);
        // The promo has one child; after its button is tapped, a restarted card must have none, so
        // the dismissal is stored.
        assertEquals(1, promo.getChildCount());
        card.findViewById(R.id.btn_promo).performClick();
        assertEquals(0, ((ViewGroup) AppHost.start(CardActivity.class, card.getIntent()).findViewById(R.id.rl_promo)).getChildCount());

        // The first call turns the reminder on and schedules one alarm.
        setReminder(card, true, 21, 30);
        assertTrue(ReminderManeger.isReminderActive(card, ReminderManeger.TYPE_DEVOTIONAL));
        assertEquals(1, alarms(card).getScheduledAlarms().size());
        // The second call flips the switch off, which must clear the active state and cancel the
        // alarm.
        setReminder(card, true, 21, 30);
        assertFalse(ReminderManeger.isReminderActive(card, ReminderManeger.TYPE_DEVOTIONAL));
        assertNull(alarms(card).getNextScheduledAlarm());
    }
}
