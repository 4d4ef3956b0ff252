/*
 * Lets the user turn a prayer from the prayer wall activity into an event on the device calendar.
 * The constructor inflates the panel and wires it up in initViews. Four checkboxes act as one
 * exclusive repeat choice, kept in repeatRule. The save button reads the selected prayer from the
 * activity's static lists, inserts an event and an alert reminder through the calendar content
 * provider, records a preference flag, and slides back to the detail layout. setRemindToPrayLayout
 * sets up the host activity's navigation bar and the date picker for this panel.
 */
package com.melvavik.demo.modules.prayer.layouts;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.CalendarContract;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavik.demo.R;
import com.melvavik.demo.layout.PickerPanel;
import com.melvavik.demo.modules.prayer.PrayerWallActivity;
import com.melvavik.demo.utils.CalendarUtils;

import java.util.Date;
import java.util.TimeZone;

public class PrayerWallRemindToPrayLayout extends RelativeLayout {

	/**
	 * Internal keys for repeatRule; getCorrectRepeat maps each one to an RFC 5545 RRULE string.
	 */
	private static final String DAILY = "DAILY", WEEKLY = "WEEKLY",
			MONTHLY = "MONTHLY", YEARLY = "YEARLY";
	/**
	 * Indexed by Date.getDay(), which counts 0 for Sunday up to 6 for Saturday, so the order must
	 * stay Sunday first.
	 */
	private static final String[] DAY_CODES = { "SU", "MO", "TU", "WE",
			"TH", "FR", "SA" };

	public TextView mPrayerName;
	public TextView mDate;
	private CheckBox daily, weekly, monthly, yearly;
	private Button saveButton;
	/**
	 * Starts at DAILY and is changed only by the checkbox listener, so whenever a box is checked
	 * this names that box. Unchecking a box leaves it unchanged, and the rule is read only when
	 * some box is checked.
	 */
	private String repeatRule = DAILY;
	private PickerPanel picker;

	private final PrayerWallActivity activity;

	private ImageView remindImage;

	public PrayerWallRemindToPrayLayout(Context context,
			AttributeSet attributeSet) {
		super(context, attributeSet);
		LayoutInflater inflater = LayoutInflater.from(context);
		// The children must be attached to this layout before initViews runs, because its
		// findViewById calls look them up here.
		inflater.inflate(R.layout.prayer_remind_to_pray, this, true);
		// The cast ties this view to PrayerWallActivity; inflating it in any other activity throws
		// ClassCastException here.
		activity = (PrayerWallActivity) context;
		initViews();
	}

	private void initViews() {
		mPrayerName = (TextView) findViewById(R.id.remind_to_pray_panel_name);

		mDate = (TextView) findViewById(R.id.remind_to_pray_panel_date);
		daily = (CheckBox) findViewById(R.id.prayer_wall_remind_to_pray_button_day);
		weekly = (CheckBox) findViewById(R.id.prayer_wall_remind_to_pray_button_week);
		monthly = (CheckBox) findViewById(R.id.prayer_wall_remind_to_pray_button_month);
		yearly = (CheckBox) findViewById(R.id.prayer_wall_remind_to_pray_button_year);
		saveButton = (Button) findViewById(R.id.button_prayer_remind_save);
		remindImage = (ImageView) findViewById(R.id.button_prayer_remind_remind_to_pray);
		picker = (PickerPanel) findViewById(R.id.picker);
		// Only one repeat option can be checked at a time
		CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Unchecking the other boxes calls this listener again with isChecked false. This
				// guard turns those calls into no-ops, so there is no recursion and repeatRule
				// keeps the value just set.
				if (isChecked) {
					int viewId = buttonView.getId();
					if (viewId == R.id.prayer_wall_remind_to_pray_button_day) {
						weekly.setChecked(false);
						monthly.setChecked(false);
						yearly.setChecked(false);
						repeatRule = DAILY;
					} else if (viewId == R.id.prayer_wall_remind_to_pray_button_week) {
						daily.setChecked(false);
						monthly.setChecked(false);
						yearly.setChecked(false);
						repeatRule = WEEKLY;
					} else if (viewId == R.id.prayer_wall_remind_to_pray_button_month) {
						daily.setChecked(false);
						weekly.setChecked(false);
						yearly.setChecked(false);
						repeatRule = MONTHLY;
					} else if (viewId == R.id.prayer_wall_remind_to_pray_button_year) {
						daily.setChecked(false);
						weekly.setChecked(false);
						monthly.setChecked(false);
						repeatRule = YEARLY;
					}
				}

			}
		};

		daily.setOnCheckedChangeListener(checkedListener);
		weekly.setOnCheckedChangeListener(checkedListener);
		monthly.setOnCheckedChangeListener(checkedListener);
		yearly.setOnCheckedChangeListener(checkedListener);

		saveButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// add reminder to device calendar
				try {
					String name = "";
					String comment = "";
					// getFrom tells which list the detail screen came from. For any other value,
					// name and comment stay empty and the event is still saved.
					if (activity.getFrom().equals("main")) { //NON-NLS
						// "main" looks up the activity's position in the shared wall list;
						// "myPrayerList" uses the position kept by the my-prayer-list layout.
						name = PrayerWallActivity.sPrayerWallList.get(
								activity.getPosition()).getAuthor();
						comment = PrayerWallActivity.sPrayerWallList.get(
								activity.getPosition()).getText();
					} else if (activity.getFrom().equals("myPrayerList")) { //NON-NLS
						name = PrayerWallActivity.sMyPrayerList.get(
								activity.mPrayerMyPrayerListLayout.mPosition)
								.getAuthor();
						comment = PrayerWallActivity.sMyPrayerList.get(
								activity.mPrayerMyPrayerListLayout.mPosition)
								.getText();
					}

					Uri EVENTS_URI = Uri.parse(CalendarUtils
							.getCalendarUriBase(activity) + "events"); //NON-NLS
					ContentResolver cr = activity.getContentResolver();
					ContentValues values = new ContentValues();
					values.put(CalendarContract.Events.CALENDAR_ID, 1);
					values.put(CalendarContract.Events.TITLE, name);
					values.put(CalendarContract.Events.DESCRIPTION, comment);
					values.put(CalendarContract.Events.EVENT_LOCATION,
							"Prayer reminder"); //NON-NLS
					// The start is the picker's time in epoch milliseconds, stored with the
					// device's current time zone id.
					values.put(CalendarContract.Events.DTSTART,
							picker.getCurrentTimeInMilliSeconds());
					values.put(CalendarContract.Events.EVENT_TIMEZONE,
							TimeZone.getDefault().getID());
					// With no box checked, the event happens once and lasts 60000 ms, which is one
					// minute. With a box checked, the calendar provider takes RRULE plus DURATION
					// instead of DTEND; here P300S makes each occurrence five minutes long.
					if (!daily.isChecked() && !weekly.isChecked()
							&& !monthly.isChecked() && !yearly.isChecked()) {
						values.put(CalendarContract.Events.DTEND,
								picker.getCurrentTimeInMilliSeconds() + 60000);
					} else {
						values.put(CalendarContract.Events.RRULE,
								getCorrectRepeat());
						values.put(CalendarContract.Events.DURATION, "P300S"); //NON-NLS
					}
					values.put(CalendarContract.Events.ALL_DAY, 0);
					values.put(CalendarContract.Events.STATUS, CalendarContract.Events.STATUS_CONFIRMED);
					// HAS_ALARM marks the event as having reminders; the reminder row itself is
					// inserted below.
					values.put(CalendarContract.Events.HAS_ALARM, 1);
					Uri calendarUri = null;
					if (EVENTS_URI != null) {
						calendarUri = cr.insert(EVENTS_URI, values);
					}

					// reminder insert
					Uri REMINDERS_URI = Uri.parse(CalendarUtils
							.getCalendarUriBase(activity) + "reminders"); //NON-NLS
					values = new ContentValues();
					// The new event id is the last segment of the URI the insert returned, so
					// .../events/42 gives 42. If the insert yielded no URI, this line throws and
					// the catch below shows the unavailable message.
					values.put(CalendarContract.Reminders.EVENT_ID,
							Long.parseLong(calendarUri.getLastPathSegment()));
					values.put(CalendarContract.Reminders.METHOD,
							CalendarContract.Reminders.METHOD_ALERT);
					// Zero minutes means the alert fires at the event's start time.
					values.put(CalendarContract.Reminders.MINUTES, 0);
					if (REMINDERS_URI != null) {
						cr.insert(REMINDERS_URI, values);
					}

					SharedPreferences prefs = activity.getSharedPreferences(
							"UserPreferences", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("prayer_reminder", "1"); //NON-NLS
					// commit writes the flag synchronously on the UI thread, before the toast and
					// animation run.
					editor.commit();
					Toast.makeText(activity, "Reminder saved", Toast.LENGTH_LONG) //NON-NLS
							.show();
					// Slides this panel out toward the detail layout, then refreshes that layout's
					// state.
					activity.getAnimationUtil().startTranslateAnimation(
							PrayerWallRemindToPrayLayout.this,
							activity.mPrayerDetailLayout, 0, 1);
					activity.mPrayerDetailLayout.setPrayerDetailLayout();
				}

				catch (Exception e) {
					// Any exception thrown in the steps above ends here with a short toast, for
					// example from a missing calendar provider or a refused provider call.
					Toast.makeText(activity,
							"Reminders service is unavailable on this device", //NON-NLS
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		remindImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same return to the detail layout as after a save, but nothing is written to the
				// calendar or preferences.
				activity.mPrayerDetailLayout.setPrayerDetailLayout();
				activity.getAnimationUtil().startTranslateAnimation(
						PrayerWallRemindToPrayLayout.this,
						activity.mPrayerDetailLayout, 0, 1);
			}
		});

	}

	/**
	 * Builds the RRULE from repeatRule and the picker's date, read in the default time zone
	 * through the deprecated Date getters. A Wednesday pick with WEEKLY gives
	 * FREQ=WEEKLY;WKST=SU;BYDAY=WE. The 15th with MONTHLY gives FREQ=MONTHLY;BYMONTHDAY=15. A
	 * March date with YEARLY has getMonth() 2, so it gives BYMONTH=3.
	 */
	private String getCorrectRepeat() {
		Date tempDate = new Date(picker.getCurrentTimeInMilliSeconds());
		return repeatRule.equals(DAILY) ? "FREQ=DAILY" : //NON-NLS
				repeatRule.equals(WEEKLY) ? 
						"FREQ=WEEKLY;WKST=SU;BYDAY=" + DAY_CODES[tempDate.getDay()]
						: repeatRule.equals(MONTHLY) ? //NON-NLS
								"FREQ=MONTHLY;BYMONTHDAY=" + tempDate.getDate()
								: repeatRule.equals(YEARLY) ? "FREQ=YEARLY;BYMONTH=" + (tempDate.getMonth() + 1) //NON-NLS
										: "null"; //NON-NLS
	}

	/**
	 * Prepares the host activity for this panel. It records "remind" as the current main layout,
	 * leaves only the back button visible, sets the prayer title and background, then prepares the
	 * date picker.
	 */
	public void setRemindToPrayLayout() {
		activity.setCurrentMainLayout("remind"); //NON-NLS
		activity.mNavBar.setMenuButtonVisibility(View.INVISIBLE);
		activity.mNavBar.setBackButtonVisibility(View.VISIBLE);
		activity.setTextForNavBarTitle(activity.getString(R.string.prayer_title));
		activity.mNavBar.setToolButtonVisibility(View.INVISIBLE);
		activity.mNavBar.setNextButtonVisibility(View.INVISIBLE);
		activity.mNavBar.setPrevButtonVisibility(View.INVISIBLE);
		activity.setBackground(R.color.bg_colors);
		picker.setPicker();
	}

}
