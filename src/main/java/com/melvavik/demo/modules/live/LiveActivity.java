/*
 * Lists live broadcasts fetched by LiveDataSource, one inflated row per entry with a countdown
 * timer, an on-air button and a reminder button. onCreate requests the list, and its success
 * callback moves to the UI thread. There it auto-plays a lone entry that is on air now, then calls
 * buildList, which fills the rows and finally starts the shared AlarmClockTimer that every row
 * timer was registered with. When a row timer fires, onTimerFinished swaps that row to its on-air
 * state. Calendar reminders are matched by event title: saving one deletes the event found under
 * that title and inserts a new event with an alert.
 */
package com.melvavik.demo.modules.live;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.datasource.LiveDataSource;
import com.melvavik.demo.models.Live;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.models.configuration.settings.LiveCustomization;
import com.melvavik.demo.modules.live.customclock.AlarmClockTimer;
import com.melvavik.demo.player.CompactPlayer;
import com.melvavik.demo.player.VideoActivity;
import com.melvavik.demo.utils.CalendarUtils;
import com.melvavik.demo.utils.SafeParser;
import com.melvavik.demo.utils.dialogs.CustomAlertDialog;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;
import com.melvavik.demo.widgets.NavigationBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class LiveActivity extends BaseActivity implements TimerListener  {

	private LinearLayout remindLayout;
	private RelativeLayout itemLayout ;
	private Button onAirButton;
	private Button remindButton;
	/**
	 * Set by the data-source callback; row views, timer tags and reminder-button tags all refer to
	 * entries by their position in this list.
	 */
	private List<Live> lives;
	/**
	 * Snapshot taken once when the list arrives; buildList judges every row against this value,
	 * not the running clock.
	 */
	private long currentTimeSeconds;
	/**
	 * True only when the list holds a single entry that is on air now, so startVideo closes this
	 * screen after launching the player.
	 */
	private boolean finishAfterPlay;
	/**
	 * Shared by the dialog's choice and save listeners; it holds an option position, which
	 * minutesForOption later turns into minutes.
	 */
	private int selectedReminderIndex;
	private SimpleDateFormat dateFormat;
	private ProgressBar progressBar;
	private LinearLayout webLayout;
	private WebView webView;

	/**
	 * One listener serves every reminder button and tells rows apart by the position stored in the
	 * view tag.
	 */
	private final ReminderClickListener reminderClickListener = new ReminderClickListener();
	/**
	 * Kept in the same order as lives, so a timer's tag, which is its position, picks its row in
	 * onTimerFinished.
	 */
	private final List<RelativeLayout> itemLayouts = new ArrayList<RelativeLayout>();
	/**
	 * Indexed by Date.getMonth(), which counts from 0 for January.
	 */
	private final String[] monthNames = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep",
			"Oct", "Nov", "Dec" };
	private AlertDialog reminderDialog;

	private CustomAnalogTimer timer;

	/**
	 * Created only when the list is non-empty; each row timer is handed it in buildList before it
	 * is started there.
	 */
	private AlarmClockTimer alarmTimer;

	@Override
	public void onBackPressed() {
		// Hides and stops the embedded web page first; the default back handling below still runs
		// either way.
		if(webLayout.getVisibility() == View.VISIBLE) {
			webLayout.setVisibility(View.GONE);
			webView.stopLoading();
		}
		super.onBackPressed();
	}

	private class ReminderClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// The tag was set to the row position in buildList.
			int i = (Integer) view.getTag();
			long startTimeSeconds = toUnixSeconds(lives.get(i).getStartDate());
			showReminderDialog(startTimeSeconds, i, lives.get(i).getTitle());
		}

	}

	void showReminderDialog(long startTimeSeconds, final int elemIndex, String lName) {
		long now = System.currentTimeMillis()/1000;
		int minutes = (int) ((startTimeSeconds - now)/60);

		// The number of options shrinks as the start approaches, so the checked item has to be
		// clamped to fit.
		CharSequence[] options = reminderOptions(startTimeSeconds);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(R.string.live_reminder_dialog_title);
		// reminderIndexForTitle gives 0–3 for an existing offset of 0/5/15/30 minutes, or -1,
		// meaning nothing checked. Min keeps it in range: a stored 30-minute reminder (index 3) on
		// a show starting in 20 minutes has three options, so index 2 is checked. With no matching
		// event the stored minutes read as 0, so "at start" comes preselected.
		int checkedItem = selectedReminderIndex = Math.min(reminderIndexForTitle(lName), options.length - 1);

		builder.setSingleChoiceItems(options, checkedItem, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int index) {
				// Only records the choice; nothing is written until the save button is pressed.
				selectedReminderIndex = index;
			}
		}).setPositiveButton(R.string.live_reminder_dialog_btn_save, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				replaceReminder(selectedReminderIndex, elemIndex);
				Toast.makeText(LiveActivity.this, R.string.live_reminder_saved_toast, Toast.LENGTH_SHORT).show();
			}
		}).setNegativeButton(R.string.live_reminder_dialog_btn_cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		reminderDialog = builder.create();
		reminderDialog.show();
	}

	/**
	 * Delete-then-insert keeps one calendar event per title. When no event has this title, the id
	 * is 0 and the delete is attempted on events/0.
	 */
	private void replaceReminder(int option, int index){
		int eventId = findEventIdByTitle(lives.get(index).getTitle());

		deleteCalendarEvent(eventId);

		addCalendarReminder(lives.get(index), option);
	}

	/**
	 * Any exception from building or starting the player intent shows the dialog; the screen
	 * closes only after a successful start.
	 */
	private void startVideo(Uri uri){
		try {
			startActivity(VideoActivity.intent(LiveActivity.this, -1, -1, uri.toString(), 0));
			if(finishAfterPlay){
				LiveActivity.this.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
			CustomAlertDialog dialog = new CustomAlertDialog(LiveActivity.this, "Sorry", "We are currently experiencing technical difficulties with Android live streaming");
			dialog.show();
		}
	}

	private void addCalendarReminder(Live event, int eventPosition){
		try{
			Uri calendars = Uri.parse(CalendarUtils.getCalendarUriBase(this) + "events");
			ContentResolver cr = getContentResolver();
			ContentValues values = new ContentValues();
			Uri event_uri = null;
			// toUnixSeconds truncates to whole seconds, so the sub-second part of the start time
			// is dropped before it is scaled back to milliseconds.
			long startMillis = toUnixSeconds(event.getStartDate())*1000;
			long endMillis = startMillis + event.getDuration()*1000;
			// Keeps DTEND after DTSTART for zero-duration entries: start 1,000,000 ms with
			// duration 0 gives end 1,000,001 ms.
			if(endMillis == startMillis){
				endMillis++;
			}
			values.put(CalendarContract.Events.CALENDAR_ID, 1);
			values.put(CalendarContract.Events.TITLE, event.getTitle());

			values.put(CalendarContract.Events.ALL_DAY, 0);
			values.put(CalendarContract.Events.EVENT_LOCATION, "Live reminder");

			values.put(CalendarContract.Events.DTSTART, startMillis);
			values.put(CalendarContract.Events.DTEND, endMillis);

			values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
			values.put(CalendarContract.Events.DESCRIPTION, event.getDescription());
			values.put(CalendarContract.Events.HAS_ALARM, 1);

			int minutes = minutesForOption(eventPosition);
			// The event is inserted only when the option maps to real minutes, so an out-of-range
			// option writes nothing at all.
			if (calendars != null && minutes != -1) {
				event_uri = cr.insert(calendars, values);
			}

			if(minutes!=-1){

				Uri eventsLink = Uri.parse(CalendarUtils.getCalendarUriBase(this) + "reminders");
				ContentValues reminderValues = new ContentValues();
				// The reminder row is linked through the new event's id, taken from the last path
				// segment of the inserted URI. A null URI from insert throws here and ends in the
				// catch below.
				reminderValues.put(CalendarContract.Reminders.EVENT_ID,
						Long.parseLong(event_uri.getLastPathSegment()));
				reminderValues.put(CalendarContract.Reminders.METHOD,
						CalendarContract.Reminders.METHOD_ALERT);
				reminderValues.put(CalendarContract.Reminders.MINUTES, minutes);

				if (eventsLink != null) {
					cr.insert(eventsLink, reminderValues);
				}

			}
		} catch (Exception e) {
			Toast.makeText(LiveActivity.this, "Reminders service is unavailable on this device", Toast.LENGTH_SHORT).show();
		}
	}


	private void playUrl(String url) {
		Uri uri = Uri.parse(url);
		startVideo(uri);
	}

	/**
	 * Minutes come from integer division, so 14 min 59 s counts as 14. Up to 5 minutes (including
	 * starts already past) gives one option, 6–14 gives two, 15–29 three, and 30 or more all four.
	 * For example, a start 20 minutes away offers at start, 5 and 15 minutes.
	 */
	private CharSequence[] reminderOptions(long seconds) {
		long now = System.currentTimeMillis()/1000;
		int minutes = (int) ((seconds - now)/60);

		CharSequence[] options;
		if (minutes <= 5) {
			CharSequence[] singletonArray = {
				getString(R.string.live_reminder_at_start)
			};
			options = singletonArray;
		} else if (minutes > 5 && minutes < 15) {
			CharSequence[] twoOptions = {
					getString(R.string.live_reminder_at_start),
					getString(R.string.live_reminder_5_min)
			};
			options = twoOptions;
		} else if (minutes >= 15 && minutes < 30) {
			CharSequence[] threeOptions = {
					getString(R.string.live_reminder_at_start),
					getString(R.string.live_reminder_5_min),
					getString(R.string.live_reminder_15_min)
			};
			options = threeOptions;
		} else {
			CharSequence[] fourOptions = {
					getString(R.string.live_reminder_at_start),
					getString(R.string.live_reminder_5_min),
					getString(R.string.live_reminder_15_min),
					getString(R.string.live_reminder_30_min)
			};
			options = fourOptions;
		}
		return options;
	}

	/**
	 * Maps a dialog position to an offset in the order reminderOptions builds them; any other
	 * position gives -1, which makes addCalendarReminder skip both inserts.
	 */
	private int minutesForOption(int option) {
		int minutes;
		switch (option) {
			case 0:
				minutes = 0;
				break;
			case 1:
				minutes = 5;
				break;
			case 2:
				minutes = 15;
				break;
			case 3:
				minutes = 30;
				break;
			default:
				minutes = -1;
		}
		return minutes;
	}

	/**
	 * Returns the number of rows deleted, or 0 when the provider call fails; replaceReminder
	 * ignores the result.
	 */
	private int deleteCalendarEvent(int eventID) {
		int iNumRowsDeleted = 0;
		try{
			Uri eventUri = ContentUris.withAppendedId(Uri.parse(CalendarUtils.getCalendarUriBase(this) + "events"), eventID);
			iNumRowsDeleted = getContentResolver().delete(eventUri, null, null);

			Log.i("Calendar", "Deleted " + iNumRowsDeleted + " calendar entry.");
		} catch (Exception e) {
			Toast.makeText(LiveActivity.this, "Reminders service is unavailable on this device", Toast.LENGTH_SHORT).show();
		}
		return iNumRowsDeleted;
	}

	/**
	 * Walks every event row and keeps the last one whose title matches exactly. The result is 0
	 * when nothing matches, the cursor is empty or null, or the id does not parse.
	 */
	private int findEventIdByTitle(String title){
		int iID=0;
		Cursor eventCursor = CalendarUtils.getCalendarManagedCursor(new String[] { CalendarContract.Instances._ID, CalendarContract.Instances.TITLE }, null, "events", LiveActivity.this);

		if (eventCursor != null && eventCursor.moveToFirst()) {
			Log.i("Calendar", "Listing Titles Only");
			final int titleIndex = eventCursor.getColumnIndex("title");
			final int idIndex = eventCursor.getColumnIndex("_id");

			do {
				String eventTitle = eventCursor.getString(titleIndex);
				String eventID = eventCursor.getString(idIndex);
				Log.i("Calendar", "Found ID = " + eventID + " "
						+ eventTitle);

				if (!TextUtils.isEmpty(eventTitle) && eventTitle.equals(title)) {
					iID= SafeParser.parseInt(eventID, 0);
				}

			} while (eventCursor.moveToNext());
		} else {
			Log.i("Calendar", "No event with such title");
		}


		return iID;
	}

	/**
	 * Integer division drops the milliseconds.
	 */
	private Long toUnixSeconds(Date date) {
		return date.getTime() / 1000;
	}

	private String formatTime(Date date) {
		String result = dateFormat.format(date);
		// Only suffixes preceded by a space are lowercased, e.g. "7:30 PM" becomes "7:30 pm".
		return result.replace(" AM", " am").replace(" PM", " pm");
	}

	/**
	 * Scans all reminder rows and keeps the minutes of the last row for this event. It returns 0
	 * when none match, so a missing reminder reads the same as an "at start" one.
	 */
	private int getReminderMinutes(int eventId){
		int minutes=0;
		Cursor reminderCursor = CalendarUtils.getCalendarManagedCursor(new String[] { CalendarContract.Reminders.EVENT_ID, CalendarContract.Reminders.MINUTES  }, null, "reminders", LiveActivity.this);

		if(reminderCursor!=null && reminderCursor.moveToFirst()){
			do {
				int ent_id = reminderCursor.getInt(reminderCursor.getColumnIndex(CalendarContract.Reminders.EVENT_ID));

				if(ent_id==eventId){
					minutes = reminderCursor.getInt(reminderCursor.getColumnIndex(CalendarContract.Reminders.MINUTES));
				}
			} while (reminderCursor.moveToNext());
		}

		return minutes;
  	}

	/**
	 * Inverse of minutesForOption; an offset outside 0/5/15/30 maps to -1.
	 */
	private int reminderIndexForTitle(String title) {
		int evId = findEventIdByTitle(title);
		int remMinutes = getReminderMinutes(evId);

		switch (remMinutes){
			case 0:
				return 0;
			case 5:
				return 1;
			case 15:
				return 2;
			case 30:
				return 3;
			default:
				return -1;
		}
	}

	private void buildList() {
		int count = lives.size();
		int duration;
		long startTimeSeconds;

		LiveCustomization customization = MidrangeApp.from(LiveActivity.this).generalSettings().getSettings()
				.getLiveCustomization(); // nonnull

		for (int i = 0; i < count; i++) {

			itemLayout = (RelativeLayout)LayoutInflater.from(LiveActivity.this).inflate(R.layout.live_list_element, remindLayout, false);

			itemLayouts.add(itemLayout);

			startTimeSeconds = toUnixSeconds(lives.get(i).getStartDate());
			Date ldate = new Date(startTimeSeconds*1000);

			timer = (CustomAnalogTimer)itemLayout.findViewById(R.id.timer);
			timer.setTag(i);
			timer.setTimerListener(this);


			TextView updated = (TextView) itemLayout.findViewById(R.id.updated);

			Live live = lives.get(i);

			// Custom text takes precedence; the daytime-off flag is consulted only when no custom
			// text is set.
			String customizedText = customization.getDaytimeText(); // may be null
			if (TextUtils.isEmpty(customizedText)) {
				if (customization.isDaytimeOff()) {
					updated.setVisibility(View.INVISIBLE);
				} else {
					updated.setText(formatTime(live.getStartDate()));
				}
			} else {
				updated.setText(customizedText);
			}

			TextView title = (TextView) itemLayout.findViewById(R.id.live_title);
			title.setText(lives.get(i).getTitle());
			if (customization.isNameOff()) {
				title.setVisibility(View.GONE);
			}

			TextView by = (TextView) itemLayout.findViewById(R.id.live_by);
			if (customization.isChannelOff()) {
				by.setVisibility(View.GONE);
			}
			by.setText(lives.get(i).getChannel());

			TextView date = (TextView) itemLayout.findViewById(R.id.live_date);
			// Converts to a 12-hour clock: hour 0 shows as 12 am, hour 13 as 1 pm.
			int hours = ldate.getHours()%12==0? 12 : ldate.getHours()%12;
			String mdn = ldate.getHours()>=12? "pm" : "am";
			// The deprecated Date getters read the default time zone, and getYear() counts from
			// 1900, hence the added 1900.
			date.setText(monthNames[ldate.getMonth()]+" "+ldate.getDate()+", "+String.valueOf(ldate.getYear()+1900)+" "+hours+":"+String.format("%02d", ldate.getMinutes())+" "+mdn);


			String campus = lives.get(i).getCampus();

			// Rows from other campuses keep the layout's default text colours.
			if(campus.equalsIgnoreCase("Southlake Campus")){
				title.setTextColor(getResources().getColor(R.color.campus_slk));
				date.setTextColor(getResources().getColor(R.color.campus_slk));
			}else if(campus.equalsIgnoreCase("FRS Campus")){
				title.setTextColor(getResources().getColor(R.color.campus_frs));
				date.setTextColor(getResources().getColor(R.color.campus_frs));
			}else if(campus.equalsIgnoreCase("NRH Campus")){
				title.setTextColor(getResources().getColor(R.color.campus_nrh));
				date.setTextColor(getResources().getColor(R.color.campus_nrh));
			}


			// Captured per row so each on-air button plays its own entry.
			final String link = lives.get(i).getLink();
			onAirButton = (Button) itemLayout.findViewById(R.id.on_air_btn);
			onAirButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					playUrl(link);
				}
			});

			remindButton = (Button) itemLayout.findViewById(R.id.remind_button);
			remindButton.setTag(i);
			remindButton.setOnClickListener(reminderClickListener);


			remindLayout.addView(itemLayout);

			duration = lives.get(i).getDuration();
			// Three states measured against the snapshot. A future start shows a countdown. A
			// start within duration seconds shows the on-air button. Anything later hides
			// everything but the timer. For example, start 1000, now 1500 and duration 3600 means
			// on air.
			if (startTimeSeconds > currentTimeSeconds) {
				timer.setTimeInSeconds(startTimeSeconds - currentTimeSeconds);
				timer.startTimer(alarmTimer);
			} else if (currentTimeSeconds - startTimeSeconds <= duration) {
				timer.setVisibility(View.GONE);
				remindButton.setVisibility(View.GONE);
				onAirButton.setVisibility(View.VISIBLE);
			} else {
				timer.setVisibility(View.VISIBLE);
				remindButton.setVisibility(View.GONE);
				onAirButton.setVisibility(View.GONE);
				title.setVisibility(View.GONE);
				date.setVisibility(View.GONE);
			}
		}
		// Started only after every row timer has been registered with it.
		alarmTimer.startTimer(this);
		progressBar.setVisibility(View.GONE);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.live_layout);
		player = new CompactPlayer(this, R.id.main_container);

		dateFormat = new SimpleDateFormat(getResources().getString(R.string.live_updated));

		progressBar = (ProgressBar) findViewById(R.id.live_progress);

		webLayout = (LinearLayout) findViewById(R.id.web_layout);
		webView = (WebView) findViewById(R.id.web);

		NavigationBar navBar = (NavigationBar) findViewById(R.id.navigation_bar);
		navBar.setMenuButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		final String menuItemApiUri;
		// Without a menu item, the title comes from the global settings and a null URI is passed
		// to the data source.
		if (menuItem != null) {
			navBar.setTitle(menuItem.getTitle());
			menuItemApiUri = menuItem.getUri();
		} else {
			navBar.setTitle(SettingsManger.getInstance().getGeneralSettings().getMenu().getItemTitle(ItemType.LIVE));
			menuItemApiUri = null;
		}

		LiveDataSource dataSource = new LiveDataSource();
		dataSource.getLiveList(menuItemApiUri,
				new OnSuccess() {
					@Override
					public void onSuccess(Object object) {
						lives = (List<Live>) object;
						// The data source callback may arrive off the main thread; the view
						// changes below must run on it.
						LiveActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (lives.size() != 0) {
									remindLayout = (LinearLayout) findViewById(R.id.remind_layout);
									alarmTimer = new AlarmClockTimer();

									currentTimeSeconds = System.currentTimeMillis()/1000;

									// Auto-play needs a non-empty link and a time strictly between
									// start and start + duration; the list is still built
									// afterwards.
									if (lives.size() == 1) { // finishAfterPlay
										long startTimeSeconds = toUnixSeconds(lives.get(0).getStartDate());
										if (!TextUtils.isEmpty(lives.get(0).getLink())
												&& startTimeSeconds < currentTimeSeconds
												&& (currentTimeSeconds < (lives.get(0).getDuration() + startTimeSeconds))) {
											finishAfterPlay = true;
											playUrl(lives.get(0).getLink());
										} else if (TextUtils.isEmpty(lives.get(0).getLink())) {
											com.crashlytics.android.Crashlytics.log(1, "INVALID LIVE ENTRY",
													String.format("live id=%d, starts: %s",
															lives.get(0).getId(), lives.get(0).getStartDate()));
										}
									}

									buildList();
								} else {
									progressBar.setVisibility(View.GONE);
									LiveActivity.this.findViewById(R.id.live_empty).setVisibility(View.VISIBLE);
								}
							}
						});
					}
				},
				new OnFailure() {
					@Override
					public void onFailure(final String errorMessage) {
						LiveActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								new CustomAlertDialog(LiveActivity.this, "Error", errorMessage).show();
							}
						});
					}
				});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A Flurry session spans each visible period of the screen, opened here and closed in
		// onStop.
		FlurryAgent.onStartSession(this, getString(R.string.flurry_apikey));
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	public void onTimerFinished(CustomAnalogTimer timer) {

		// The timer's tag is its row position, which selects the matching row layout.
		RelativeLayout itemLayout = itemLayouts.get((Integer)timer.getTag());
		timer.setVisibility(View.INVISIBLE);
		onAirButton = (Button) itemLayout.findViewById(R.id.on_air_btn);
		remindButton = (Button) itemLayout.findViewById(R.id.remind_button);
		onAirButton.setVisibility(View.VISIBLE);
		// Disabled rather than hidden, so the button stays visible alongside the newly shown
		// on-air button.
		remindButton.setEnabled(false);
	}

}
