/*
 * Lets the user pick a day, time and recurrence, then writes a repeating calendar event with an
 * alert reminder into a calendar they own. onCreate fills the wheels with labels and preselects
 * the next 5-minute step. Done calls chooseCalendar, which lists the calendars and, when one is
 * picked, calls saveReminder with the date from getSelectedDate and a rule from
 * buildRecurrenceRule. Each created event id is appended to a JSON list in the "DevotionalTimers"
 * preferences; the static getPrefs reads that list, and resetReminders uses it to delete those
 * events and reminders and then empty it. Provider URIs use the "com.android.calendar" authority
 * from Froyo on and the older "calendar" authority before it.
 */
package com.melvavik.demo.modules.devotionals;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.melvavik.demo.R;
import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.utils.wheel.WheelView;
import com.melvavik.demo.utils.wheel.adapters.ArrayWheelAdapter;
import com.melvavik.demo.utils.wheel.adapters.NumericWheelAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;

/**
 * Dialog for adding a new reminder for devotionals screen
 */
public class SetAlarmDialog extends Dialog implements android.view.View.OnClickListener {

  private Context context;
  /**
   * Holds the time the dialog was created; onCreate derives the default wheel positions from it,
   * and getSelectedDate shifts it by the chosen day offset.
   */
  private Calendar calendar = Calendar.getInstance();
  private WheelView dayWheel;
  private WheelView hourWheel;
  private WheelView minuteWheel;
  private WheelView ampmWheel;
  /**
   * Indexed by Date.getDay(), where 0 is Sunday, to produce the weekly BYDAY code.
   */
  private String[] weekdayCodes = {"SU", "MO", "TU", "WE", "TH", "FR", "SA"};
  private String eventTitle;
  private int alarmFlag;

  public SetAlarmDialog(Context context, int flag, String title) {
    super(context);
    this.context = context;
    this.alarmFlag = flag;
    this.eventTitle = title;
  }

  /**
   * Returns the recurrence index (0 daily, 1 weekly, 2 monthly, 3 yearly) based on
   * the selected recurrence radio button
   */
  private int getRecurrenceIndex() {
    int checkedId = ((RadioGroup) findViewById(R.id.radioGroup)).getCheckedRadioButtonId();
    if (checkedId == R.id.daily) { return 0; }
    if (checkedId == R.id.weekly) { return 1; }
    if (checkedId == R.id.monthly) { return 2; }
    if (checkedId == R.id.yearly) { return 3; }
    // With no radio button checked (id -1) or an unknown id, the rule falls back to daily.
    return 0;
  }

  /**
   * Returns the recurrence rule string generated for this date based on
   * {@link #getRecurrenceIndex()}
   */
  private String buildRecurrenceRule(Date dt) {
    int index = getRecurrenceIndex();
    String res = "null";
    if (index == 0) {
      res = "FREQ=DAILY";
    } else if (index == 1) {
      // For example, a date on a Tuesday gives "FREQ=WEEKLY;WKST=SU;BYDAY=TU".
      res = "FREQ=WEEKLY;" + "WKST=SU;" + "BYDAY=" + weekdayCodes[dt.getDay()];
    } else if (index == 2) {
      // For example, the 15th of any month gives "FREQ=MONTHLY;BYMONTHDAY=15".
      res = "FREQ=MONTHLY;" + "BYMONTHDAY=" + dt.getDate();
    } else if (index == 3) {
      // getMonth is zero-based, so a March date (2) gives BYMONTH=3.
      res = "FREQ=YEARLY;" + "BYMONTH=" + (dt.getMonth() + 1);
    }
    return res;
  }

  /** Generates a new reminder and saves it to the choosed calendar */
  private void saveReminder(int calendarId, int flag, Date dt) {
    ContentResolver cr = context.getContentResolver();
    ContentValues values = new ContentValues();

    values.put(Events.CALENDAR_ID, calendarId);
    values.put(Events.TITLE, eventTitle);
    values.put(Events.RRULE, buildRecurrenceRule(dt));
    values.put(Events.DESCRIPTION, SettingsManger.getInstance().getGeneralSettings().getMenu().getItemTitle(ItemType.DEVOTIONALS) + " reminder");
    // The first occurrence is the picked instant in epoch milliseconds, and the recurrence rule
    // repeats from there.
    values.put(Events.DTSTART, dt.getTime());
    values.put(Events.HAS_ALARM, 1);
    // A duration of 300 seconds, five minutes, since recurring events in the calendar provider
    // take a duration rather than an end time.
    values.put(Events.DURATION, "P300S");
    values.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

    Uri reminderEvent;

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
      reminderEvent = cr.insert(Uri.parse("content://com.android.calendar/events"), values);
    } else {
      reminderEvent = cr.insert(Uri.parse("content://calendar/events"), values);
    }

    if (reminderEvent != null) {
      // The new event's id is the last segment of the returned URI, for example ".../events/42"
      // gives 42; it links the reminder row and is kept for later deletion.
      long eventId = Long.parseLong(reminderEvent.getLastPathSegment());

      ContentValues reminders = new ContentValues();
      reminders.put(Reminders.EVENT_ID, eventId);
      reminders.put(Reminders.METHOD, Reminders.METHOD_ALERT);
      // Zero minutes means the alert fires at the event's start time.
      reminders.put(Reminders.MINUTES, 0);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
        cr.insert(Uri.parse("content://com.android.calendar/reminders"), reminders);
      } else {
        cr.insert(Uri.parse("content://calendar/reminders"), reminders);
      }

      // Set a flag in preferences for displaying reminder
      SharedPreferences userPrefs = context.getSharedPreferences("UserPreferences", Context.MODE_PRIVATE);
      SharedPreferences.Editor edit = userPrefs.edit();
      // This flag is written only after the event insert has returned a URI.
      edit.putString("devotional_reminder", "1");
      edit.commit();

      Toast.makeText(context, "Reminder successfully added", Toast.LENGTH_SHORT).show();
      saveTimerId(eventId);
    } else {
      // When the insert returns null, no reminder row is added and nothing is stored in
      // preferences.
      AlertDialog dialog = new AlertDialog.Builder(context).setTitle("Error").setMessage("Cannot set reminder").create();
      dialog.show();
    }
  }

  /** Store the new reminder in timers list */
  private void saveTimerId(long timerID) {
    SharedPreferences sPrefs = context.getSharedPreferences("DevotionalTimers", Context.MODE_PRIVATE);
    JSONArray timers = new JSONArray();
    if (sPrefs.contains("timers")) {
      try {
        // If the stored text fails to parse, the exception is swallowed and the list restarts with
        // only the new id.
        timers = new JSONArray(sPrefs.getString("timers", ""));
      } catch (Exception e) {}
    }

    timers.put(timerID);

    SharedPreferences.Editor sEdit = sPrefs.edit();
    sEdit.putString("timers", timers.toString());
    sEdit.commit();
  }

  /** Generate minute labels in 5-minute steps */
  private String[] buildMinuteLabels() {
    String[] minutes = new String[12];
    for (int index = 0; index < minutes.length; index++) {
      // Index 0 gives "00", 1 gives "05", 2 gives "10" and 11 gives "55"; only the first two need
      // the leading zero.
      minutes[index] = (index < 2 ? "0" : "") + (index * 5);
    }
    return minutes;
  }

  private Spanned[] buildDayLabels() {
    Calendar now = Calendar.getInstance();
    // 372 labels starting a week back: index 7 is today and index 8 is tomorrow, so the wheel
    // offers 7 past days and 364 days ahead.
    Spanned[] res = new Spanned[372];
    SimpleDateFormat dayFormat = new SimpleDateFormat("EEE");
    SimpleDateFormat fullFormat = new SimpleDateFormat(" MMM d");
    // Start one week before today so that label index 7 falls on today.
    now.add(Calendar.DAY_OF_YEAR, -7);

    for (int index = 0; index < res.length; index++) {
      SpannableStringBuilder day = new SpannableStringBuilder();
      if (index == 7) {
        day.append("Today");
        day.setSpan(new ForegroundColorSpan(0xFF0000F0), 0, day.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      } else {
        day.append(dayFormat.format(now.getTime()));
        day.setSpan(new ForegroundColorSpan(0xFF777777), 0, day.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        day.append(fullFormat.format(now.getTime()));
        // Past days get a span over the whole label, weekday and date; later days keep it on the
        // weekday part only.
        if (index < 7) {
          day.setSpan(new ForegroundColorSpan(0xFF777777), 0, day.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
      }

      res[index] = day;
      // Advance one day per label, so label index i is today plus (i - 7) days.
      now.add(Calendar.DAY_OF_YEAR, 1);
    }
    return res;
  }

  private Date getSelectedDate() {
    // Wheel index minus 7 is the offset from today; for example, item 8 adds one day.
    calendar.add(Calendar.DAY_OF_YEAR, dayWheel.getCurrentItem() - 7);
    if (android.text.format.DateFormat.is24HourFormat(context)) {
      calendar.set(Calendar.HOUR_OF_DAY, hourWheel.getCurrentItem());
    } else {
      // Wheel shows 1..12; Calendar.HOUR uses 0..11 with 12 o'clock as 0
      calendar.set(Calendar.HOUR, (hourWheel.getCurrentItem() + 1) % 12);
      // The AM/PM wheel items 0 and 1 match Calendar.AM and Calendar.PM; for example, hour item 11
      // (label 12) becomes (11 + 1) % 12 = 0, so 12 with PM is noon.
      calendar.set(Calendar.AM_PM, ampmWheel.getCurrentItem());
    }
    // Seconds and milliseconds are not reset, so they keep their values from when the dialog was
    // created.
    calendar.set(Calendar.MINUTE, getSelectedMinute());
    return calendar.getTime();
  }

  private int getSelectedMinute() {
    // Each wheel step is five minutes; item 3 gives minute 15.
    return minuteWheel.getCurrentItem() * 5;
  }

  private void chooseCalendar() {
    String[] projection;
    String selection;
    // From Ice Cream Sandwich on, the name and access columns are calendar_displayname and
    // calendar_access_level; earlier releases use displayname and access_level.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      projection = new String[] {"_id", "calendar_displayname"};
      selection = "calendar_access_level=?";
    } else {
      projection = new String[] {"_id", "displayname"};
      selection = "access_level=?";
    }
    // query the calendars the user owns (access level 700)
    Cursor calendarCursor = null;
    final String[] selectionArgs = new String[] {"700"};
    ContentResolver cr = context.getContentResolver();

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
      calendarCursor = cr.query(Uri.parse("content://com.android.calendar/calendars"), projection, selection, selectionArgs, null);
    } else {
      calendarCursor = cr.query(Uri.parse("content://calendar/calendars"), projection, selection, selectionArgs, null);
    }

    // If no calendar matches, no chooser is shown and nothing is saved, while onClick still
    // dismisses this dialog.
    if (calendarCursor.moveToFirst()) {
      // Ids and names are copied into final arrays so the click listener can use them after the
      // cursor is closed below.
      final int[] ids = new int[calendarCursor.getCount()];
      final String[] names = new String[calendarCursor.getCount()];
      for (int i = 0; i < calendarCursor.getCount(); i++) {
        ids[i] = calendarCursor.getInt(0);
        names[i] = calendarCursor.getString(1);
        calendarCursor.moveToNext();
      }

      AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
      builder.setTitle("Choose calendar to save the reminder");
      // Passing -1 as the checked item means no calendar is preselected.
      builder.setSingleChoiceItems(names, -1, new OnClickListener() {
        public void onClick(DialogInterface dialog, int item) {
          try {
            // Any failure while inserting is shown as a toast, and the chooser closes either way.
            saveReminder(ids[item], alarmFlag, getSelectedDate());
          } catch (Exception e) {
            Toast.makeText(context, "Reminders service is unavailable on this device", Toast.LENGTH_SHORT).show();
          }
          dialog.cancel();
        }
      });
      AlertDialog alert = builder.create();
      alert.show();
    }

    // The cursor is closed whether or not a calendar was found; the chooser already holds the
    // copied arrays.
    if (calendarCursor != null && !calendarCursor.isClosed()) {
      calendarCursor.close();
    }
  }

  /** Collects the timers IDs from preferences */
  public static long[] getPrefs(Context context) {
    SharedPreferences sPrefs = context.getSharedPreferences("DevotionalTimers", Context.MODE_PRIVATE);
    if (sPrefs.contains("timers")) {
      try {
        JSONArray timers = new JSONArray(sPrefs.getString("timers", ""));
        // Ids come back in the order saveTimerId appended them; a missing or unparseable list
        // yields an empty array.
        long[] ids = new long[timers.length()];
        for (int index = 0; index < timers.length(); index++) {
          ids[index] = timers.getLong(index);
        }
        return ids;
      } catch (Exception e) {}
    }

    return new long[0];
  }

  /* Delete all reminders with ID's stored in preferences. */
  public static void resetReminders(Context context) {
    long[] prefs = getPrefs(context);

    if (prefs.length > 0) {
      ContentResolver cr = context.getContentResolver();

      StringBuilder eventSelection = new StringBuilder();
      StringBuilder reminderSelection = new StringBuilder();
      String OR = " OR ";
      for (long id : prefs) {
        // For ids 5 and 9 this builds "_id=5 OR _id=9 OR ", and the trailing " OR " is trimmed
        // below.
        eventSelection.append(Events._ID + "=").append(id).append(OR);
        reminderSelection.append(Reminders.EVENT_ID + "=").append(id).append(OR);
      }

      // Trimming is only reached with at least one id, which the length check above guarantees.
      eventSelection.setLength(eventSelection.length() - OR.length());
      reminderSelection.setLength(reminderSelection.length() - OR.length());

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
        // Events and their reminder rows are deleted separately, matched by the stored event ids.
        cr.delete(Uri.parse("content://com.android.calendar/events"), eventSelection.toString(), null);
        cr.delete(Uri.parse("content://com.android.calendar/reminders"), reminderSelection.toString(), null);
      } else {
        cr.delete(Uri.parse("content://calendar/events"), eventSelection.toString(), null);
        cr.delete(Uri.parse("content://calendar/reminders"), reminderSelection.toString(), null);
      }
      SharedPreferences sPrefs = context.getSharedPreferences("DevotionalTimers", Context.MODE_PRIVATE);
      SharedPreferences.Editor sEdit = sPrefs.edit();
      // The list is reset to "[]", so the next saveTimerId starts a fresh list.
      sEdit.putString("timers", new JSONArray().toString());
      sEdit.commit();
    }
    // This toast is shown even when no ids were stored and nothing was deleted.
    Toast.makeText(context, SettingsManger.getInstance().getGeneralSettings().getMenu().getItemTitle(ItemType.DEVOTIONALS) + " reminders reset", Toast.LENGTH_SHORT).show();
  }

  public void onClick(View view) {
    if (view.getId() == R.id.btnCancel) {
      dismiss();
    }
    if (view.getId() == R.id.btnDone) {
      try {
        // Query errors are shown as a toast; this dialog then closes, while the chooser stays open
        // as its own dialog.
        chooseCalendar();
      } catch (Exception e) {
        Toast.makeText(context, "Reminders service is unavailable on this device", Toast.LENGTH_SHORT).show();
      }
      dismiss();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // This must come before setContentView, which the framework enforces.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.devotionals_set_alarm);

    dayWheel = (WheelView) findViewById(R.id.day);
    hourWheel = (WheelView) findViewById(R.id.hour);
    minuteWheel = (WheelView) findViewById(R.id.minute);
    ampmWheel = (WheelView) findViewById(R.id.ampm);

    dayWheel.setVisibleItems(5);
    hourWheel.setVisibleItems(5);
    minuteWheel.setVisibleItems(5);
    ampmWheel.setVisibleItems(5);

    Spanned[] days = buildDayLabels();
    ArrayWheelAdapter<Spanned> adapter = new ArrayWheelAdapter<Spanned>(context, days);
    adapter.setTextSize(20);
    dayWheel.setViewAdapter(adapter);
    // Preselect today, which is label index 7.
    dayWheel.setCurrentItem(7);

    // Round the current time up to the next 5-minute step
    Calendar curCalendar = (Calendar) calendar.clone();
    // 10:03 becomes 10:05, an exact 10:05 still moves on to 10:10, and 23:57 becomes 00:00 the
    // next day.
    curCalendar.add(Calendar.MINUTE, 5 - (curCalendar.get(Calendar.MINUTE) % 5));
    if (curCalendar.get(Calendar.DAY_OF_YEAR) != calendar.get(Calendar.DAY_OF_YEAR)) {
      // When rounding has crossed midnight, preselect tomorrow (index 8) instead of today.
      dayWheel.setCurrentItem(8);
    }

    if (android.text.format.DateFormat.is24HourFormat(context)) {
      NumericWheelAdapter hourAdapter = new NumericWheelAdapter(context, 0, 23);
      hourAdapter.setTextSize(20);
      hourWheel.setViewAdapter(hourAdapter);
      // In 24-hour mode the wheel index equals the hour of the day.
      hourWheel.setCurrentItem(curCalendar.get(Calendar.HOUR_OF_DAY));

      ampmWheel.setVisibility(View.GONE);
    } else {
      NumericWheelAdapter hourAdapter = new NumericWheelAdapter(context, 1, 12);
      hourAdapter.setTextSize(20);
      hourWheel.setViewAdapter(hourAdapter);
      // The wheel shows 1..12 at indexes 0..11: HOUR 0 (12 o'clock) gives (0 + 11) % 12 = 11,
      // labelled 12, and HOUR 3 gives index 2, labelled 3.
      hourWheel.setCurrentItem((curCalendar.get(Calendar.HOUR) + 11) % 12);

      ArrayWheelAdapter<String> ampmAdapter = new ArrayWheelAdapter<String>(context, new String[] {"AM", "PM"});
      ampmAdapter.setTextSize(20);
      ampmWheel.setViewAdapter(ampmAdapter);
      // AM_PM is 0 or 1, matching the "AM" and "PM" label order.
      ampmWheel.setCurrentItem(curCalendar.get(Calendar.AM_PM));
    }

    ArrayWheelAdapter<String> minuteAdapter = new ArrayWheelAdapter<String>(context, buildMinuteLabels());
    minuteAdapter.setTextSize(20);
    minuteWheel.setViewAdapter(minuteAdapter);
    // After rounding, the minute is always a multiple of 5, for example 10:05 gives item 1; a
    // minute that wraps past 55 gives item 0.
    minuteWheel.setCurrentItem(curCalendar.get(Calendar.MINUTE) / 5);

    // Hours and minutes wrap around when scrolled; the day wheel does not, so its ends stay at one
    // week back and 364 days ahead.
    hourWheel.setCyclic(true);
    minuteWheel.setCyclic(true);

    findViewById(R.id.btnCancel).setOnClickListener(this);
    findViewById(R.id.btnDone).setOnClickListener(this);

  }
}
