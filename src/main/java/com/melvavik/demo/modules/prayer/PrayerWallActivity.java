/*
 * Hosts a prayer module as four tabs (wall, request, praise reports, my list), each made of
 * sibling RelativeLayout screens inside one content view, with only one screen visible at a time.
 * Which screen shows is kept in string state: currentTab plus one screen name per tab, with from
 * recording which list opened a detail screen. giveMeCurrentLayoutPlease maps that state to a
 * view, giveMeNewLayoutPlease steps the state one screen back and returns the target view, and
 * loadLayoutSettings calls the target layout's own set...Layout method. Tab taps go through
 * onTabSelected to the show* methods, while system back and the nav bar back button go through the
 * menu button handler. Transitions run through AnimationUtil, whose start and finish callbacks
 * toggle an overlay view.
 */
package com.melvavik.demo.modules.prayer;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.models.configuration.settings.menu.item.PrayersSettings;
import com.melvavik.demo.models.configuration.settings.menu.item.TabsSetting;
import com.melvavik.demo.models.prayers.PraiseReport;
import com.melvavik.demo.models.prayers.PrayerComment;
import com.melvavik.demo.models.prayers.PrayerRequest;
import com.melvavik.demo.modules.prayer.layouts.PrayerInitialRequest;
import com.melvavik.demo.modules.prayer.layouts.PrayerMyPrayerListLayout;
import com.melvavik.demo.modules.prayer.layouts.PrayerPraiseCommentsLayout;
import com.melvavik.demo.modules.prayer.layouts.PrayerPraiseDetailLayout;
import com.melvavik.demo.modules.prayer.layouts.PrayerPraiseListLayout;
import com.melvavik.demo.modules.prayer.layouts.PrayerPraisePostLayout;
import com.melvavik.demo.modules.prayer.layouts.PrayerRequestListLayout;
import com.melvavik.demo.modules.prayer.layouts.PrayerRequestPostLayout;
import com.melvavik.demo.modules.prayer.layouts.PrayerWallCommentsLayout;
import com.melvavik.demo.modules.prayer.layouts.PrayerWallInDetailLayout;
import com.melvavik.demo.modules.prayer.layouts.PrayerWallMainLayout;
import com.melvavik.demo.modules.prayer.layouts.PrayerWallNewCommentLayout;
import com.melvavik.demo.modules.prayer.layouts.PrayerWallRemindToPrayLayout;
import com.melvavik.demo.player.CompactPlayer;
import com.melvavik.demo.utils.AnimationUtil;
import com.melvavik.demo.utils.AuthUtils;
import com.melvavik.demo.utils.dialogs.AuthRequiredDialog;
import com.melvavik.demo.utils.dialogs.HelpDialog;
import com.melvavik.demo.utils.interfaces.OnAnimationStateChangedListener;
import com.melvavik.demo.widgets.NavigationBar;
import com.melvavik.demo.widgets.ScrollableTabs;
import com.melvavik.demo.widgets.TabButton;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PrayerWallActivity extends BaseActivity implements
		OnAnimationStateChangedListener, ScrollableTabs.OnTabSelectedListener {

	/**
	 * Static lists, so their contents outlive any one activity instance and are reachable without
	 * a reference to it.
	 */
	public static List<PrayerRequest> sPrayerWallList = new ArrayList<>();
	public static List<PrayerRequest> sMyPrayerList = new ArrayList<>();
	public static List<PrayerRequest> sRequestList = new ArrayList<>();
	public static List<PraiseReport> sMyPraiseList = new ArrayList<>();
	public static List<PraiseReport> sPraiseList = new ArrayList<>();
	public static List<PrayerComment> sCommentsList = new ArrayList<>();
	public static List<PrayerComment> sCommentsMyList = new ArrayList<>();
	public static List<PrayerComment> sCommentsPraiseList = new ArrayList<>();
	/**
	 * Content layout inflated in onCreate; every screen view below is looked up inside it.
	 */
	private final int layoutId = R.layout.prayer_wall;
	public PrayerWallMainLayout mPrayerMainLayout;
	public PrayerMyPrayerListLayout mPrayerMyPrayerListLayout;
	public PrayerWallNewCommentLayout mPrayerNewCommentLayout;
	public PrayerWallCommentsLayout mPrayerCommentsLayout;
	public PrayerWallInDetailLayout mPrayerDetailLayout;
	public PrayerWallRemindToPrayLayout mPrayerRemindLayout;
	public PrayerRequestListLayout mPrayerRequestListLayout;
	public PrayerPraiseListLayout mPrayerPraiseListLayout;
	public PrayerRequestPostLayout mPrayerRequestPostLayout;
	public PrayerPraisePostLayout mPrayerPraisePostLayout;
	public PrayerPraiseCommentsLayout mPrayerPraiseCommentsLayout;
	public PrayerPraiseDetailLayout mPrayerPraiseDetailLayout;
	public PrayerInitialRequest mPrayerInitialRequest;
	/**
	 * Filled with the default display's metrics in onCreate before any screen view is looked up.
	 */
	public DisplayMetrics metrics;
	PrayersSettings prayersSettings;
	private AnimationUtil animationUtil;
	public NavigationBar mNavBar;
	public ScrollableTabs mTabs;
	View helpButton;
	private View unclickableView;
	private View unclickableView2;
	private RelativeLayout mainContainer;
	/**
	 * Only read and written through getPosition and setPosition.
	 */
	private int position = 0;
	private String from = "main"; // source of the current screen: "main", "PraiseList" or "myPrayerList"
	private String currentTab = "";
	/**
	 * Target tab during a switch; the show* methods read it before currentTab is overwritten.
	 */
	private String nextTab = "";
	/**
	 * Screen names per tab. Wall: main, newComment, mainComments, detail, remind, initial.
	 * Request: requestPost, requestList, detail. Praise: praisePost, praiseList, comments, detail,
	 * newComment. My list: list, detail, comments, newComment.
	 */
	private String currentMainLayout = "main";
	private String currentRequestLayout = "requestPost";
	private String currentPraiseLayout = "praiseList";
	private String currentMyPrayerLayout = "list";
	/**
	 * Records which action asked for login: "new" from the tool button, "request" and "myprayer"
	 * from the tab switches.
	 */
	public String loginFrom = "";
	/**
	 * Cleared the first time the praise tab opens, so the saved preference check in
	 * showPraiseReport runs once per activity instance.
	 */
	private boolean initialPraiseLoad = true;
	/**
	 * One-shot flag set from outside: the next wall or praise tab switch skips its animation and
	 * clears it.
	 */
	private boolean doNothing = false;
	private boolean hideFooter = false;
	private boolean loggedIn = false;
	/**
	 * Set by onBackPressed and read by the menu button handler to tell a back press from a direct
	 * menu tap. Cleared at the end of every menu click.
	 */
	private boolean backNavigating = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Must run before initTabs, which reads the configured tab list from this object.
		prayersSettings = (PrayersSettings) SettingsManger.getInstance()
				.getGeneralSettings().getMenu()
				.getItem(ItemType.PRAYERS).getItemSetting();
		setContentView(layoutId);
		// Player is attached to the same main container whose background setBackground changes.
		player = new CompactPlayer(this, R.id.main_container);

		mNavBar = (NavigationBar) findViewById(R.id.navigation_bar);
		mNavBar.setTitle(SettingsManger.getInstance().getGeneralSettings()
				.getMenu().getItemTitle(ItemType.PRAYERS));
		mNavBar.getBackButton().showLinePosition(1);
		mNavBar.setBackButtonTitleSize(getResources().getDimension(
				R.dimen.nav_bar_icon_text_size));

		// Set before any listener below can fire, because the click handlers and tab switches all
		// animate through animationUtil.
		setAnimationUtil(new AnimationUtil(this));
		loggedIn = AuthUtils.isLoggedIn();

		SettingsManger.getInstance().getGeneralSettings()
				.getSettings().getHeaderColor();

		mTabs = (ScrollableTabs) findViewById(R.id.tabs);

		List<TabButton> tabButtons = new ArrayList<>();

		// Tab buttons are added in the order wall, request, praise, list. onTabSelected relies on
		// this, so index 0 to 3 maps to the four show* methods.
		TabButton wallTab = new TabButton(this);
		wallTab.setText(R.string.prayer_wall);
		tabButtons.add(wallTab);

		TabButton requestTab = new TabButton(this);
		requestTab.setText(R.string.prayer_request);
		tabButtons.add(requestTab);

		TabButton praiseTab = new TabButton(this);
		praiseTab.setText(R.string.praise_reports);
		tabButtons.add(praiseTab);

		TabButton listTab = new TabButton(this);
		listTab.setText(R.string.prayer_list);
		tabButtons.add(listTab);

		mTabs.replace(tabButtons);
		mTabs.setOnTabSelectedListener(this);

		// Prev, next and tool buttons start hidden.
		mNavBar.setPrevButtonVisibility(View.INVISIBLE);
		mNavBar.setNextButtonVisibility(View.INVISIBLE);

		mNavBar.setToolButtonVisibility(View.INVISIBLE);

		unclickableView = findViewById(R.id.prayer_unclickable_view);
		unclickableView2 = findViewById(R.id.prayer_unclickable_view_2);

		initTabs();

		// Shared by the nav bar tool button and by the comments screen's add-comment panel. Login
		// is checked again on every tap. When logged in, the new-comment screen is filled and
		// shown for the current tab. When logged out, loginFrom is set and the login dialog opens.
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loggedIn = AuthUtils.isLoggedIn();
				if (loggedIn) {
					if (currentTab.equals("PrayerWall")) {
						// Copies the name, date and comment count from the wall detail screen's
						// header into the new-comment screen before it slides in.
						mPrayerNewCommentLayout.mPrayerName
								.setText(mPrayerDetailLayout.mCurrentPrayerName.getText());
						mPrayerNewCommentLayout.mDate
								.setText(mPrayerDetailLayout.mCurrentDate.getText());
						mPrayerNewCommentLayout.mCommentsCount
								.setText(mPrayerDetailLayout.mCurrentComments
										.getText());

						mPrayerNewCommentLayout.setNewCommentLayout();
						// Forward moves pass 2 as the last animation argument; back moves from the
						// menu handler mostly pass 1.
						animationUtil.startTranslateAnimation(
								mPrayerCommentsLayout, mPrayerNewCommentLayout, 0,
								2);

					} else if (currentTab.equals("PrayerRequest")) {
						mPrayerRequestPostLayout.setRequestPostLayout();
						animationUtil.startTranslateAnimation(
								mPrayerRequestListLayout, mPrayerRequestPostLayout, 0,
								2);

					} else if (currentTab.equals("PraiseReport")) {
						// On the praise tab the tool button means "post a praise report" from the
						// list, or "add a comment" from the comments screen. Other praise screens
						// do nothing.
						if (currentPraiseLayout.equals("praiseList")) {
							mPrayerPraisePostLayout.setPraisePostLayout();
							animationUtil.startTranslateAnimation(
									mPrayerPraiseListLayout, mPrayerPraisePostLayout,
									0, 2);

						} else if (currentPraiseLayout.equals("comments")) {
							mPrayerNewCommentLayout.mPrayerName
									.setText(mPrayerCommentsLayout.mPrayerName1
											.getText());
							mPrayerNewCommentLayout.mDate
									.setText(mPrayerCommentsLayout.mDate1.getText());
							mPrayerNewCommentLayout.mCommentsCount
									.setText(mPrayerCommentsLayout.mCommentsCount1
											.getText());
							mPrayerNewCommentLayout.setNewCommentLayout();
							animationUtil.startTranslateAnimation(
									mPrayerCommentsLayout, mPrayerNewCommentLayout, 0,
									2);
						}

					} else if (currentTab.equals("MyPrayerList")) {
						// On the my-list tab only the comments screen reacts; there the header is
						// taken from the shared comments screen.
						if (currentMyPrayerLayout.equals("comments")) {
							mPrayerNewCommentLayout.mPrayerName
									.setText(mPrayerCommentsLayout.mPrayerName1
											.getText());
							mPrayerNewCommentLayout.mDate
									.setText(mPrayerCommentsLayout.mDate1.getText());
							mPrayerNewCommentLayout.mCommentsCount
									.setText(mPrayerCommentsLayout.mCommentsCount1
											.getText());
							mPrayerNewCommentLayout.setNewCommentLayout();
							animationUtil.startTranslateAnimation(
									mPrayerCommentsLayout, mPrayerNewCommentLayout, 0,
									2);
						}
					}
				} else {

					loginFrom = "new";
					new AuthRequiredDialog(PrayerWallActivity.this)
							.show();
				}
			}
		};

		mNavBar.setToolButtonWidthSize(-32243596);
		mNavBar.setToolButtonOnClickListener(clickListener);

		// from picks which detail screen pages through items: the praise detail after the praise
		// list, otherwise the prayer detail.
		mNavBar.setPrevButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (from.equals("PraiseList"))
					mPrayerPraiseDetailLayout.showPrevious();
				else
					mPrayerDetailLayout.showPrevious();
			}
		});
		mNavBar.setNextButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (from.equals("PraiseList"))
					mPrayerPraiseDetailLayout.showNext();
				else
					mPrayerDetailLayout.showNext();
			}
		});

		mPrayerMainLayout = (PrayerWallMainLayout) findViewById(R.id.prayer_wall_main_layout);
		mPrayerDetailLayout = (PrayerWallInDetailLayout) findViewById(R.id.prayer_wall_detail_layout);
		mPrayerCommentsLayout = (PrayerWallCommentsLayout) findViewById(R.id.prayer_wall_comments_layout);
		mPrayerNewCommentLayout = (PrayerWallNewCommentLayout) findViewById(R.id.prayer_wall_new_comments_layout);
		mPrayerRemindLayout = (PrayerWallRemindToPrayLayout) findViewById(R.id.prayer_wall_remind_layout);
		mPrayerRequestPostLayout = (PrayerRequestPostLayout) findViewById(R.id.prayer_request_post_layout);
		mPrayerPraisePostLayout = (PrayerPraisePostLayout) findViewById(R.id.prayer_praise_post_layout);
		mPrayerRequestListLayout = (PrayerRequestListLayout) findViewById(R.id.prayer_request_list_layout);
		mPrayerPraiseListLayout = (PrayerPraiseListLayout) findViewById(R.id.prayer_praise_list_layout);
		mPrayerMyPrayerListLayout = (PrayerMyPrayerListLayout) findViewById(R.id.prayer_my_prayer_list_layout);
		mPrayerPraiseCommentsLayout = (PrayerPraiseCommentsLayout) findViewById(R.id.prayer_praise_comments_layout);
		mPrayerInitialRequest = (PrayerInitialRequest) findViewById(R.id.prayer_initial_layout);
		mPrayerPraiseDetailLayout = (PrayerPraiseDetailLayout) findViewById(R.id.prayer_praise_detail_layout);

		// Uses the same handler as the tool button, so tapping the panel behaves like the tool
		// button for the current tab.
		mPrayerCommentsLayout.findViewById(R.id.prayer_name_panel_add_comment)
				.setOnClickListener(clickListener);

		mainContainer = (RelativeLayout) findViewById(R.id.main_container);

		// Acts as the single back path for every tab. If the current screen is a tab's root, the
		// activity finishes; otherwise it animates back one step. Argument evaluation order
		// matters: giveMeCurrentLayoutPlease reads the old state before giveMeNewLayoutPlease
		// rewrites it, and loadLayoutSettings then sets up the new screen.
		mNavBar.setMenuButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (currentTab.equals("PrayerWall")) {
					if (!currentMainLayout.equals("main")) {
						// On the wall tab after coming from the praise list, any screen other than
						// initial goes straight back to the wall main screen.
						if (from.equals("PraiseList")
								&& !currentMainLayout.equals("initial")) {
							animationUtil
									.startTranslateAnimation(
											giveMeCurrentLayoutPlease(currentTab),
											mPrayerMainLayout, 0,
											1);
							mPrayerMainLayout.setPrayerWallLayout();
						} else if (currentMainLayout.equals("detail")) {
							// Example: wall at detail. The current view is the detail screen,
							// giveMeNewLayoutPlease returns the main screen and sets
							// currentMainLayout to main, and loadLayoutSettings then calls
							// setPrayerWallLayout.
							animationUtil
									.startTranslateAnimation(
											giveMeCurrentLayoutPlease(currentTab),
											giveMeNewLayoutPlease(currentTab), 0,
											3);
							loadLayoutSettings(currentTab);
						} else if (currentMainLayout.equals("remind")) {
							// On the reminder screen, a direct menu tap goes to the wall main
							// screen. A back press instead returns to the detail screen the
							// reminder was opened from.
							if (!backNavigating) {
								animationUtil
										.startTranslateAnimation(
												giveMeCurrentLayoutPlease(currentTab),
												mPrayerMainLayout, 0,
												1);
								mPrayerMainLayout.setPrayerWallLayout();
							} else {
								backNavigating = false;
								animationUtil
										.startTranslateAnimation(
												mPrayerRemindLayout,
												mPrayerDetailLayout, 0,
												1);
								mPrayerDetailLayout.setPrayerDetailLayout();
							}
						} else {
							animationUtil.startTranslateAnimation(
									giveMeCurrentLayoutPlease(currentTab),
									giveMeNewLayoutPlease(currentTab), 0,
									1);
							loadLayoutSettings(currentTab);
						}
					} else {
						finish();
					}
				} else if (currentTab.equals("PrayerRequest")) {
					// The request tab only steps back on a back press: detail goes to requestList,
					// and requestList goes to requestPost. A direct menu tap on any request
					// screen, or a back press on requestPost, finishes the activity.
					if (backNavigating
							&& "requestList"
									.equals(getCurrentRequestlayout())) {
						backNavigating = false;
						setCurrentRequestlayout("requestPost");
						animationUtil.startTranslateAnimation(
								mPrayerRequestListLayout,
								mPrayerRequestPostLayout, 0,
								1);
						loadLayoutSettings("PrayerRequest");
					} else if (backNavigating
							&& "detail"
									.equals(getCurrentRequestlayout())) {
						backNavigating = false;
						setCurrentRequestlayout("requestList");
						animationUtil.startTranslateAnimation(
								mPrayerDetailLayout,
								mPrayerRequestListLayout, 0,
								1);
						loadLayoutSettings("PrayerRequest");
					}
					else {
						finish();
					}
				} else if (currentTab.equals("PraiseReport")) {
					// Any praise screen other than the list steps back one screen. Example:
					// newComment goes to comments, and comments goes to detail.
					if (!currentPraiseLayout.equals("praiseList")) {

						animationUtil.startTranslateAnimation(
								giveMeCurrentLayoutPlease(currentTab),
								giveMeNewLayoutPlease(currentTab), 0,
								1);
						loadLayoutSettings(currentTab);
					} else {
						finish();
					}
				} else if (currentTab.equals("MyPrayerList")) {
					if (currentMyPrayerLayout.equals("list")) {
						finish();
					} else {
						animationUtil.startTranslateAnimation(
								giveMeCurrentLayoutPlease(currentTab),
								giveMeNewLayoutPlease(currentTab), 0,
								1);
						loadLayoutSettings(currentTab);
					}
				}

				// Reset after every branch, so a later direct menu tap is not handled as a back
				// press.
				backNavigating = false;
			}
		});

        // The nav bar's back button takes the same path as the system back key.
        mNavBar.setBackButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

		// Runs after every screen field is assigned. currentTab is still empty here, so
		// showPrayerWall's same-tab check does not skip the first wall selection.
		mTabs.setSelectedTab(0);

	}

	/**
	 * Precondition: at least one tab is configured, because get(0) is read whenever fewer than two
	 * tabs exist. With exactly one tab, the nav bar shows that tab's title instead of the menu
	 * item title.
	 */
	private void initTabs() {
		if (prayersSettings.getTabs().size() < 2) {
			TabsSetting tab = prayersSettings.getTabs().get(0);
			mNavBar.setTitle(tab.getTitle());
		}

		Set<String> subSections = new HashSet<>();
		for (int i = 0; i < prayersSettings.getTabs().size(); i++) {
			subSections.add(prayersSettings.getTabs().get(i).getType());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for this request code is handled. performClick runs the "my
		// reports" control's own click handling, as if the user had tapped it.
		if (requestCode == PrayerPraiseListLayout.REQUEST_CODE
				&& resultCode == RESULT_OK) {
			mPrayerPraiseListLayout.mMyReports.performClick();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Opens an analytics session with the key from string resources; onStop closes it, so
		// sessions follow the activity's visible lifetime.
		FlurryAgent.onStartSession(this, this.getString(R.string.flurry_apikey));
	}

	@Override
	protected void onStop() {
		super.onStop();

		FlurryAgent.onEndSession(this);
	}

	@Override
	public void onBackPressed() {
		// Sets the flag first, then routes through the menu button handler, which reads it to
		// choose back-specific targets.
		backNavigating = true;
		mNavBar.performMenuButtonClick();
	}

	// switching Wall, Request, Report, MyList Tabs ---Start
	private void showPrayerWall() {

		// Only acts when the wall tab is not already current. The animation reads the old
		// currentTab, so setCurrentTab must come after it.
		if (!currentTab.equals("PrayerWall")) {
			nextTab = "PrayerWall";

			setFrom("main");
			if (!doNothing) {
				animationUtil.startTranslateAnimation(
						giveMeCurrentLayoutPlease(currentTab),
						giveMeCurrentLayoutPlease(nextTab), 0,
						2);
			} else {
					doNothing = false;
			}
			// Receives nextTab while currentTab still names the tab being left.
			loadLayoutSettings(nextTab);

			setCurrentTab(nextTab);

			mPrayerMainLayout.loadPrayerWallList();
		}
	}

	private void showPrayerRequest() {
		// Switches without animation: the old tab's screen is hidden and the request tab's current
		// screen is shown directly. When logged out, the tab does not change and only the login
		// dialog opens.
		loggedIn = AuthUtils.isLoggedIn();
		if (!currentTab.equals("PrayerRequest")) {
			if (loggedIn) {
				nextTab = "PrayerRequest";
				giveMeCurrentLayoutPlease(currentTab).setVisibility(View.GONE);
				giveMeCurrentLayoutPlease(nextTab).setVisibility(View.VISIBLE);

				loadLayoutSettings(nextTab);

				setCurrentTab(nextTab);
			} else {
				loginFrom = "request";
				new AuthRequiredDialog(PrayerWallActivity.this)
						.show();

			}
		}
	}

	private void showPraiseReport() {
		if (!currentTab.equals("PraiseReport")) {
			nextTab = "PraiseReport";

			setFrom("PraiseList");

			// On the first praise visit only, a saved "post_praise" value of "true" in the
			// UserPreferences store turns on the my-reports toggle. Otherwise all reports are
			// loaded. A missing key reads as "false".
			if (initialPraiseLoad) {
				initialPraiseLoad = false;
				SharedPreferences sharedPreferences = getSharedPreferences(
						"UserPreferences", MODE_PRIVATE);
				if (sharedPreferences.getString("post_praise", "false")
						.equals("true")) {
					mPrayerPraiseListLayout.mMyReports.setChecked(true);
				} else {
					mPrayerPraiseListLayout.getAllPraiseReports();
				}
			}
			if (!doNothing) {
				animationUtil.startTranslateAnimation(
						giveMeCurrentLayoutPlease(currentTab),
						giveMeCurrentLayoutPlease(nextTab), 0,
						2);
			} else {
				doNothing = false;
			}

			loadLayoutSettings(nextTab);

			setCurrentTab(nextTab);
		}
	}

	private void showMyPrayerList() {
		loggedIn = AuthUtils.isLoggedIn();
		if (!currentTab.equals("MyPrayerList")) {
			if (loggedIn) {
				nextTab = "MyPrayerList";
				setFrom("myPrayerList");

				// Loads the list before the slide starts. After the switch, the wall tab's screen
				// state is reset to main.
				mPrayerMyPrayerListLayout.loadMyPrayerList();

				animationUtil.startTranslateAnimation(
						giveMeCurrentLayoutPlease(currentTab),
						giveMeCurrentLayoutPlease(nextTab), 0,
						2);

				loadLayoutSettings(nextTab);

				setCurrentTab(nextTab);
				setCurrentMainLayout("main");
			} else {
				loginFrom = "myprayer";
				AuthRequiredDialog dialog = new AuthRequiredDialog(PrayerWallActivity.this);
				dialog.show();

				// With only one tab configured there is no other tab to stay on, so backing out of
				// the login dialog leaves the activity; logging in from it keeps the activity.
				if (prayersSettings.getTabs().size() == 1)
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialogInterface) {
							finish();
						}
					});

			}
		}
	}

	// switching Wall, Request, Report, MyList Tabs ---End

	private void showHelp() {
		// Picks a help page for the tab and screen: some use a named HTML page, others a string
		// resource. Screens with no match, such as praise detail, wall initial or request detail,
		// open no dialog.
		if (currentTab.equals("PrayerWall")) {

			if (currentMainLayout.equals("main")) {
				new HelpDialog(PrayerWallActivity.this, "PrayerWall.html")
						.show();
			} else if(currentMainLayout.equals("newComment")) {
				new HelpDialog(PrayerWallActivity.this,
						R.string.help_prayer_new_comment).show();
			} else if(currentMainLayout.equals("mainComments")){
				new HelpDialog(PrayerWallActivity.this,
						R.string.help_prayer_comments).show();
			} else if(currentMainLayout.equals("detail")) {
				new HelpDialog(PrayerWallActivity.this, "PrayerScreen.html")
						.show();
			} else if(currentMainLayout.equals("remind")) {
				new HelpDialog(PrayerWallActivity.this, "PrayerReminder.html")
						.show();
			}

		} else if (currentTab.equals("PrayerRequest")) {

			if (currentRequestLayout
					.equals("requestPost"))
				new HelpDialog(
						PrayerWallActivity.this,
						"PrayerRequest.html")
						.show();
			else if (currentRequestLayout
					.equals("requestList"))
				new HelpDialog(
						PrayerWallActivity.this,
						"PrayerMyRequests.html")
						.show();

		} else if (currentTab.equals("PraiseReport")) {

			if (currentPraiseLayout
					.equals("praisePost"))
				new HelpDialog(PrayerWallActivity.this,
						"PrayerCreatePraise.html").show();
			else if (currentPraiseLayout
					.equals("praiseList"))
				new HelpDialog(
						PrayerWallActivity.this,
						"PrayerMyPraise.html")
						.show();
			else if (currentPraiseLayout
					.equals("comments")) {
				new HelpDialog(PrayerWallActivity.this,
						R.string.help_prayer_comments).show();
			} else if (currentPraiseLayout
                    .equals("detail")) {
				// the praise detail screen has no help page
			} else if (currentPraiseLayout
                    .equals("newComment")) {
				new HelpDialog(PrayerWallActivity.this,
						R.string.help_prayer_new_comment).show();
			}

		} else if (currentTab.equals("MyPrayerList")) {

			if (currentMyPrayerLayout.equals("list"))
				new HelpDialog(
						PrayerWallActivity.this,
						"PrayerMyPrayerList.html")
						.show();
			else if (currentMyPrayerLayout
					.equals("comments"))
				new HelpDialog(PrayerWallActivity.this,
						R.string.help_prayer_comments).show();
			else if (currentMyPrayerLayout
					.equals("detail")) {
				new HelpDialog(PrayerWallActivity.this, "PrayerScreen.html")
						.show();
			} else if (currentMyPrayerLayout
					.equals("newComment"))
				new HelpDialog(PrayerWallActivity.this,
						R.string.help_prayer_new_comment).show();

		}

	}

	public boolean isHideFooter() {
		return hideFooter;
	}

	/**
	 * Pure lookup with no state change. The comments, new-comment and prayer detail screens are
	 * single views shared by several tabs. An unknown tab or screen name falls back to the wall
	 * main screen. Example: at startup currentTab is "", so the first wall switch animates from
	 * the main screen to itself.
	 */
	public RelativeLayout giveMeCurrentLayoutPlease(String currentTab) {
		if (currentTab.equals("PrayerWall")) {

			if (currentMainLayout.equals("main")) {
				return mPrayerMainLayout;
			} else if (currentMainLayout
					.equals("newComment")) {
				return mPrayerNewCommentLayout;
			} else if (currentMainLayout
					.equals("mainComments")) {
				return mPrayerCommentsLayout;
			} else if (currentMainLayout
					.equals("detail")) {
				return mPrayerDetailLayout;
			} else if (currentMainLayout
					.equals("remind")) {
				return mPrayerRemindLayout;
			} else if (currentMainLayout.equals("initial")) {
				return mPrayerInitialRequest;
			}
		} else if (currentTab.equals("PrayerRequest")) {

			if (currentRequestLayout
					.equals("requestPost")) {
				return mPrayerRequestPostLayout;
			} else if (currentRequestLayout
					.equals("requestList")) {
				return mPrayerRequestListLayout;
			} else if (currentRequestLayout
					.equals("detail")) {
				return mPrayerDetailLayout;
			}

		} else if (currentTab.equals("PraiseReport")) {

			if (currentPraiseLayout
					.equals("praisePost")) {
				return mPrayerPraisePostLayout;
			} else if (currentPraiseLayout
					.equals("praiseList")) {
				return mPrayerPraiseListLayout;
			} else if (currentPraiseLayout
					.equals("comments")) {
				return mPrayerCommentsLayout;
			} else if (currentPraiseLayout
					.equals("detail")) {
				return mPrayerPraiseDetailLayout;
			} else if (currentPraiseLayout
					.equals("newComment")) {
				return mPrayerNewCommentLayout;
			}

		} else if (currentTab.equals("MyPrayerList")) {
			if (currentMyPrayerLayout
					.equals("list")) {
				return mPrayerMyPrayerListLayout;
			} else if (currentMyPrayerLayout
					.equals("detail")) {
				return mPrayerDetailLayout;
			} else if (currentMyPrayerLayout
					.equals("comments")) {
				return mPrayerCommentsLayout;
			} else if (currentMyPrayerLayout
					.equals("newComment")) {
				return mPrayerNewCommentLayout;
			}
		}

		return mPrayerMainLayout;
	}

	/**
	 * Moves one step back and updates that tab's screen name as a side effect. Example: my list at
	 * comments becomes detail and returns the prayer detail view. For root or unlisted screens,
	 * such as wall main or request requestPost, state is unchanged and the comments screen is
	 * returned.
	 */
	public RelativeLayout giveMeNewLayoutPlease(String currentTab) {
		if (currentTab.equals("PrayerWall")) {

			if (currentMainLayout
					.equals("newComment")) {
				currentMainLayout = "mainComments";
				return mPrayerCommentsLayout;
			} else if (currentMainLayout
					.equals("mainComments")) {
				currentMainLayout = "detail";
				return mPrayerDetailLayout;
			} else if (currentMainLayout
					.equals("detail")) {
				currentMainLayout = "main";
				return mPrayerMainLayout;
			} else if (currentMainLayout
					.equals("remind")) {
				currentMainLayout = "detail";
				return mPrayerDetailLayout;
			}

		} else if (currentTab.equals("PrayerRequest")) {

			if (currentRequestLayout
					.equals("requestList")) {
				currentRequestLayout = "requestPost";
				return mPrayerRequestPostLayout;
			} else if (currentRequestLayout
					.equals("detail")) {
				currentRequestLayout = "requestList";
				return mPrayerRequestListLayout;
			}

		} else if (currentTab.equals("PraiseReport")) {

			if (currentPraiseLayout
					.equals("praisePost")) {
				currentPraiseLayout = "praiseList";
				return mPrayerPraiseListLayout;
			} else if (currentPraiseLayout
					.equals("comments")) {
				currentPraiseLayout = "detail";
				return mPrayerPraiseDetailLayout;
			} else if (currentPraiseLayout
					.equals("detail")) {
				currentPraiseLayout = "praiseList";
				return mPrayerPraiseListLayout;
			} else if (currentPraiseLayout
					.equals("newComment")) {
				currentPraiseLayout = "comments";
				return mPrayerCommentsLayout;
			}

		} else if (currentTab.equals("MyPrayerList")) {
			if (currentMyPrayerLayout
					.equals("comments")) {
				currentMyPrayerLayout = "detail";
				return mPrayerDetailLayout;
			} else if (currentMyPrayerLayout
					.equals("detail")) {
				currentMyPrayerLayout = "list";
				return mPrayerMyPrayerListLayout;
			} else if (currentMyPrayerLayout
					.equals("newComment")) {
				currentMyPrayerLayout = "comments";
				return mPrayerCommentsLayout;
			}
		}
		return mPrayerCommentsLayout;
	}

	/**
	 * The parameter shadows the currentTab field; callers pass nextTab before the field is
	 * updated. Each tab reads its own screen name, and an unmatched name (wall initial) calls
	 * nothing.
	 */
	public void loadLayoutSettings(String currentTab) {
		if (currentTab.equals("PrayerWall")) {

			if (currentMainLayout.equals("main"))
				mPrayerMainLayout.setPrayerWallLayout();
			else if (currentMainLayout
					.equals("newComment"))
				mPrayerNewCommentLayout.setNewCommentLayout();
			else if (currentMainLayout
					.equals("mainComments"))
				mPrayerCommentsLayout.setCommentsLayout();
			else if (currentMainLayout
					.equals("detail"))
				mPrayerDetailLayout.setPrayerDetailLayout();
			else if (currentMainLayout
					.equals("remind"))
				mPrayerRemindLayout.setRemindToPrayLayout();

		} else if (currentTab.equals("PrayerRequest")) {

			if (currentRequestLayout
					.equals("requestPost"))
				mPrayerRequestPostLayout.setRequestPostLayout();
			else if (currentRequestLayout
					.equals("requestList"))
				mPrayerRequestListLayout.setRequestListLayout();
			else if (currentRequestLayout.equals("detail"))
                mPrayerDetailLayout.setPrayerDetailLayout();
		} else if (currentTab.equals("PraiseReport")) {

			if (currentPraiseLayout
					.equals("praisePost"))
				mPrayerPraisePostLayout.setPraisePostLayout();
			else if (currentPraiseLayout
					.equals("praiseList"))
				mPrayerPraiseListLayout.setPraiseListLayout();
			else if (currentPraiseLayout
					.equals("comments"))
				mPrayerCommentsLayout.setCommentsLayout();
			else if (currentPraiseLayout
					.equals("detail")) {
				mPrayerPraiseDetailLayout.setPraiseDetailLayout();
			} else if (currentPraiseLayout
					.equals("newComment"))
				mPrayerNewCommentLayout.setNewCommentLayout();

		} else if (currentTab.equals("MyPrayerList")) {
			if (currentMyPrayerLayout
					.equals("list"))
				mPrayerMyPrayerListLayout.setMyPrayerListLayout();
			else if (currentMyPrayerLayout
					.equals("comments"))
				mPrayerCommentsLayout.setCommentsLayout();
			else if (currentMyPrayerLayout
					.equals("detail"))
				mPrayerDetailLayout.setPrayerDetailLayout();
			else if (currentMyPrayerLayout
					.equals("newComment"))
				mPrayerNewCommentLayout.setNewCommentLayout();
		}
	}

	@Override
	public void onAnimationStarted() {
		// Shows the overlay view for the whole length of a transition; onAnimationFinished hides
		// it again.
		unclickableView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationFinished() {
		unclickableView.setVisibility(View.GONE);
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setBackground(int drawableId) {
		mainContainer.setBackgroundResource(drawableId);
	}

	public AnimationUtil getAnimationUtil() {
		return animationUtil;
	}

	public void setAnimationUtil(AnimationUtil animationUtil) {
		// Registers this activity as the animation state listener, which drives the overlay
		// toggling above. Any replacement AnimationUtil is registered the same way.
		this.animationUtil = animationUtil;
		this.animationUtil.setAnimationStateChangedListener(this);
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getCurrentTab() {
		return currentTab;
	}

	public void setCurrentTab(String currentTab) {
		this.currentTab = currentTab;
	}

	public String getCurrentMainLayout() {
		return currentMainLayout;
	}

	public void setCurrentMainLayout(String currentMainLayout) {
		this.currentMainLayout = currentMainLayout;
	}

	public String getCurrentRequestlayout() {
		return currentRequestLayout;
	}

	public void setCurrentRequestlayout(String currentRequestLayout) {
		this.currentRequestLayout = currentRequestLayout;
	}

	public String getCurrentPraiseLayout() {
		return currentPraiseLayout;
	}

	public void setCurrentPraiseLayout(String currentPraiseLayout) {
		this.currentPraiseLayout = currentPraiseLayout;
	}

	public String getCurrentMyPrayerLayout() {
		return currentMyPrayerLayout;
	}

	public void setCurrentMyPrayerLayout(String currentMyPrayerLayout) {
		this.currentMyPrayerLayout = currentMyPrayerLayout;
	}

	public boolean isLogin() {
		// Refreshes the cached flag from AuthUtils on every call; setLogin overwrites the cache
		// only until the next refresh.
		loggedIn = AuthUtils.isLoggedIn();
		return loggedIn;
	}

	public void setLogin(boolean login) {
		this.loggedIn = login;
	}

	/**
	 * Wires whichever view is passed in to showHelp, replacing any earlier click listener on that
	 * view.
	 */
	public void initHelpButton(View ll) {
		helpButton = ll;
		helpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showHelp();
			}
		});
	}

	public void setDoNothing(boolean doNothing) {
		this.doNothing = doNothing;
	}

	public void setHideFooter(boolean hideFooter) {
		this.hideFooter = hideFooter;
	}

	public void setVisibilityForView1(int visibility) {
		unclickableView.setVisibility(visibility);
	}

	public void setVisibilityForView2(int visibility) {
		unclickableView2.setVisibility(visibility);
	}

	public void setTextForNavBarTitle(String title) {
		mNavBar.setTitle(title);
	}

	public TabsSetting getTabSetting(String tabType) {
		// Linear search returning the first tab whose type equals tabType, or null when none
		// matches.
		for (TabsSetting tabSettings : prayersSettings.getTabs()) {
			if (tabSettings.getType().equals(tabType)) {
				return tabSettings;
			}
		}
		return null;
	}

	/**
	 * Tab type strings.
	 */
	public interface Tabs {
		String WALL = "wall";
		String REQUEST = "request";
		String REPORTS = "reports";
		String MY = "my";
	}

	@Override
	public void onTabSelected(TabButton view, int index) {
		// Index follows the button order built in onCreate; any index outside 0 to 3 is ignored.
		switch (index) {
			case 0:
				showPrayerWall();
				break;
			case 1:
				showPrayerRequest();
				break;
			case 2:
				showPraiseReport();
				break;
			case 3:
				showMyPrayerList();
				break;

			default:
				break;
		}
	}

}
