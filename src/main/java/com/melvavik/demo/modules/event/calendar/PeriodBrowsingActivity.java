package com.melvavik.demo.modules.event.calendar;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base of the calendar period screens; holds the event projection they query with.
 */
public class PeriodBrowsingActivity extends Activity {

	static final String[] EVENT_PROJECTION = { "_id", "title", "dtstart", "dtend" };

	/**
	 * The event columns plus the quantity columns named in the intent's extras.
	 */
	public static String[] getAugmentedProjection(Intent intent) {
		List<String> projection = new ArrayList<String>(Arrays.asList(EVENT_PROJECTION));
		for (String extra : CalendarPickerConstants.CalendarEventPicker.IntentExtras.EXTRA_QUANTITY_COLUMN_NAMES) {
			String column = intent.getStringExtra(extra);
			if (column != null) {
				projection.add(column);
			}
		}
		return projection.toArray(new String[projection.size()]);
	}
}
