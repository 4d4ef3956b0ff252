package com.melvavik.demo.modules.event.calendar;

/**
 * Names shared by the calendar event screens.
 */
public final class CalendarPickerConstants {

	public static final class CalendarEventPicker {

		public static final class IntentExtras {
			/**
			 * Intent extras that may each carry the name of one event column summed per period;
			 * position i is quantity column i.
			 */
			public static final String[] EXTRA_QUANTITY_COLUMN_NAMES = { "quantity_column_name" };
		}
	}
}
