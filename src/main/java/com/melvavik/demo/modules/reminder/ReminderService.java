/*
 * Handles intents that carry the reminder extras ReminderManeger puts on its alarm intent, on the
 * IntentService worker thread. It maps the reminder type to the id of the matching menu item,
 * builds a time string from the hour and minute extras, and asks RemindersDataSource for the
 * reminder content. On success the result, expected as a JSON String, is parsed with Gson into a
 * Reminder and posted as a notification that opens its section's activity. Failures are only
 * logged, and intents without REMINDER_TYPE are ignored.
 */
package com.melvavik.demo.modules.reminder;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.gson.Gson;
import com.melvavik.demo.R;
import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.datasource.RemindersDataSource;
import com.melvavik.demo.models.Reminder;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.models.configuration.settings.menu.Menu;
import com.melvavik.demo.models.configuration.settings.menu.item.Item;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;

public class ReminderService extends IntentService {

	public ReminderService() {
		super(ReminderService.class.getSimpleName());
	}

	private void showNotification(Reminder reminder, Context context) {
		// The activity class comes from the menu item whose id matches the reminder's section id;
		// CLEAR_TOP closes activities above an instance already in the task.
		Intent intent = new Intent(context, SettingsManger.getInstance().getGeneralSettings().getMenu().getItemTypeByID(reminder.getSectionID()).getActivityClass());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// FLAG_ONE_SHOT lets this pending intent be sent only once.
		PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);

		String title = reminder.getTitle();
		// An empty title becomes the app name followed by the notification string, separated by a
		// space.
		if (title.isEmpty())
			title = String.format("%s %s", context.getResources().getString(R.string.app_name), context.getResources().getString(R.string.c2dm_notification));

		String message = reminder.getMessage();
		// An empty message means no notification is posted at all.
		if (!message.isEmpty()) {
			Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
					.setSmallIcon(R.drawable.ico_reminders)
					.setContentTitle(title)
					.setContentText(message)
					.setAutoCancel(true)
					.setContentIntent(pIntent);

			if (reminder.isSound())
				mBuilder.setSound(alarmSound);

			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// The id is always 0, so each new reminder notification replaces the previous one.
			int mId = 0;
			mNotificationManager.notify(mId, mBuilder.build());
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent.hasExtra(ReminderManeger.REMINDER_TYPE)) {
			// No zero padding is added: hour 7 and minute 5 become "7:5". A missing extra counts
			// as 0.
			final String time = String.valueOf(intent.getIntExtra(ReminderManeger.REMINDER_HOUR_OF_DAY, 0)) + ":" + String.valueOf(intent.getIntExtra(ReminderManeger.REMINDER_MINUTE, 0));
			final int type;
			Menu menu = MidrangeApp.from(getApplicationContext()).getMenu();
			// An unknown type, or a menu without the matching item, sends 0 as the section id.
			switch (intent.getIntExtra(ReminderManeger.REMINDER_TYPE, ReminderManeger.DEF_VALUE)) {
				case ReminderManeger.TYPE_READING_PLAN:
					Item item = menu.getItem(ItemType.READING_PLAN);
					type = (item != null) ? item.getId() : 0;
					break;
				case ReminderManeger.TYPE_DEVOTIONAL:
					item = menu.getItem(ItemType.DEVOTIONALS);
					type = (item != null) ? item.getId() : 0;
					break;
				default:
					type = 0;
			}

			RemindersDataSource dataSource = new RemindersDataSource();
			dataSource.getReminder(type, time, new OnSuccess() {
				@Override
				public void onSuccess(Object data) {
					// The data source is expected to return the reminder as a JSON String; any
					// other type fails this cast.
					Reminder reminder = (new Gson()).fromJson((String)data, Reminder.class);
					showNotification(reminder, ReminderService.this);
				}
			}, new OnFailure() {
				@Override
				public void onFailure(String message) {
					Log.e(ReminderService.class.getSimpleName(), "Failed to fetch reminder for type " + type + " at " + time + ": " + message);
				}
			});
		}
	}


}
