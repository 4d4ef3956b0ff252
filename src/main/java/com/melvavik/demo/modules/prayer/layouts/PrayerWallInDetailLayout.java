/*
 * Shows one prayer request in full, using two stacked panels that take turns on screen so that
 * moving to the next or previous request can slide one panel out while the other slides in.
 * showNext and showPrevious check the bounds, move the position kept in the hosting activity (the
 * wall list or the user's own list, depending on getFrom()), repoint the "current" view references
 * with swapCurrentPanel, refill them with fillCurrentView and animate between the panels. The
 * buttons on each panel open comments, open the reminder screen, share by email, follow the prayer
 * or flag it. Network calls go through PrayersDataSource and post results back with runOnUiThread.
 * prayerId is set by fillCurrentView and read by the follow, report and comments requests, so a
 * request must be filled before those buttons act on it.
 */
package com.melvavik.demo.modules.prayer.layouts;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavik.demo.R;
import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.datasource.PrayersDataSource;
import com.melvavik.demo.models.prayers.PrayerRequest;
import com.melvavik.demo.modules.prayer.PrayerWallActivity;
import com.melvavik.demo.share.ShareCenter;
import com.melvavik.demo.utils.SafeParser;
import com.melvavik.demo.utils.SwipeListener;
import com.melvavik.demo.utils.dialogs.CustomAlertDialog;
import com.melvavik.demo.utils.dialogs.CustomAlertDialog2;
import com.melvavik.demo.utils.interfaces.CustomAlertPositiveButtonListener;
import com.melvavik.demo.utils.interfaces.ISwipeable;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;

import java.util.HashMap;
import java.util.List;

public class PrayerWallInDetailLayout extends RelativeLayout implements
		CustomAlertPositiveButtonListener, ISwipeable {
	/**
	 * The hosting activity supplies the lists, positions, nav bar and sibling layouts; the
	 * constructor casts the context to it, so this layout can only be inflated inside a
	 * PrayerWallActivity.
	 */
	private final PrayerWallActivity activity;
	private final ShareCenter shareCenter;

	/**
	 * The two sets of buttons use the same ids, one set per panel; lookups are done inside each
	 * panel so that each panel gets its own views.
	 */
	public ImageView mCommentButton1;
	public ImageView mRemindButton1;
	public ImageView mSendButton1;
	public ImageView mPrayButton1;

	public ImageView mCommentButton2;
	public ImageView mRemindButton2;
	public ImageView mSendButton2;
	public ImageView mPrayButton2;

	/**
	 * The fields named "current" always point at the views of the panel that fillCurrentView
	 * writes to, and click handlers read name, date and comment count back from them.
	 */
	public ImageView mCurrentAlert;

	public TextView mCurrentPrayerName;
	public TextView mCurrentDate;
	public TextView mCurrentComments;
	private TextView nameText1;
	private TextView dateText1;
	private TextView commentsCountText1;
	private TextView middleText1;
	private TextView nameText2;
	private TextView dateText2;
	private TextView commentsCountText2;
	private TextView middleText2;
	private SwipeListener swipeListener;
	private ProgressBar progressBar;
	private RelativeLayout middleLayout1;
	private RelativeLayout middleLayout2;
	private View panel1;
	private View panel2;
	private TextView currentMiddleText;
	private RelativeLayout counterLayout1;
	private RelativeLayout counterLayout2;
	private RelativeLayout currentCounterLayout;
	private ImageView currentCounterImage;
	private ImageView counterImage1;
	private ImageView counterImage2;
	private TextView counterText1;
	private TextView counterText2;
	private TextView currentCounterText;
	/**
	 * Despite their names, after a swap currentPanel is the panel leaving the screen and
	 * otherPanel is the one just filled; the slide animation is given them in that order.
	 */
	private View currentPanel;
	private View otherPanel;
	private ImageView currentPrayButton;
	private CustomAlertDialog2 alertDialog;
	private ImageView alertIcon1;
	private ImageView alertIcon2;

	private final HashMap<String, String> requestParams = new HashMap<String, String>();
	/**
	 * Stays empty until fillCurrentView runs; follow and report parse it with a fallback of -1,
	 * but getComments uses Integer.valueOf and needs a numeric id to be set first.
	 */
	private String prayerId = "";
	private String prayerAuthor = "";
	private String prayerText = "";

	public PrayerWallInDetailLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (PrayerWallActivity) context;
		// Attaching to this layout makes the inflated panels children of it, so the findViewById
		// calls below can find them.
		LayoutInflater.from(context).inflate(R.layout.prayer_wall_in_detail,
				this, true);
		shareCenter = new ShareCenter((Activity) context);
		initViews();
	}

	private void initViews() {
		panel1 = findViewById(R.id.layout_wall_detail_1);
		panel2 = findViewById(R.id.layout_wall_detail_2);
		// Only panel1 starts visible, and swapCurrentPanel relies on exactly one panel being
		// visible to choose the target.
		panel2.setVisibility(View.GONE);

		// Both panels come from the same inner layout, so every lookup is scoped to its panel; an
		// unscoped lookup would return panel1's view both times.
		nameText1 = (TextView) panel1
				.findViewById(R.id.prayer_name_panel_name);
		dateText1 = (TextView) panel1
				.findViewById(R.id.prayer_name_panel_date);
		commentsCountText1 = (TextView) panel1
				.findViewById(R.id.prayer_name_panel_comments_count_textview);
		middleText1 = (TextView) panel1
				.findViewById(R.id.prayer_name_middle_textview);
		alertIcon1 = (ImageView) panel1.findViewById(R.id.prayer_name_panel_alert);

		middleLayout1 = (RelativeLayout) panel1
				.findViewById(R.id.prayer_name_middle_layout);

		nameText2 = (TextView) panel2
				.findViewById(R.id.prayer_name_panel_name);
		dateText2 = (TextView) panel2
				.findViewById(R.id.prayer_name_panel_date);
		commentsCountText2 = (TextView) panel2
				.findViewById(R.id.prayer_name_panel_comments_count_textview);
		middleText2 = (TextView) panel2
				.findViewById(R.id.prayer_name_middle_textview);
		alertIcon2 = (ImageView) panel2.findViewById(R.id.prayer_name_panel_alert);

		middleLayout2 = (RelativeLayout) panel2
				.findViewById(R.id.prayer_name_middle_layout);

		mCommentButton1 = (ImageView) panel1
				.findViewById(R.id.button_prayer_name_comments);
		mRemindButton1 = (ImageView) panel1
				.findViewById(R.id.button_prayer_name_remind_to_pray);
		mSendButton1 = (ImageView) panel1
				.findViewById(R.id.button_prayer_name_send_by_mail);
		mPrayButton1 = (ImageView) panel1
				.findViewById(R.id.button_prayer_name_i_will_pray);

		mCommentButton2 = (ImageView) panel2
				.findViewById(R.id.button_prayer_name_comments);
		mRemindButton2 = (ImageView) panel2
				.findViewById(R.id.button_prayer_name_remind_to_pray);
		mSendButton2 = (ImageView) panel2
				.findViewById(R.id.button_prayer_name_send_by_mail);
		mPrayButton2 = (ImageView) panel2
				.findViewById(R.id.button_prayer_name_i_will_pray);

		counterLayout1 = (RelativeLayout) panel1
				.findViewById(R.id.detail_counter_laiot);
		counterLayout2 = (RelativeLayout) panel2
				.findViewById(R.id.detail_counter_laiot);
		counterImage1 = (ImageView) panel1.findViewById(R.id.detail_counter_image);
		counterImage2 = (ImageView) panel2.findViewById(R.id.detail_counter_image);
		counterText1 = (TextView) panel1.findViewById(R.id.detail_counter);
		counterText2 = (TextView) panel2.findViewById(R.id.detail_counter);

		// At start the current references match the visible panel1, so the first fillCurrentView
		// writes straight to what is shown without any animation.
		mCurrentPrayerName = nameText1;
		mCurrentDate = dateText1;
		mCurrentComments = commentsCountText1;
		currentMiddleText = middleText1;
		mCurrentAlert = alertIcon1; 
		currentPrayButton = mPrayButton1;
		currentCounterLayout = counterLayout1;
		currentCounterImage = counterImage1;
		currentCounterText = counterText1;
		currentPanel = panel1;
		otherPanel = panel2;

		// One listener watches both middle areas and is given this layout as its ISwipeable
		// callback for the swipe gestures.
		swipeListener = new SwipeListener(middleLayout1, middleLayout2, this);
		middleLayout1.setOnTouchListener(swipeListener);
		middleLayout2.setOnTouchListener(swipeListener);

		progressBar = (ProgressBar) findViewById(R.id.prayer_detail_progress);
		requestParams.put("device_token",
				((MidrangeApp) activity.getApplication()).getDeviceToken());

		// Listener objects are shared by the matching buttons on both panels, so behaviour does
		// not depend on which panel is showing.
		OnClickListener commentsListener = new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getComments();
			}
		};

		OnClickListener remindListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Copies name and date from the current panel into the reminder screen before
				// sliding to it, so that screen shows the request being viewed.
				activity.mPrayerRemindLayout.mPrayerName
						.setText(mCurrentPrayerName.getText());
				activity.mPrayerRemindLayout.mDate.setText(mCurrentDate
						.getText());
				activity.getAnimationUtil()
						.startTranslateAnimation(PrayerWallInDetailLayout.this,
								activity.mPrayerRemindLayout, 0,
								2);
				activity.mPrayerRemindLayout.setRemindToPrayLayout();
			}
		};

		OnClickListener prayListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A user who is not logged in gets the activity's second view instead, with
				// loginFrom recording "detail" as where the login began; only logged-in users send
				// a follow request.
				if (!activity.isLogin()) {
					activity.setVisibilityForView2(View.VISIBLE);
					activity.loginFrom = "detail";
				} else {
					followPrayer();
				}
			}
		};

		mCommentButton1.setOnClickListener(commentsListener);
		mCommentButton2.setOnClickListener(commentsListener);
		mRemindButton1.setOnClickListener(remindListener);
		mRemindButton2.setOnClickListener(remindListener);
		mPrayButton1.setOnClickListener(prayListener);
		mPrayButton2.setOnClickListener(prayListener);

		OnClickListener sendListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads author and text from whichever list the detail was opened from, using that
				// list's own position; if getFrom() matches neither value, the values from the
				// previous share (empty at first) are used again.
				if (activity.getFrom().equals("main")) {
					prayerAuthor = activity.sPrayerWallList
							.get(activity.getPosition())
							.getAuthor();
					activity.sPrayerWallList.get(
							activity.getPosition())
							.getDate();
					prayerText = activity.sPrayerWallList
							.get(activity.getPosition())
							.getText();
				} else if (activity.getFrom().equals("myPrayerList")) {
					prayerAuthor = activity.sMyPrayerList
							.get(
									activity.mPrayerMyPrayerListLayout.mPosition)
							.getAuthor();
					activity.sMyPrayerList
							.get(
									activity.mPrayerMyPrayerListLayout.mPosition)
							.getDate();
					prayerText = activity.sMyPrayerList
							.get(
									activity.mPrayerMyPrayerListLayout.mPosition)
							.getText();
				}

				
				// Html.fromHtml turns the stored markup into styled text, and joining it to a
				// String drops the tags, so the email body carries plain text only.
				shareCenter.shareToEmail("", "Prayer Request", "Please pray for "
						+ prayerAuthor
						+ ".\n"
						+ Html.fromHtml(prayerText)
						+ "\nSent from the Prayer Wall on the "
						+ getResources().getString(R.string.app_name)
						+ " app.\n\nSend from my Android");
			}
		};

		mSendButton1.setOnClickListener(sendListener);
		mSendButton2.setOnClickListener(sendListener);
		// flagClickListener is a field initializer, which runs before the constructor body, so it
		// is already set when initViews attaches it here.
		alertIcon1.setOnClickListener(flagClickListener);
		alertIcon2.setOnClickListener(flagClickListener);
	}
	
	/**
	 * Shared by the alert icons on both panels; it asks for confirmation before anything is sent.
	 */
	View.OnClickListener flagClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// Kept in a field so that onPositiveButtonClick, which this layout receives as the
			// dialog's listener, can dismiss it.
			alertDialog = new CustomAlertDialog2(activity, "", "You are about to flag this item as containing questionable or inappropriate content. Do you want to flag this content?", 0, 0);
			
			alertDialog.setPositiveButtonListener(PrayerWallInDetailLayout.this);
			alertDialog.show();
	     	}
	};

	/** Points the current view references at the panel that is about to be filled and shown. */
	private void swapCurrentPanel() {
		// Whichever panel is visible now becomes the outgoing one, and the text, button and
		// counter references move to the hidden panel so that the next fill goes off-screen; for
		// example, with panel1 showing, the fields point at panel2's views.
		if (panel1.getVisibility() == View.VISIBLE) {
			currentPanel = panel1;
			otherPanel = panel2;
			mCurrentDate = dateText2;
			mCurrentPrayerName = nameText2;
			mCurrentComments = commentsCountText2;
			currentMiddleText = middleText2;
			mCurrentAlert = alertIcon2;
			currentPrayButton = mPrayButton2;
			currentCounterLayout = counterLayout2;
			currentCounterImage = counterImage2;
			currentCounterText = counterText2;
		} else {
			currentPanel = panel2;
			otherPanel = panel1;
			mCurrentPrayerName = nameText1;
			mCurrentDate = dateText1;
			mCurrentComments = commentsCountText1;
			currentMiddleText = middleText1;
			mCurrentAlert = alertIcon1;
			currentPrayButton = mPrayButton1;
			currentCounterLayout = counterLayout1;
			currentCounterImage = counterImage1;
			currentCounterText = counterText1;

		}
	}

	
	/**
	 * Shows the overlay and spinner, then asks the server to follow the current prayerId; both
	 * callbacks hide them again on the UI thread, since the result may arrive on another thread.
	 */
	private void followPrayer() {
		activity.setVisibilityForView2(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		PrayersDataSource.getInstance().followPrayerRequest(
				SafeParser.parseInt(prayerId, -1), new OnSuccess() {
					
					@Override
					public void onSuccess(final Object object) {
						activity.runOnUiThread(new Runnable() {
					
							@Override
							public void run() {
								progressBar.setVisibility(View.GONE);
								activity.setVisibilityForView2(View.GONE);
								// Marking the id as "true" in UserPreferences is what
								// fillCurrentView later checks to keep the pray button dimmed for
								// this request.
								activity.getSharedPreferences("UserPreferences", Context.MODE_PRIVATE).edit().putString(prayerId, "true").commit();
								activity.mPrayerMainLayout.adapter.notifyDataSetChanged();
								Toast.makeText(activity, "Successful",
										Toast.LENGTH_SHORT).show();
								
								// ImageView alpha runs from 0 to 255, so 127 shows the button at
								// about half opacity, and turning off clicks stops a second
								// follow.
								currentPrayButton.setAlpha(127);
								currentPrayButton.setClickable(false);
							}
						});
					}
				}, new OnFailure() {
					
					@Override
					public void onFailure(final String message) {
						activity.runOnUiThread(new Runnable() {
					
							@Override
							public void run() {
								progressBar.setVisibility(View.GONE);
								activity.setVisibilityForView2(View.GONE);
								CustomAlertDialog alertDialog = new CustomAlertDialog(
										activity, "Error", message);
								alertDialog.show();
							}
						});
					}
				});
	}

	/** Reports the current prayer as inappropriate content. */
	private void reportPrayer2() {
		// Same overlay, spinner and callback pattern as followPrayer, sending a report for the
		// current prayerId, with -1 when the id cannot be parsed.
		activity.setVisibilityForView2(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		PrayersDataSource.getInstance().reportPrayer(SafeParser.parseInt(prayerId, -1),
				new OnSuccess() {
					
					@Override
					public void onSuccess(final Object object) {
						activity.runOnUiThread(new Runnable() {
					
							@Override
							public void run() {
								progressBar.setVisibility(View.GONE);
								activity.setVisibilityForView2(View.GONE);
								CustomAlertDialog alertDialog = new CustomAlertDialog(
										activity, "Success!", "Your report has been successfully sent");
								alertDialog.showAlertIcon(false).show();
							}
						});
					}
				}, new OnFailure() {
					
					@Override
					public void onFailure(final String message) {
						activity.runOnUiThread(new Runnable() {
					
							@Override
							public void run() {
								progressBar.setVisibility(View.GONE);
								activity.setVisibilityForView2(View.GONE);
								CustomAlertDialog alertDialog = new CustomAlertDialog(
										activity, "Error", message);
								alertDialog.show();
							}
						});
					}
				});
	}

	/**
	 * Clears the comment list that belongs to the current source before the request, so a failed
	 * call leaves it empty instead of holding another prayer's comments.
	 */
	private void getComments() {
		activity.setVisibilityForView2(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		if (activity.getFrom().equals("main")) {
			activity.sCommentsList.clear();
		} else {
			activity.sCommentsMyList.clear();
		}
		PrayersDataSource.getInstance().getPrayerComments(
				Integer.valueOf(prayerId), new OnSuccess() {
					
					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(final Object object) {
						activity.runOnUiThread(new Runnable() {
					
							@Override
							public void run() {
								progressBar.setVisibility(View.GONE);
								activity.setVisibilityForView2(View.GONE);
								if (activity.getFrom().equals("main")) {
									// The result replaces the list object itself, so any holder of
									// the old list does not see the new comments.
									activity.sCommentsList = (List) object;
								} else {
									activity.sCommentsMyList = (List) object;
								}

								// Name, date and count come from the current panel's views, which
								// fillCurrentView filled for this same request.
								activity.mPrayerCommentsLayout.mPrayerName1
										.setText(mCurrentPrayerName.getText());
								activity.mPrayerCommentsLayout.mDate1
										.setText(mCurrentDate.getText());
								activity.mPrayerCommentsLayout.mCommentsCount1
										.setText(mCurrentComments.getText());

								activity
										.getAnimationUtil()
										.startTranslateAnimation(
												PrayerWallInDetailLayout.this,
												activity.mPrayerCommentsLayout,
												0, 2);
								
								activity.mPrayerCommentsLayout
										.setCommentsLayout();
								// The "sorry" note appears only when the count text is exactly
								// "0"; a count of 3 hides it.
								boolean isSorrySign = mCurrentComments
										.getText().toString().equals("0");
								activity.mPrayerCommentsLayout.mSorryInfo
										.setVisibility(isSorrySign ? View.VISIBLE
												: View.GONE);
							}
						});
					}
				}, new OnFailure() {
					
					@Override
					public void onFailure(final String message) {
						activity.runOnUiThread(new Runnable() {
					
							@Override
							public void run() {
								progressBar.setVisibility(View.GONE);
								activity.setVisibilityForView2(View.GONE);
								CustomAlertDialog alertDialog = new CustomAlertDialog(
										activity, "Error", message);
								alertDialog.show();
							}
						});
					}
				});
	}

	/**
	 * Fills the current panel from the request at the active position: the wall list for "main",
	 * otherwise the user's list, falling back to sRequestList at the same position when that list
	 * is empty. It also sets prayerId, the comment badge, the pray button state and the ends of
	 * navigation.
	 */
	public void fillCurrentView() {

		int counter;
		int position;
		PrayerRequest prayerRequested = null;
		PrayerRequest prayerMy = null;
		boolean isMain = activity.getFrom().equals("main");

		if (isMain) {
			position = activity.getPosition();
		} else {
			position = activity.mPrayerMyPrayerListLayout.mPosition;
		}

		if (isMain) {
			prayerRequested = activity.sPrayerWallList
					.get(position);
		} else {
			if (activity.sMyPrayerList.size() != 0) {
				prayerMy = activity.sMyPrayerList
						.get(position);
				
			} else {
				prayerMy = activity.sRequestList
						.get(position);
			}
		}

		String mDatePrayer = isMain ? prayerRequested.getDate() : prayerMy
				.getDate();
		mCurrentDate.setText(mDatePrayer);
		mCurrentPrayerName.setText(isMain ? prayerRequested.getAuthor()
				: prayerMy.getAuthor());
		mCurrentComments.setText(isMain ? String.valueOf(prayerRequested
				.getComments()) : String.valueOf(prayerMy.getComments()));
		currentMiddleText.setText(Html.fromHtml(isMain ? prayerRequested
				.getText() : prayerMy.getText()));

		prayerId = isMain ? String.valueOf(prayerRequested.getId())
				: String.valueOf(prayerMy.getId());

		// The count is parsed back from the text just set, with 0 on failure; for example 7 shows
		// the badge with the small counter image and 12 with counter_big, while 0 hides the badge.
		counter = SafeParser.parseInt(mCurrentComments.getText()
				.toString(), 0);
		currentCounterLayout.setVisibility(counter > 0 ? View.VISIBLE
				: View.GONE);
		if (counter > 0) {
			currentCounterImage
					.setBackgroundResource(counter < 10 ? R.drawable.counter
							: R.drawable.counter_big);
			currentCounterText.setText(mCurrentComments.getText());
		}

		if (isMain) {
			// Only disables prev or next at the ends and never re-enables them; turning them back
			// on is left to setPrayerDetailLayout, showNext and showPrevious.
			if (position == activity.sPrayerWallList
					.size() - 1) {
				activity.mNavBar.setNextButtonEnabled(false);
			}
			if (position == 0) {
				activity.mNavBar.setPrevButtonEnabled(false);
			}

			// An id stored as "true" by followPrayer, or a request owned by the user, leaves the
			// button dimmed and unclickable; any other request gets full opacity and a working
			// button, since a recycled panel may still hold the previous state.
			String check = activity.getSharedPreferences(
					"UserPreferences", Context.MODE_PRIVATE).getString(prayerId,
					"false");

			if (check.equals("true") || prayerRequested.isMine()) {
				currentPrayButton.setAlpha(127);
				currentPrayButton.setClickable(false);
			} else {
				currentPrayButton.setAlpha(255);
				currentPrayButton.setClickable(true);
			}

		} else {
			if (position == activity.sMyPrayerList
					.size() - 1) {
				activity.mNavBar.setNextButtonEnabled(false);
			}
			if (position == 0) {
				activity.mNavBar.setPrevButtonEnabled(false);
			}
		}
		
		// Runs on every fill, so the help button and the hidden tab bar are set up again whichever
		// panel is shown.
		activity.initHelpButton(findViewById(R.id.btn_info));
		activity.mTabs.setVisibility(View.GONE);
	}

	@Override
	public void onLongPress() {

	}

	/**
	 * Called from the flag confirmation dialog; the report goes out only after the user agrees.
	 */
	@Override
	public void onPositiveButtonClick() {
		alertDialog.dismiss();
		reportPrayer2();
	}

	/**
	 * Sets up the nav bar for the detail screen and turns both arrows on, and the fillCurrentView
	 * call at the end then turns off the one at a list end.
	 */
	public void setPrayerDetailLayout() {
		activity.setCurrentMainLayout("detail");
		activity.mNavBar
				.setMenuButtonVisibility(View.INVISIBLE);
		activity.mNavBar
				.setBackButtonVisibility(View.VISIBLE);

		activity.setTextForNavBarTitle(activity
				.getString(R.string.prayer_title));
		activity.mNavBar
				.setToolButtonVisibility(View.INVISIBLE);
		activity.mNavBar
				.setPrevButtonVisibility(View.VISIBLE);

		activity.mNavBar
				.setNextButtonVisibility(View.VISIBLE);
		activity.mNavBar.setPrevButtonEnabled(true);
		activity.mNavBar.setNextButtonEnabled(true);

		// Requests opened from the user's own list cannot be followed, so both panels' pray
		// buttons are dimmed; for "main", fillCurrentView then decides per request.
		if (activity.getFrom().equals("myPrayerList")) {
			mPrayButton1.setAlpha(127);
			mPrayButton2.setAlpha(127);
			mPrayButton1.setClickable(false);
			mPrayButton2.setClickable(false);
		} else if (activity.getFrom().equals("main")) {
			mPrayButton1.setAlpha(255);
			mPrayButton2.setAlpha(255);
			mPrayButton1.setClickable(true);
			mPrayButton2.setClickable(true);
		}

		fillCurrentView();
	}

	@Override
	public void showNext() {
		Log.i("nextNew", "enter");
		boolean isMain = activity.getFrom().equals("main");
		boolean isNextEnabled = isMain ? activity.getPosition() < activity.sPrayerWallList
				.size() - 1
				: activity.mPrayerMyPrayerListLayout.mPosition < activity.sMyPrayerList
						.size() - 1;
		if (isNextEnabled) {
			Log.i("nextNew", "after if");
			// Swapping has to come before the position change and the fill, so the new content is
			// written to the off-screen panel and not over the one still showing.
			swapCurrentPanel();
			if (activity.getFrom().equals("main")) {
				activity
						.setPosition(activity
								.getPosition() + 1);
			} else {
				activity.mPrayerMyPrayerListLayout.mPosition += 1;
			}

			fillCurrentView();

			activity.getAnimationUtil().
			startTranslateAnimation(currentPanel,otherPanel, 0, 4);
			
			// Once a step forward is taken a previous item exists, so prev is turned back on
			// unconditionally.
			activity.mNavBar.setPrevButtonEnabled(true);
			if (activity.getFrom().equals("main")) {
				if (activity.getPosition() == activity.sPrayerWallList
						.size() - 1) {
					activity.mNavBar.setNextButtonEnabled(false);
				}
			} else {
				if (activity.mPrayerMyPrayerListLayout.mPosition == activity.sMyPrayerList
						.size() - 1) {
					activity.mNavBar.setNextButtonEnabled(false);
				}
			}
		}
	}

	@Override
	public void showPrevious() {
		// Mirrors showNext: it needs a position above 0, steps back by one, fills the swapped-in
		// panel, slides it in the other direction, turns next back on and disables prev on
		// reaching index 0.
		boolean isPreviousEnabled = activity.getFrom().equals("main") ? activity
				.getPosition() > 0
				: activity.mPrayerMyPrayerListLayout.mPosition > 0;
		if (isPreviousEnabled) {
			swapCurrentPanel();
			if (activity.getFrom().equals("main")) {
				activity
						.setPosition(activity
								.getPosition() - 1);
			} else {
				activity.mPrayerMyPrayerListLayout.mPosition -= 1;
			}

			fillCurrentView();

			activity.getAnimationUtil().
			startTranslateAnimation(currentPanel,otherPanel, 0, 3);
			
			activity.mNavBar.setNextButtonEnabled(true);
			if (activity.getFrom().equals("main")) {
				if (activity.getPosition() == 0) {
					activity.mNavBar.setPrevButtonEnabled(false);
				}
			} else {
				if (activity.mPrayerMyPrayerListLayout.mPosition == 0) {
					activity.mNavBar.setPrevButtonEnabled(false);
				}
			}
		}
	}
}
