/*
 * Shows one event at a time on two copies of the same card layout that alternate. Moving to
 * another event fills the hidden card and then swaps visibility. Events come either as a block
 * from EventsDataSource, starting at the position given by the "index" extra, or as the single
 * event named by the "push_id" extra. Both callbacks hop to the UI thread, add to the shared
 * events list and fill the card that the current* fields point at. Each card also offers
 * add-to-calendar, reminder, directions and a share panel that slides in and out.
 */
package com.melvavik.demo.modules.event;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.datasource.EventsDataSource;
import com.melvavik.demo.models.Event;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.player.CompactPlayer;
import com.melvavik.demo.share.ShareCenter;
import com.melvavik.demo.utils.SwipeListener;
import com.melvavik.demo.utils.dialogs.CustomAlertDialog;
import com.melvavik.demo.utils.interfaces.ISwipeable;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;
import com.melvavik.demo.widgets.NavigationBar;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements ISwipeable; its showNext and showPrevious are also wired to the navigation bar's next
 * and prev buttons, and the activity is handed to the SwipeListener on both scroll views.
 */
public class EventActivity extends BaseActivity implements ISwipeable{

	/**
	 * Two instances of the same card layout. After onCreate, only firstLayout is VISIBLE, and
	 * toggleLayouts flips which one shows.
	 */
	private View firstLayout;
	private View secondLayout;

	private TextView firstTopTitle;
	private ImageView firstTopImage;
	private TextView firstDateTimeText;
	private TextView firstDescriptionText;
	private TextView firstLocationText;
	private TextView firstContactText;
	private ScrollView firstScroll;

	private TextView secondTopTitle;
	private ImageView secondTopImage;
	private TextView secondDateTimeText;
	private TextView secondDescriptionText;
	private TextView secondLocationText;
	private TextView secondContactText;
	private ScrollView secondScroll;

	/**
	 * Aliases onto the views of one card, including locationText and contactText despite their
	 * names. They match the visible card after onCreate, and swapActiveViews repoints them at the
	 * card about to be shown. fillViews writes only through these, so they must be repointed
	 * before filling.
	 */
	private TextView currentTopTitle;
	private ImageView currentTopImage;
	private TextView currentDateTimeText;
	private TextView currentDescriptionText;
	private TextView locationText;
	private TextView contactText;
	private ScrollView currentScroll;

	private Button firstAddToCalendarButton;
	private Button firstRemindButton;
	private Button firstDirectionsButton;
	private Button secondAddToCalendarButton;
	private Button secondRemindButton;
	private Button secondDirectionsButton;
	/**
	 * Calendar, remind and directions buttons of the card the aliases point at; the past-event
	 * check enables or disables currentCalendarButton only.
	 */
	private Button currentCalendarButton;
	private Button currentRemindButton;
	private Button currentDirectionsButton;	
	/**
	 * Reminder overlay; onBackPressed closes it first when it is visible, instead of leaving the
	 * screen.
	 */
	private EventRemindLayout remindPanel;

	private NavigationBar navigationBar;

	/**
	 * Non-cancelable spinner, shown in onCreate and loadEvent and dismissed in every success and
	 * failure callback.
	 */
	private ProgressDialog progressDialog2;
	/**
	 * Events in arrival order; currentIndex is a position in this list. eventsOffset counts the
	 * events received so far and is where the next fetch starts. firstLoad makes only the first
	 * usable response fill the card.
	 */
	private List<Event> events;
	private int currentIndex = 0;
	private int eventsOffset = 0;
	private boolean firstLoad = true;
	/**
	 * True when the current event's start date is before the moment it was last checked; drives
	 * the calendar button state.
	 */
	private boolean eventPast = false;

	private TextView weekdayText;
	private TextView dateText;
	private TextView timeHeaderText;
	private SwipeListener swipeListener;
	private ShareCenter shareCenter;

	private View firstShareLayout;
	private View secondShareLayout;

	/**
	 * Reused during onCreate: first assigned to the first card's share icons, then to the second
	 * card's, so afterwards they hold the second card's views.
	 */
	private ImageView shareEmailImage;
	private ImageView shareMobileImage;
	private ImageView shareTwitterImage;
	private ImageView shareFacebookImage;
	/**
	 * Changes only in onAnimationEnd, so while an animation runs it still describes the state
	 * before the toggle.
	 */
	private boolean sharePanelOpen = false;
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	/**
	 * The offset argument only sizes the request. The start position always comes from
	 * eventsOffset, so repeated calls continue after the last event received. Example: opened with
	 * index 250 and an empty list, this requests 300 events from position 0. If all 300 arrive,
	 * eventsOffset becomes 300 and index 250 is below 299, so next is enabled.
	 */
	private void loadEvents(int offset) {
		// request enough pages of 100 to cover the given index
		int pageCount = (offset / 100) + 1;

		// Count is rounded up to whole blocks of 100, e.g. offset 250 gives pageCount 3 and
		// asks for 300 events starting at eventsOffset.
		new EventsDataSource().getEvents(this.eventsOffset, 100 * pageCount, new OnSuccess() {
			@Override
			public void onSuccess(final Object result) {
				runOnUiThread(new Runnable() {
					public void run() {
						List<Event> resp = (List<Event>) result;
						// eventsOffset advances by the count actually returned, so a short page
						// makes the next request start right after it. An empty page leaves it
						// unchanged.
						events.addAll(resp);
						eventsOffset += resp.size();

						// Next is enabled only when at least one event lies after the current
						// index. Example: 10 events and index 9 gives 9 < 9, false, so the button
						// keeps its state.
						if (currentIndex < events.size() - 1) {
							navigationBar.setNextButtonEnabled(true);
						}

						Log.v("EventActivity", "events responce " + String.valueOf(result));
						// If the requested index lies beyond what has arrived, firstLoad stays
						// true, so a later response can still fill the card once the list is long
						// enough.
						if (firstLoad && currentIndex < events.size()) {
							firstLoad = false;
							refreshEventState();
						}

						progressDialog2.dismiss();
					}
				});
			}
		}, new OnFailure() {
			@Override
			public void onFailure(String reason) {
				// On failure, events and eventsOffset are untouched, so a later call asks for the
				// same block again.
				final String message = reason;
				runOnUiThread(new Runnable() {
					public void run() {
						new CustomAlertDialog(EventActivity.this, "Error", message).show();
						progressDialog2.dismiss();
					}
				});
			}
		});
	}

	/**
	 * Used when the activity is opened with a "push_id" extra: loads that single event and shows
	 * it on the current card. Prev and next stay disabled because this event is the only entry in
	 * the events list.
	 */
	private void loadEvent() {
		navigationBar.setPrevButtonEnabled(false);
		navigationBar.setNextButtonEnabled(false);
		progressDialog2.show();
		// The id comes from the "push_id" extra, defaulting to 0 when the extra holds no int.
		new EventsDataSource().get(getIntent().getIntExtra("push_id", 0), new OnSuccess() {

			@Override
			public void onSuccess(final Object result) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						final Event event = (Event)result;
						events.add(event);
						// Points at the new event; with the list empty beforehand this is 0.
						currentIndex = events.size() - 1;
						
						Log.v("EventActivity", "events responce " + String.valueOf(result));
						// eventPast is only ever set to true here; it starts false in this path.
						if (event.getStartDate().before(new Date())) {
							eventPast = true;
						}

						if (eventPast) {
							currentCalendarButton.setClickable(false);
							currentCalendarButton.setEnabled(false);
						} else {
							currentCalendarButton.setEnabled(true);
							// Captures the loaded event directly rather than reading
							// events.get(currentIndex), so this handler does not depend on the
							// index.
							currentCalendarButton.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Log.i("start date", event.getStartDate().toGMTString());
									long startTime = event.getStartDate().getTime();
									long endTime=event.getEndDate().getTime();
									Intent intent = new Intent(Intent.ACTION_EDIT)
										.setType("vnd.android.cursor.item/event")
										.putExtra("beginTime", startTime)
										.putExtra("endTime",endTime)
										.putExtra("title", event.getTitle())
										.putExtra("description", event.getDescription())
										.putExtra("eventLocation", event.getAddress());
									startActivity(intent);
								}
							});
						}
						
						// Same steps as fillViews. A failure in any setter or the image request is
						// only printed, and the dialog is still dismissed after it.
						try {
							currentTopTitle.setText(event.getTitle());
							currentDescriptionText.setText(Html.fromHtml(event.getText()));

							locationText.setText(event.getAddress());
							contactText.setText(event.getContact());
							Date eventDate = event.getStartDate();
							currentDateTimeText.setText(DateFormat.format("EEEE, MMMM dd haa", eventDate));
							weekdayText.setText(DateFormat.format("EEEE", eventDate));
							dateText.setText(DateFormat.format("MMMM d, yyyy", eventDate));
							timeHeaderText.setText(" at " + DateFormat.format("h:mm aa", eventDate));

							// Picasso fetches the image asynchronously and sets it on the card's
							// image view when ready.
							Picasso.with(EventActivity.this).load(event.getImage()).into(currentTopImage);
						} catch (Exception e) {
							e.printStackTrace();
						}
						progressDialog2.dismiss();
					}
				});
			}
		}, new OnFailure() {

			@Override
			public void onFailure(String errorMessage) {
				final String message = errorMessage;
				runOnUiThread(new Runnable() {
					public void run() {
						new CustomAlertDialog(EventActivity.this, "Error", message).show();
						progressDialog2.dismiss();
					}
				});
			}
		});

	}

	/**
	 * Recomputes eventPast for currentIndex, sets the calendar button to match, then fills the
	 * card. It needs currentIndex within the list; loadEvents checks this before calling.
	 */
	private void refreshEventState() {
		eventPast = events.get(currentIndex).getStartDate().before(new Date());
		if (eventPast) {
			currentCalendarButton.setClickable(false);
			currentCalendarButton.setEnabled(false);
		} else {
			currentCalendarButton.setEnabled(true);
			currentCalendarButton.setClickable(true);
		}
		fillViews();
	}

	/**
	 * Shows whichever card is hidden and hides the other, so exactly one of the two is visible
	 * after each call.
	 */
	private void toggleLayouts() {
		if (firstLayout.getVisibility() == View.VISIBLE) {
			firstLayout.setVisibility(View.GONE);
			secondLayout.setVisibility(View.VISIBLE);
		} else {
			secondLayout.setVisibility(View.GONE);
			firstLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Writes every field through the current* aliases. If the list is empty or the index is out of
	 * range, events.get throws inside the try; the exception is only printed and the views keep
	 * their old content.
	 */
	private void fillViews() {
		try {
			Log.v("EventActivity", "fill view title " + events.get(currentIndex).getTitle());
			currentTopTitle.setText(events.get(currentIndex).getTitle());
			currentDescriptionText.setText(Html.fromHtml(events.get(currentIndex).getText()));

			locationText.setText(events.get(currentIndex).getAddress());
			contactText.setText(events.get(currentIndex).getContact());
			Date eventDate = events.get(currentIndex).getStartDate();
			// Android DateFormat patterns: EEEE is the full weekday name, MMMM the full month, dd
			// a two-digit day, h the 1-12 hour, aa the AM/PM marker.
			currentDateTimeText.setText(DateFormat.format("EEEE, MMMM dd haa", eventDate));
			weekdayText.setText(DateFormat.format("EEEE", eventDate));
			dateText.setText(DateFormat.format("MMMM d, yyyy", eventDate));
			timeHeaderText.setText(" at " + DateFormat.format("h:mm aa", eventDate));

			Picasso.with(EventActivity.this).load(events.get(currentIndex).getImage()).into(currentTopImage);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Points the aliases at the card that is not visible, so it can be filled off screen. It must
	 * run before toggleLayouts; after the toggle it would pick the card already on screen and
	 * overwrite it.
	 */
	private void swapActiveViews() {
		if (firstLayout.getVisibility() == View.VISIBLE) {
			currentTopTitle = secondTopTitle;
			currentTopImage = secondTopImage;
			currentDescriptionText = secondDescriptionText;
			locationText = secondLocationText;
			contactText = secondContactText;
			currentDateTimeText = secondDateTimeText;
			currentScroll = secondScroll;
			currentCalendarButton = secondAddToCalendarButton;
			currentRemindButton = secondRemindButton;
			currentDirectionsButton = secondDirectionsButton;
		}
		else {
			currentTopTitle = firstTopTitle;
			currentTopImage = firstTopImage;
			currentDateTimeText = firstDateTimeText;
			currentDescriptionText = firstDescriptionText;
			locationText = firstLocationText;
			contactText = firstContactText;
			currentScroll = firstScroll;
			currentCalendarButton = firstAddToCalendarButton;
			currentRemindButton = firstRemindButton;
			currentDirectionsButton = firstDirectionsButton;
		}
	}
	
	@Override
	public void onBackPressed() {
		// An open reminder panel consumes the back press.
		if (remindPanel.getVisibility() == View.VISIBLE) {
			remindPanel.close();
		} else {
			// When opened from a push, EventsActivity is started and this activity finished, and
			// the normal back handling below still runs afterwards.
			if (getIntent().hasExtra("push_id")) {
				startActivity(new Intent(EventActivity.this, EventsActivity.class));
				finish();
			}

			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_layout);

		// player is an inherited field, assigned here with the container that holds the compact
		// player.
		player = new CompactPlayer(this, R.id.main_container);

		firstLayout =findViewById(R.id.layout1);
		secondLayout = findViewById(R.id.layout2);
		firstShareLayout =firstLayout.findViewById(R.id.shareLayout);
		secondShareLayout = secondLayout.findViewById(R.id.shareLayout);
		
		// shareToggleListener is a field initializer, so it is already set when onCreate runs,
		// even though it is declared further down.
		firstLayout.findViewById(R.id.shareView1).setOnClickListener(shareToggleListener);
		secondLayout.findViewById(R.id.shareView1).setOnClickListener(shareToggleListener);
		firstLayout.findViewById(R.id.shareView2).setOnClickListener(shareToggleListener);
		secondLayout.findViewById(R.id.shareView2).setOnClickListener(shareToggleListener);
		
		// The panel starts closed, so only shareView2, the opener, accepts clicks; shareView1, the
		// closer, is enabled once the open animation ends.
		firstLayout.findViewById(R.id.shareView1).setClickable(false);
		secondLayout.findViewById(R.id.shareView1).setClickable(false);
		
		progressDialog2 = new ProgressDialog(this);
		progressDialog2.setCancelable(false);
		progressDialog2.setIndeterminate(true);
		progressDialog2.setMessage("Loading...");

		progressDialog2.show();

		// The list must exist before loadEvent or loadEvents is called, since their callbacks
		// append to it.
		events = new ArrayList<Event>();

		navigationBar = (NavigationBar)findViewById(R.id.titleBar);

		navigationBar.setTitle(SettingsManger.getInstance().getGeneralSettings().getMenu().getItemTitle(ItemType.EVENTS));
		navigationBar.setBackButtonOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		navigationBar.setNextButtonOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showNext();
			}
		});
		navigationBar.setPrevButtonOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPrevious();
			}
		});
	
		navigationBar.setBackButtonTitleSize(getResources().getDimension(R.dimen.nav_bar_icon_text_size));
		// rgb holds red, green and blue at indexes 0 to 2. It colors the date header and tints
		// every card icon below.
		int[] rgb = null;
		if ("touchinglives".equals("cdm")) {
			rgb = SettingsManger.getInstance().getGeneralSettings().getSettings().getBackgroundColor();
		} else {
			rgb = SettingsManger.getInstance().getGeneralSettings().getSettings().getHeaderColor();
		}
		findViewById(R.id.headerDateContainer).setBackgroundColor(Color.rgb(rgb[0], rgb[1], rgb[2]));

		int[] linesRgb = SettingsManger.getInstance().getGeneralSettings().getSettings().getLinesColor();
		
		// Starting position in the list; 0 when the extra is missing.
		currentIndex = getIntent().getIntExtra("index", 0);
		// A push opens a single event through loadEvent. The block fetch at the end of onCreate is
		// then skipped.
		if (getIntent().hasExtra("push_id")) {
			loadEvent();
		}
		weekdayText = (TextView)findViewById(R.id.headerDate1);
		dateText = (TextView)findViewById(R.id.headerDate2);
		timeHeaderText = (TextView)findViewById(R.id.headerDate3);

		firstTopTitle = (TextView)firstLayout.findViewById(R.id.eventTopTitle);
		firstDescriptionText = (TextView)firstLayout.findViewById(R.id.eventDescription);
		firstDateTimeText = (TextView)firstLayout.findViewById(R.id.eventTime);
		firstLocationText = (TextView)firstLayout.findViewById(R.id.eventLocation);
		firstContactText = (TextView)firstLayout.findViewById(R.id.eventContact);
		firstScroll = (ScrollView)firstLayout.findViewById(R.id.scrollView1);
		firstTopImage = (ImageView)firstLayout.findViewById(R.id.eventTopImage);

		secondTopTitle = (TextView)secondLayout.findViewById(R.id.eventTopTitle);
		secondDescriptionText = (TextView)secondLayout.findViewById(R.id.eventDescription);
		secondDateTimeText = (TextView)secondLayout.findViewById(R.id.eventTime);
		secondLocationText = (TextView)secondLayout.findViewById(R.id.eventLocation);
		secondContactText = (TextView)secondLayout.findViewById(R.id.eventContact);
		secondScroll = (ScrollView)secondLayout.findViewById(R.id.scrollView1);
		secondTopImage = (ImageView)secondLayout.findViewById(R.id.eventTopImage);

		// Weekday and time header use the lines color; the middle date text keeps its layout
		// color.
		weekdayText.setTextColor(Color.rgb(linesRgb[0], linesRgb[1], linesRgb[2]));
		timeHeaderText.setTextColor(Color.rgb(linesRgb[0], linesRgb[1], linesRgb[2]));

		TextView titleBtn1 = (TextView)firstLayout.findViewById(R.id.shareView1);
		TextView titleBtn2 = (TextView)secondLayout.findViewById(R.id.shareView1);

		// LightingColorFilter multiplies each channel by the first color and adds the second,
		// clamped to 255. Passing the same color for both tints the icon toward it.
		Drawable d = getResources().getDrawable(R.drawable.ico_social_white);
		LightingColorFilter colorMatrixColorFilter = new LightingColorFilter(Color.rgb(rgb[0], rgb[1], rgb[2]),
				Color.rgb(rgb[0], rgb[1], rgb[2]));

		d.setColorFilter(colorMatrixColorFilter);
		titleBtn1.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
		titleBtn2.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
		
		Button shareBtn1 = (Button) firstLayout.findViewById(R.id.shareView2);
		Button shareBtn2 = (Button) secondLayout.findViewById(R.id.shareView2);

		Drawable d2 = getResources().getDrawable(R.drawable.ico_social_white);
		LightingColorFilter colorMatrixColorFilter2 = new LightingColorFilter(Color.rgb(rgb[0], rgb[1], rgb[2]),Color.rgb(rgb[0], rgb[1], rgb[2]));

		d2.setColorFilter(colorMatrixColorFilter2);
		shareBtn1.setCompoundDrawablesWithIntrinsicBounds(null, d2, null, null);
		shareBtn2.setCompoundDrawablesWithIntrinsicBounds(null, d2, null, null);

		firstAddToCalendarButton = (Button) firstLayout.findViewById(R.id.eventAddToCalendar);
		secondAddToCalendarButton = (Button) secondLayout.findViewById(R.id.eventAddToCalendar);

		Drawable d3 = getResources().getDrawable(R.drawable.ico_event_calendar);
		LightingColorFilter colorMatrixColorFilter3 = new LightingColorFilter(Color.rgb(rgb[0], rgb[1], rgb[2]),
				Color.rgb(rgb[0], rgb[1], rgb[2]));

		d3.setColorFilter(colorMatrixColorFilter3);

		firstAddToCalendarButton.setCompoundDrawablesWithIntrinsicBounds(null, d3, null, null);
		secondAddToCalendarButton.setCompoundDrawablesWithIntrinsicBounds(null, d3, null, null);
		
		firstRemindButton = (Button)firstLayout.findViewById(R.id.eventRemind);
		secondRemindButton = (Button)secondLayout.findViewById(R.id.eventRemind);
		
		Drawable d4 =  getResources().getDrawable(R.drawable.ico_remind);
		LightingColorFilter colorMatrixColorFilter4 = new LightingColorFilter(Color.rgb(rgb[0], rgb[1], rgb[2]),Color.rgb(rgb[0], rgb[1], rgb[2]));
		d4.setColorFilter(colorMatrixColorFilter4);
		
		firstRemindButton.setCompoundDrawablesWithIntrinsicBounds(null, d4, null, null);
		secondRemindButton.setCompoundDrawablesWithIntrinsicBounds(null, d4, null, null);
		
		
		firstDirectionsButton = (Button)firstLayout.findViewById(R.id.eventLocationImg);
		secondDirectionsButton = (Button)secondLayout.findViewById(R.id.eventLocationImg);
		
		Drawable d5 = getResources().getDrawable(R.drawable.ico_getdirections);
		LightingColorFilter colorMatrixColorFilter5 = new LightingColorFilter(Color.rgb(rgb[0], rgb[1], rgb[2]),Color.rgb(rgb[0], rgb[1], rgb[2]));
		d5.setColorFilter(colorMatrixColorFilter5);
				
		firstDirectionsButton.setCompoundDrawablesWithIntrinsicBounds(null, d5, null, null);
		secondDirectionsButton.setCompoundDrawablesWithIntrinsicBounds(null, d5, null, null);
		
		
		secondAddToCalendarButton = (Button) secondLayout.findViewById(R.id.eventAddToCalendar);
		secondRemindButton = (Button)secondLayout.findViewById(R.id.eventRemind);
		secondDirectionsButton = (Button)secondLayout.findViewById(R.id.eventLocationImg);
		
		// This initial state is what swapActiveViews and toggleLayouts compare against, so it must
		// agree with the aliases set just below.
		firstLayout.setVisibility(View.VISIBLE);
		secondLayout.setVisibility(View.GONE);
		
		remindPanel = (EventRemindLayout)findViewById(R.id.remindPanel);
		
		// The aliases start on the first card because that card is the visible one.
		currentTopTitle = firstTopTitle;
		currentTopImage = firstTopImage;
		currentDescriptionText = firstDescriptionText;
		locationText = firstLocationText;
		contactText = firstContactText;
		currentDateTimeText = firstDateTimeText;
		currentScroll = firstScroll;
		currentCalendarButton = firstAddToCalendarButton;
		currentRemindButton = firstRemindButton; 
		currentDirectionsButton = firstDirectionsButton;
		firstAddToCalendarButton.setClickable(true);
		firstRemindButton.setClickable(true);
		firstDirectionsButton.setClickable(true);
		secondAddToCalendarButton.setClickable(true);
		secondRemindButton.setClickable(true);
		secondDirectionsButton.setClickable(true);
		
		shareCenter=new ShareCenter(this);
		
		// The share handlers read events.get(currentIndex) at click time, so they always act on
		// the event shown at that moment, on either card.
		OnClickListener facebookImageListener= new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The prefix resource is formatted with "title | start date | address" plus the
				// platform line separator; the date is in Date.toString form.
				String shareMessage = getResources().getString(
						R.string.share_twitter_fb_message_prefix,
						events.get(currentIndex).getTitle() + " | "+ events.get(currentIndex).getStartDate()+ " | "+ events.get(currentIndex).getAddress()
								+ System.getProperty("line.separator"));
				
				shareCenter.share(ShareCenter.FACEBOOK,
						events.get(currentIndex).getTitle(),
						shareMessage, EventActivity.this);
			}
		};
		
		OnClickListener twitterImageListener= new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String shareMessage = getResources().getString(
						R.string.share_twitter_fb_message_prefix,
						events.get(currentIndex).getTitle() + " | "+ events.get(currentIndex).getStartDate()+ " | "+ events.get(currentIndex).getAddress()
						+ System.getProperty("line.separator"));
					
				shareCenter.share(ShareCenter.TWITTER,
				events.get(currentIndex).getTitle(),
							shareMessage, EventActivity.this);

			}
		};
		
		OnClickListener emailImageListener= new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The email body quotes the title. The subject resource is formatted with the
				// title and the app name, and the recipient is left as an empty string.
				String shareMessageEmail = getResources().getString(
						R.string.share_twitter_fb_message_prefix," \"" + events.get(currentIndex).getTitle() + "\" | "+ events.get(currentIndex).getStartDate()+ " | " +events.get(currentIndex).getAddress()
								+ System.getProperty("line.separator"));
				
				shareCenter.shareToEmail("",
						getResources().getString(
						R.string.share_event_email_subject,events.get(currentIndex).getTitle(),getString(R.string.app_name)),
						shareMessageEmail);
					
				}
		};
		
		OnClickListener messageImageListener= new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String shareMessage = getResources().getString(
						R.string.share_twitter_fb_message_prefix,
						events.get(currentIndex).getTitle() + " | "+ events.get(currentIndex).getStartDate()+ " | "+ events.get(currentIndex).getAddress()
								+ System.getProperty("line.separator"));
				
				shareCenter.shareBySMS("", shareMessage, EventActivity.this);
			}
		};
		
		
		// The same four handlers are attached to the share icons of both cards.
		shareEmailImage = (ImageView)firstLayout.findViewById(R.id.eventShareEmail);
		shareMobileImage = (ImageView) firstLayout.findViewById(R.id.eventShareMobil);
		shareTwitterImage =(ImageView) firstLayout.findViewById(R.id.eventShareTwitter);
		shareFacebookImage =(ImageView) firstLayout.findViewById(R.id.eventShareFacebook);
		
		shareFacebookImage.setOnClickListener(facebookImageListener);
		shareTwitterImage.setOnClickListener(twitterImageListener);
		shareMobileImage.setOnClickListener(messageImageListener);
		shareEmailImage.setOnClickListener(emailImageListener);
		
		// second layout
		shareEmailImage = (ImageView)secondLayout.findViewById(R.id.eventShareEmail);
		shareMobileImage = (ImageView) secondLayout.findViewById(R.id.eventShareMobil);
		shareTwitterImage =(ImageView) secondLayout.findViewById(R.id.eventShareTwitter);
		shareFacebookImage =(ImageView) secondLayout.findViewById(R.id.eventShareFacebook);
		
		shareFacebookImage.setOnClickListener(facebookImageListener);
		shareTwitterImage.setOnClickListener(twitterImageListener);
		shareMobileImage.setOnClickListener(messageImageListener);
		shareEmailImage.setOnClickListener(emailImageListener);
		
		
		// The list fetch is used only when no single pushed event was requested.
		if (!getIntent().hasExtra("push_id")) {
			loadEvents(currentIndex);
		}
		
		// Opens the reminder panel and gives it the event shown at click time.
		OnClickListener remindListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				remindPanel.show();
				remindPanel.setEvent(events.get(currentIndex));
			}
		};
		firstRemindButton.setOnClickListener(remindListener);
		secondRemindButton.setOnClickListener(remindListener);
		
		OnClickListener getDirectionsListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uri.encode percent-encodes the address for the query, so "1 Main St" becomes
				// "1%20Main%20St".
				String Url = "http://maps.google.com/maps?daddr="+Uri.encode(events.get(currentIndex).getAddress());
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(Url));
				startActivity(intent);
			}
		};
		
		// Builds a calendar insert intent with the start and end as epoch milliseconds, plus
		// title, description and address of the current event.
		OnClickListener addToCalendarListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("start date", events.get(currentIndex).getStartDate().toGMTString());
				
				long startTime = events.get(currentIndex).getStartDate().getTime();
				long endTime=events.get(currentIndex).getEndDate().getTime();
				
				Intent intent = new Intent(Intent.ACTION_EDIT)
					.setType("vnd.android.cursor.item/event")
					.putExtra("beginTime", startTime)
					.putExtra("endTime",endTime)
					.putExtra("title", events.get(currentIndex).getTitle())
					.putExtra("description", events.get(currentIndex).getDescription())
					.putExtra("eventLocation", events.get(currentIndex).getAddress());
				
				startActivity(intent);
			}
		};
		
		firstAddToCalendarButton.setOnClickListener(addToCalendarListener);
		secondAddToCalendarButton.setOnClickListener(addToCalendarListener);
		firstDirectionsButton.setOnClickListener(getDirectionsListener);
		secondDirectionsButton.setOnClickListener(getDirectionsListener);
		
		// One SwipeListener serves both scroll views; this activity is passed to it as the
		// ISwipeable.
		swipeListener = new SwipeListener(firstScroll, secondScroll, this);
		firstScroll.setOnTouchListener(swipeListener);
		secondScroll.setOnTouchListener(swipeListener);

		// Fills the visible card from whatever the list holds now; an empty list is absorbed by
		// the catch in fillViews.
		fillViews();

		// Next is disabled when the index is the last position. The list is empty at this point
		// unless a callback has already run, in which case loadEvents re-enables next if more
		// events exist past the index.
		if (currentIndex == events.size() - 1) {
			navigationBar.setNextButtonEnabled(false);
		}

		if (currentIndex == 0) {
			navigationBar.setPrevButtonEnabled(false);
		}

	}
	/**
	 * Toggles the share panel on both cards together. Opening: make the panels visible, block the
	 * opener, slide in. Closing: block the closer and slide out, leaving visibility to the
	 * animation end.
	 */
	final OnClickListener shareToggleListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if(sharePanelOpen) {

				firstLayout.findViewById(R.id.shareView1).setClickable(false);
				secondLayout.findViewById(R.id.shareView1).setClickable(false);
				Animation animation2 = AnimationUtils.loadAnimation(
						EventActivity.this,
						R.anim.event_card_move_out);
				animation2.setAnimationListener(shareAnimationListener);
				firstShareLayout.startAnimation(animation2);
				secondShareLayout.startAnimation(animation2);	


			} else {


				firstShareLayout.setVisibility(View.VISIBLE);
				secondShareLayout.setVisibility(View.VISIBLE);
				// The opener stays blocked until onAnimationEnd so a second tap cannot restart the
				// slide-in.
				firstLayout.findViewById(R.id.shareView2).setClickable(false);
				secondLayout.findViewById(R.id.shareView2).setClickable(false);
				Animation animation2 = AnimationUtils.loadAnimation(EventActivity.this,R.anim.event_card_move_in);
				animation2.setAnimationListener(shareAnimationListener);
				firstShareLayout.startAnimation(animation2);	
				secondShareLayout.startAnimation(animation2);		
			}

		}
	};

	/**
	 * Completes a toggle when the slide ends. Because sharePanelOpen has not flipped yet, true
	 * means a close has just finished and false means an open has.
	 */
	final AnimationListener shareAnimationListener = new AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (sharePanelOpen) {
				// INVISIBLE rather than GONE keeps the panel's space in the card layout.
				firstShareLayout.setVisibility(View.INVISIBLE);
				secondShareLayout.setVisibility(View.INVISIBLE);
				firstLayout.findViewById(R.id.shareView2).setClickable(true);
				secondLayout.findViewById(R.id.shareView2).setClickable(true);
				sharePanelOpen = false;
			} else {
				firstLayout.findViewById(R.id.shareView1).setClickable(true);
				secondLayout.findViewById(R.id.shareView1).setClickable(true);
				sharePanelOpen = true;
			}
		}

	};
	
	@Override
	public void onLongPress() {
		Log.i("EventActivity", "onLongPress");
	}

	/**
	 * Advances only when the index after incrementing is below events.size() - 1; otherwise the
	 * increment is undone and the screen is unchanged. Example: with 5 events and index 1, the new
	 * index 2 is below 4, so the hidden card is filled and shown.
	 */
	@Override
	public void showNext() {
		Log.i("nextEvent", "after if");
		currentIndex ++;
		if (currentIndex >= events.size()-1) {
			currentIndex --;
		} else {
			swapActiveViews();
			fillViews();
			toggleLayouts();
			
			navigationBar.setPrevButtonEnabled(true);

			if (currentIndex == events.size()-1) {
				navigationBar.setNextButtonEnabled(false);
				loadEvents(currentIndex);
			}

			// Each card keeps its own scroll position, so the newly shown card is reset to the
			// top.
			currentScroll.scrollTo(0, 0);
			// Same past-event check as refreshEventState, done here without refilling because
			// fillViews has already run.
			eventPast = events.get(currentIndex).getStartDate().before(new Date());
			if (eventPast) {
				currentCalendarButton.setClickable(false);
				currentCalendarButton.setEnabled(false);
			} else {
				currentCalendarButton.setEnabled(true);
				currentCalendarButton.setClickable(true);
			}
		}
	}

	/**
	 * Only moves when an earlier event exists. swapActiveViews can run before the decrement
	 * because it depends only on which card is visible, not on the index.
	 */
	@Override
	public void showPrevious() {
		if (currentIndex > 0) {
			swapActiveViews();
			currentIndex--;
			fillViews();
			toggleLayouts();
			// The event just left lies after the new index, so next is re-enabled; prev is
			// disabled on reaching position 0.
			navigationBar.setNextButtonEnabled(true);
			if (currentIndex == 0) {
				navigationBar.setPrevButtonEnabled(false);
			}

			currentScroll.scrollTo(0, 0);
			eventPast = events.get(currentIndex).getStartDate().before(new Date());
			if (eventPast) {
				currentCalendarButton.setClickable(false);
				currentCalendarButton.setEnabled(false);
			} else {
				currentCalendarButton.setEnabled(true);
				currentCalendarButton.setClickable(true);
			}
		}
	}
}
