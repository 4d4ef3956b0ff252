/*
 * A white panel lets the user pick how long before an event to be reminded. It stays hidden until
 * show() slides it up from its own bottom edge. setEvent must be called before saving, or the save
 * does nothing. On OK, the position of the checked radio button indexes MINUTES, and addReminder
 * inserts a calendar event and then one alert reminder for it through the content resolver. Any
 * failure in that path shows a toast instead. Both buttons hide the panel afterwards.
 */
package com.melvavik.demo.modules.event;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavik.demo.models.Event;
import com.melvavik.demo.utils.CalendarUtils;

import java.util.TimeZone;

/**
 * Slide-in panel that adds an event to the device calendar with a reminder the chosen time before
 * it starts (same calendar entries as the live reminders).
 */
public class EventRemindLayout extends LinearLayout {

	/**
	 * LABELS and MINUTES are parallel arrays: label i describes offset MINUTES[i], so both must
	 * keep the same length and order.
	 */
	private static final String[] LABELS = { "At start time", "5 minutes before", "15 minutes before",
			"30 minutes before", "1 hour before", "1 day before" };
	private static final int[] MINUTES = { 0, 5, 15, 30, 60, 1440 };

	private final RadioGroup options;
	private Event event;

	public EventRemindLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		setClickable(true);
		// 12 dp converted to pixels; at density 2.0 this gives 24 px.
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);

		TextView title = new TextView(context);
		title.setText("Remind me");
		title.setTextColor(Color.BLACK);
		title.setTextSize(18);
		addView(title);

		options = new RadioGroup(context);
		for (int i = 0; i < LABELS.length; i++) {
			RadioButton option = new RadioButton(context);
			// Button i gets id i + 1, so check(3) below selects the third option, 15 minutes
			// before.
			option.setId(i + 1);
			option.setText(LABELS[i]);
			option.setTextColor(Color.BLACK);
			options.addView(option);
		}
		options.check(3);
		addView(options);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setGravity(Gravity.END);
		Button cancel = new Button(context);
		cancel.setText(android.R.string.cancel);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		Button save = new Button(context);
		save.setText(android.R.string.ok);
		save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checked id is turned back into a child position, which indexes MINUTES; for
				// example the "30 minutes before" button has id 4 and position 3, giving 30.
				addReminder(MINUTES[options.indexOfChild(options.findViewById(options.getCheckedRadioButtonId()))]);
				close();
			}
		});
		buttons.addView(cancel);
		buttons.addView(save);
		addView(buttons);
		setVisibility(GONE);
	}

	public void setEvent(Event event) {
		this.event = event;
	}

	public void show() {
		setVisibility(VISIBLE);
		Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		in.setDuration(300);
		startAnimation(in);
	}

	public void close() {
		setVisibility(GONE);
	}

	/**
	 * Returns at once when no event was set, so nothing is written.
	 */
	private void addReminder(int minutes) {
		if (event == null) {
			return;
		}
		try {
			Activity activity = (Activity) getContext();
			ContentResolver cr = activity.getContentResolver();
			long start = event.getStartDate().getTime();
			// A missing end date falls back to the start; DTEND is then set one millisecond past
			// DTSTART, so the entry never has zero or negative length.
			long end = event.getEndDate() != null ? event.getEndDate().getTime() : start;
			ContentValues values = new ContentValues();
			// Events always go into the calendar with id 1.
			values.put(CalendarContract.Events.CALENDAR_ID, 1);
			values.put(CalendarContract.Events.TITLE, event.getTitle());
			values.put(CalendarContract.Events.DESCRIPTION, event.getDescription());
			values.put(CalendarContract.Events.EVENT_LOCATION, event.getAddress());
			values.put(CalendarContract.Events.DTSTART, start);
			values.put(CalendarContract.Events.DTEND, end > start ? end : start + 1);
			values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
			values.put(CalendarContract.Events.HAS_ALARM, 1);
			// The new event's id is the last segment of the returned URI, and the reminder row
			// below needs that id.
			Uri eventUri = cr.insert(Uri.parse(CalendarUtils.getCalendarUriBase(activity) + "events"), values);

			ContentValues reminder = new ContentValues();
			reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(eventUri.getLastPathSegment()));
			reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
			reminder.put(CalendarContract.Reminders.MINUTES, minutes);
			cr.insert(Uri.parse(CalendarUtils.getCalendarUriBase(activity) + "reminders"), reminder);
			Toast.makeText(activity, "Reminder saved", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Toast.makeText(getContext(), "Reminders service is unavailable on this device", Toast.LENGTH_SHORT).show();
		}
	}
}
