/*
 * Counts events per calendar day and holds the state of one span: its date, its event count and a
 * running float total per quantity column. createMap turns an event list into a map from a
 * year-and-day key to the number of events starting that day. reset and hasEvents look a date up
 * in that map and store the count in eventCount. reset builds the map only while it is empty, so a
 * different list passed later is ignored until createMap is called directly; reset leaves the
 * quantity totals untouched.
 */
package com.melvavik.demo.modules.event.calendar;

import android.util.Log;

import com.melvavik.demo.models.Event;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimespanEventAggregator
{
	private int eventCount; // for the current span only
	/**
	 * One total per quantity column name; a column index outside that range throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private float[] aggregateQuantities = new float[CalendarPickerConstants.CalendarEventPicker.IntentExtras.EXTRA_QUANTITY_COLUMN_NAMES.length];
	private Date date; // date for the current span
	private Map<Integer, Integer> countsByKey = new HashMap<Integer, Integer>();
	
	/** Combines year and day of year into a lookup key. */
	private int toDateKey (Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Day of year is at most 366, so keys of different years never collide: year Y, day 45
		// gives Y*1000+45. The default time zone decides the day.
		int key = (calendar.get(Calendar.YEAR) * 1000) + calendar.get (Calendar.DAY_OF_YEAR);
		return key;
	}
	
	public void addAggregateQuantity (int column, float quantity) {
		aggregateQuantities[column] += quantity;
	}
	
	public void createMap (List<Event> events) {
		countsByKey.clear();
		for (Event event : events) {
			int count = 1;
			Date date = event.getStartDate();
			int key = toDateKey (date);
			Log.v ("Time_span", " date " + date + " key " + key );
			if (countsByKey.containsKey(key)) {
				// A repeated key adds one to the stored count, so three events on one day leave 3.
				count = countsByKey.get(key) + 1;
			}
			countsByKey.put(key, count );				
		}
	}
	
	public float getAggregateQuantity(int column) {
		return aggregateQuantities[column];
	}
	
	public Date getDate() {
		return date;
	}
	
	public int getEventCount() {
		return eventCount;
	}
	
	public boolean hasEvents (Date date) {
		int key = toDateKey (date);
		if (countsByKey.containsKey(key)) {
			eventCount = countsByKey.get(key);
		}
		else { eventCount = 0; }
		return eventCount != 0;
	}
	
	public void incrementEventCount() {
		++eventCount;
	}
	
	public void reset (Date date, List<Event> events) {
		// An empty map is treated as not built yet, so an empty event list is scanned again on
		// every reset.
		if (countsByKey.isEmpty()) {
			createMap(events);
		}
		this.date = date;
		int key = toDateKey (date);
		if (countsByKey.containsKey(key)) {
			eventCount = countsByKey.get(key);
		}
		else { eventCount = 0; }
	}
}
