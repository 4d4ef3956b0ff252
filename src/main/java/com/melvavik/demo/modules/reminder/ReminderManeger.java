/*
 * Manages the daily reading-plan and devotional reminders and the one-time promo that advertises
 * them. All state lives in the default SharedPreferences under keys picked by type:
 * TYPE_READING_PLAN uses the "promo_reading_plan…" keys, and any other type value uses the
 * "promo_devotional…" keys. showReminderDialog opens a ReminderTimePicker seeded with the stored
 * active flag and hour and minute. On save it always cancels first, then, if the switch is on,
 * schedules a daily AlarmManager broadcast to ReminderReceiver and stores the trigger time, the
 * active flag and the hour and minute. The caller's listener runs last so it can redraw from the
 * new state.
 */
package com.melvavik.demo.modules.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.models.configuration.settings.menu.item.DevotionalSettings;
import com.melvavik.demo.models.configuration.settings.menu.item.Item;
import com.melvavik.demo.models.configuration.settings.menu.item.ReadingPlanSettings;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ReminderManeger {

	/**
	 * Stored as both hour and minute when no reminder is set; 101 is outside both ranges, so it
	 * cannot clash with a real time.
	 */
	public static final int DEF_VALUE = 101;
	/**
	 * The type codes also serve as PendingIntent request codes, so each type has its own alarm
	 * slot.
	 */
	public static final int TYPE_READING_PLAN = 0;
	public static final int TYPE_DEVOTIONAL = 1;
	public static final int TYPE_EVENT = 2;
	public static final int TYPE_PRAYER = 3;

	public static final String REMINDER_TYPE = "reminder_type";
	public static final String REMINDER_MINUTE = "reminder_minute";
	public static final String REMINDER_HOUR_OF_DAY = "reminder_hour_of_day";

	public static final String PICKER = "picker";

	private static void setPromoTime(Context context, int type, long time) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		settings.edit().putLong((type == TYPE_READING_PLAN) ? "promo_reading_plan_time" : "promo_devotional_time", time).commit();
	}

	private static void setPromoActive(Context context, int type, boolean isActive) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		settings.edit().putBoolean((type == TYPE_READING_PLAN) ? "promo_reading_plan_is_active" : "promo_devotional_is_active", isActive).commit();
	}

	private static void setPromoTimeOfDay(Context context, int type, int hour, int min) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		// The two values are committed one after the other, so a crash in between could leave only
		// the hour updated.
		settings.edit().putInt((type == TYPE_READING_PLAN) ? "promo_reading_plan_time_hour" : "promo_devotional_time_hour", hour).commit();
		settings = PreferenceManager.getDefaultSharedPreferences(context);
		settings.edit().putInt((type == TYPE_READING_PLAN) ? "promo_reading_plan_time_min" : "promo_devotional_time_min", min).commit();
	}

	private static boolean isPromoShown(Context context, int type) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		// Defaults to false, so the promo keeps showing until its button is pressed.
		return settings.getBoolean((type == TYPE_READING_PLAN) ? "promo_reading_plan" : "promo_devotional", false);
	}

	private static void markPromoShown(Context context, int type) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		settings.edit().putBoolean((type == TYPE_READING_PLAN) ? "promo_reading_plan" : "promo_devotional", true).commit();
	}

	/**
	 * Formats the stored first trigger moment as a 12-hour "hh:mm a" time in the device zone. It
	 * returns "" when the stored value is 0, which is the case both when nothing was ever set and
	 * after cancelReminder.
	 */
	public static String getReminderTimeString(Context context, int type) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		long lTime = settings.getLong((type == TYPE_READING_PLAN) ? "promo_reading_plan_time" : "promo_devotional_time", 0);

		String time = "";
		DateFormat df = new SimpleDateFormat("hh:mm a");
		df.setTimeZone(TimeZone.getDefault());

		if (lTime != 0)
			time = df.format(new Date(lTime));

		return time;
	}

	public static boolean isReminderActive(Context context, int type) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		return settings.getBoolean((type == TYPE_READING_PLAN) ? "promo_reading_plan_is_active" : "promo_devotional_is_active", false);
	}

	private static int[] getReminderTime(Context context, int type) {
		int [] timeOfDay = new int[2];
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		timeOfDay[0] = settings.getInt((type == TYPE_READING_PLAN) ? "promo_reading_plan_time_hour" : "promo_devotional_time_hour", DEF_VALUE);
		settings = PreferenceManager.getDefaultSharedPreferences(context);
		timeOfDay[1] = settings.getInt((type == TYPE_READING_PLAN) ? "promo_reading_plan_time_min" : "promo_devotional_time_min", DEF_VALUE);

		// If either part is still the sentinel (never set, or reset by cancelReminder), the picker
		// opens at the current time instead: with nothing stored at 14:05, this returns {14, 5}.
		if (timeOfDay[0] == DEF_VALUE || timeOfDay[1] == DEF_VALUE) {
			Calendar calendar = Calendar.getInstance();
			timeOfDay[0] = calendar.get(Calendar.HOUR_OF_DAY);
			timeOfDay[1] = calendar.get(Calendar.MINUTE);
		}

		return timeOfDay;
	}

	/**
	 * Makes holder visible and appends the inflated promo. Its button hides holder and sets the
	 * shown flag, so later showPromoIfNeed calls skip this method.
	 */
	private static void showPromoView(final Context context, final FrameLayout holder, final int type) {
		holder.setVisibility(View.VISIBLE);
		View view = LayoutInflater.from(context).inflate(R.layout.promo_reminder, null);

		ImageView icon = (ImageView) view.findViewById(R.id.reminder_place_icon);
		TextView top = (TextView) view.findViewById(R.id.reminder_place_top);
		TextView middle = (TextView) view.findViewById(R.id.reminder_place_middle);
		TextView bottom = (TextView) view.findViewById(R.id.reminder_place_bottom);
		Button bt = (Button) view.findViewById(R.id.btn_promo);

		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				holder.setVisibility(View.GONE);
				markPromoShown(view.getContext(), type);
			}
		});

		// For any other type the three texts and the icon keep their layout defaults.
		switch (type) {
			case TYPE_READING_PLAN:
			{
				Item item = SettingsManger.getInstance().getGeneralSettings().getMenu().getItem(ItemType.READING_PLAN);
				item.initSettings();
				ReadingPlanSettings settings = (ReadingPlanSettings) item.getItemSetting();
				top.setText(settings.getTextTop());
				middle.setText(settings.getTextMiddle());
				bottom.setText(settings.getTextBottom());
				// A null icon falls back to the default resource, and a non-empty one is loaded
				// with Picasso. An empty string does neither, so the layout's image stays. The
				// devotional branch uses TextUtils.isEmpty, so both null and "" fall back there.
				if (settings.getIcon() != null) {
					if (!settings.getIcon().isEmpty()) {
						Picasso.with(context).load(settings.getIcon()).into(icon);
					}
				} else {
					icon.setImageResource(item.getDefaultIcon(context));
				}
				break;
			}
			case TYPE_DEVOTIONAL:
			{
				Item item = SettingsManger.getInstance().getGeneralSettings().getMenu().getItem(ItemType.DEVOTIONALS);
				item.initSettings();
				DevotionalSettings settings = (DevotionalSettings) item.getItemSetting();
				top.setText(settings.getTextTop());
				middle.setText(settings.getTextMiddle());
				bottom.setText(settings.getTextBottom());
				if (!TextUtils.isEmpty(item.getIcon())) {
					Picasso.with(context).load(item.getIcon()).into(icon);
				} else {
					icon.setImageResource(item.getDefaultIcon(context));
				}
				break;
			}
		}

		holder.addView(view);
	}

	private static void scheduleReminder(Context context, int type, int hourOfDay, int minute) {
		// create an AlarmManager instance
		AlarmManager mAlarmManager= (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		// initialize intent to be broadcast by the alarm manager
		Intent intent = new Intent(context, ReminderReceiver.class);
		// ReminderService reads these same three keys back.
		intent.putExtra(REMINDER_TYPE, type);
		intent.putExtra(REMINDER_HOUR_OF_DAY, hourOfDay);
		intent.putExtra(REMINDER_MINUTE, minute);

		// create an instance of pending intent to wrap intent; FLAG_UPDATE_CURRENT puts these
		// extras into the one cancelReminder made for the same type
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, type, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// initialize calendar instance to set time 
		Calendar calendar = Calendar.getInstance();
		// The trigger is the next hourOfDay:minute, today or tomorrow. After that it
		// repeats every 24 hours.
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, 0);
		// MILLISECOND keeps its current value. Example: asking for 07:15 at 21:30 gives today
		// 07:15:00, which is already past, so the first trigger is tomorrow at 07:15. Asking for
		// 21:30 at 21:30:20 also moves to tomorrow, because the time is not strictly in the
		// future.
		if (calendar.getTimeInMillis() <= System.currentTimeMillis())
			calendar.add(Calendar.DAY_OF_MONTH, 1);

		// set the alarm to daily repeating by specifying repeat interval as 24 hours
		mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
		// The trigger moment feeds getReminderTimeString, and the raw hour and minute reopen the
		// picker at the saved time.
		setPromoTime(context, type, calendar.getTimeInMillis());
		setPromoActive(context, type, true);
		setPromoTimeOfDay(context, type, hourOfDay, minute);
	}

	public static void cancelReminder(Context context, int type) {
		AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent(context, ReminderReceiver.class);
		intent.putExtra(REMINDER_TYPE, type);

		// create an instance of pending intent to wrap intent
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, type, intent, 0);

		mAlarmManager.cancel(pendingIntent);
		// The stored state is reset to inactive, the sentinel time and 0, which is what the
		// getters treat as "no reminder".
		setPromoActive(context, type, false);
		setPromoTimeOfDay(context, type, DEF_VALUE, DEF_VALUE);
		setPromoTime(context, type, 0);
	}

	public static void showPromoIfNeed(Context context, FrameLayout holder, int type) {
		if (!ReminderManeger.isPromoShown(context, type))
			ReminderManeger.showPromoView(context, holder, type);
	}

	public static void showReminderDialog(final FragmentActivity activity, final int type, final OnConfigureReminderListener listener) {
		String title;
		// Only TYPE_READING_PLAN gets the reading-plan title; every other type gets the devotional
		// one.
		if (type == TYPE_READING_PLAN)
			title = activity.getResources().getString(R.string.reminder_dialog_title_reading_plan);
		else
			title = activity.getResources().getString(R.string.reminder_dialog_title_devotional);

		new ReminderTimePicker(activity, title, isReminderActive(activity, type), getReminderTime(activity, type), new ReminderTimePicker.OnSetReminderListener() {
			@Override
			public void onCancel() {
				// The switch was off at save, so the alarm and stored state are cleared.
				cancelReminder(activity, type);
				listener.onConfigure();
			}

			@Override
			public void onSet(int hour, int min) {
				// Cancelling first clears the old alarm and stored fields, and scheduleReminder
				// then writes all of them again.
				cancelReminder(activity, type);
				scheduleReminder(activity, type, hour, min);
				listener.onConfigure();
			}
		}).show();
	}

	/**
	 * Fired after the dialog is saved with the switch on or off; the dialog's Cancel button does
	 * not fire it.
	 */
	public interface OnConfigureReminderListener {
		public void onConfigure();
	}
}
