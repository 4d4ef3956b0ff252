/*
 * Shows the prayer wall: a paged list of prayer requests fetched from PrayersDataSource, filtered
 * by date, urgency and team check boxes, with an action to follow a request. Fetched pages land in
 * the activity-wide static sPrayerWallList. updateUI copies the not yet displayed tail of that
 * list into the adapter, tracked by displayedCount. Reaching the end of the list calls
 * getPrayerWall for the next page, while a filter change or a successful follow calls
 * loadPrayerWallList, which replaces the list with page 1. The loading, refreshing and
 * bottomReached flags keep the scroll listener from starting a second page load, and requestCount
 * drops successes of superseded requests.
 */
package com.melvavik.demo.modules.prayer.layouts;

import static com.melvavik.demo.modules.prayer.PrayerWallActivity.sPrayerWallList;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.datasource.PrayersDataSource;
import com.melvavik.demo.models.prayers.PrayerRequest;
import com.melvavik.demo.modules.auth.LoginActivity;
import com.melvavik.demo.modules.prayer.PrayerWallActivity;
import com.melvavik.demo.modules.prayer.PrayerWallListAdapter;
import com.melvavik.demo.utils.ThanksDialog;
import com.melvavik.demo.utils.dialogs.CustomAlertDialog;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PrayerWallMainLayout extends RelativeLayout { 

	private ListView listView;
    public PrayerWallListAdapter adapter;

    /**
     * Holds the latest page returned to getPrayerWall's success; updateUI appends it to
     * sPrayerWallList or, on a refresh, replaces that list with it.
     */
    private List<PrayerRequest> prayerRequests = new ArrayList<PrayerRequest>();
    /**
     * Number of leading sPrayerWallList items already added to the adapter; updateUI adds from
     * this index on, and it is reset to 0 whenever the adapter is to be refilled from the start.
     */
    private int displayedCount = 0;

	private CheckBox dateCheckBox, todayCheckBox;
	private CheckBox allCheckBox, urgentCheckBox;
	private CheckBox teamCheckBox;

    private TextView sorryInfoText;
    private ProgressBar progressBar;

    /**
     * Page asked for by the latest getPrayerWall call, counted from 1.
     */
    private int pageNumber = 0;
    /**
     * True from loadPrayerWallList until updateUI handles a non-empty page; while set,
     * getPrayerWall asks for page 1 and updateUI replaces the list rather than appending to it.
     */
    private boolean refreshing = false;
    /**
     * True while a load is pending; onScroll starts no further load while it is set, and updateUI,
     * a failure or an empty page after shown rows clears it.
     */
    private boolean loading = false;
    /**
     * Starts true, so the list's end alone triggers nothing; onScroll clears it once the user has
     * scrolled off the top with the end out of view, which arms the next end-of-list load.
     */
    private boolean bottomReached = true;
    /**
     * Set when a filter change starts a reload and cleared again by updateUI.
     */
    private boolean filtering = false;
    /**
     * Counts the wall requests sent; a success is used only while its request is the latest.
     */
    private int requestCount = 0;

    private final PrayerWallActivity activity;
	
	/**
	 * The Context is cast to PrayerWallActivity, so this view can only be inflated inside that
	 * activity; views are looked up right after prayer_wall_main is inflated into this layout.
	 */
	public PrayerWallMainLayout(Context context, AttributeSet attr) { 
		super(context, attr);
        activity = (PrayerWallActivity) context;

		LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.prayer_wall_main, this, true);

        initViews();

	}

	private void initViews() {

        listView = (ListView) findViewById(R.id.prayer_wall_listview);

        sorryInfoText = (TextView) findViewById(R.id.prayer_wall_sorry_info);

        dateCheckBox = (CheckBox) findViewById(R.id.prayer_wall_filter_panel_button_date);
        todayCheckBox = (CheckBox) findViewById(R.id.prayer_wall_filter_panel_button_today);

        allCheckBox = (CheckBox) findViewById(R.id.prayer_wall_filter_panel_button_all);
        urgentCheckBox = (CheckBox) findViewById(R.id.prayer_wall_filter_panel_button_urgent);

        teamCheckBox = (CheckBox) findViewById(R.id.prayer_wall_filter_panel_button_team);

        // When the prayer_team_enabled resource is false the team filter is hidden, so it stays
        // unchecked and getPrayerWall sends an empty group value.
        if (!getResources().getBoolean(R.bool.prayer_team_enabled)) {
            teamCheckBox.setVisibility(GONE);
        }

        progressBar = (ProgressBar) findViewById(R.id.prayer_wall_progress);

        // Adapter

        adapter = new PrayerWallListAdapter(this.activity, R.layout.prayer_wall_list_panel);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap records the position and the origin "main" on the activity, then slides to
                // the detail layout and fills it.
                activity.setPosition(position);
                activity.setFrom("main");
                activity.getAnimationUtil().startTranslateAnimation(PrayerWallMainLayout.this, activity.mPrayerDetailLayout, 0, 4);
                activity.mPrayerDetailLayout.setPrayerDetailLayout();
            }

        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: with 20 rows, first visible 12 and 8 visible, 12 + 8 = 20 means the
                // last row shows, so an armed bottom fetches the next page; first visible 5 with 8
                // visible re-arms it, because 13 is not 20 and the list is off its top.
                if (!loading) {
                    if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                        if (!bottomReached) {
                            bottomReached = true;
                            loading = true; // wait till current onSuccess finishes to download more data.
                            getPrayerWall();
                        }
                    } else if ((firstVisibleItem + visibleItemCount) != totalItemCount && firstVisibleItem != 0) {
                        bottomReached = false;
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // MidrangeApp.listScrolling is a shared flag, set while the list is dragged or
                    // flung and cleared once it comes to rest.
                    MidrangeApp.listScrolling = false;
                } else {
                    MidrangeApp.listScrolling = true;
                }
            }

        });

		// CheckBox listener
		
		CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean ischecked) {

				// Only checking is handled, so date/today and all/urgent each act as a radio pair.
				// The checked box is made unclickable so a tap cannot uncheck it, and unchecking
				// its partner fires this listener with false, which is ignored, so each tap starts
				// one reload.
				if (ischecked) {
					switch (compoundButton.getId()) {
					case R.id.prayer_wall_filter_panel_button_date:

						dateCheckBox.setChecked(true);
						todayCheckBox.setChecked(false);
						dateCheckBox.setClickable(false);
						todayCheckBox.setClickable(true);

                        // The list stays hidden behind the progress bar until a non-empty result
                        // lets updateUI show it again.
                        listView.setVisibility(GONE);
                        progressBar.setVisibility(VISIBLE);

                        filtering = true;
                        loadPrayerWallList();
                        break;

					case R.id.prayer_wall_filter_panel_button_today:

						todayCheckBox.setChecked(true);
						dateCheckBox.setChecked(false);
						dateCheckBox.setClickable(true);
						todayCheckBox.setClickable(false);

                        listView.setVisibility(GONE);
                        progressBar.setVisibility(VISIBLE);

                        filtering = true;
                        loadPrayerWallList();
                        break;

					case R.id.prayer_wall_filter_panel_button_all:

						allCheckBox.setChecked(true);
						urgentCheckBox.setChecked(false);
						allCheckBox.setClickable(false);
						urgentCheckBox.setClickable(true);

                        listView.setVisibility(GONE);
                        progressBar.setVisibility(VISIBLE);

                        filtering = true;
                        loadPrayerWallList();
                        break;

					case R.id.prayer_wall_filter_panel_button_urgent:

						urgentCheckBox.setChecked(true);
						allCheckBox.setChecked(false);
						allCheckBox.setClickable(true);
						urgentCheckBox.setClickable(false);

                        listView.setVisibility(GONE);
                        progressBar.setVisibility(VISIBLE);

                        filtering = true;
                        loadPrayerWallList();
                        break;

					default:
						break;
					}
				}
			}
		};

		dateCheckBox.setOnCheckedChangeListener(onCheckedChangeListener);
		todayCheckBox.setOnCheckedChangeListener(onCheckedChangeListener);
		allCheckBox.setOnCheckedChangeListener(onCheckedChangeListener);
		urgentCheckBox.setOnCheckedChangeListener(onCheckedChangeListener);
		
		teamCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean ischecked) {

                // Unlike the paired boxes, the team box reloads on both checking and unchecking,
                // since either changes the group value sent.
                listView.setVisibility(GONE);
                progressBar.setVisibility(VISIBLE);

                filtering = true;
                loadPrayerWallList();
            }
		});

        // initViews starts no fetch itself; the bar stays up until a load finishes.
        progressBar.setVisibility(VISIBLE);

	}

    /**
     * Follows the request at the given position, which must index sPrayerWallList. On success the
     * id is stored as "true" in the UserPreferences preferences, a thanks dialog is shown and the
     * wall reloads from page 1; on failure the server message is shown in an error dialog.
     */
    private void followPrayer(int position) {

        activity.setVisibilityForView2(View.VISIBLE);
        progressBar.setVisibility(VISIBLE);

        final int prayerId = sPrayerWallList.get(position).getId();

        PrayersDataSource.getInstance().followPrayerRequest(prayerId, new OnSuccess() {
            @Override
            public void onSuccess(Object result) {
                // Results are applied through runOnUiThread so views are only touched on the UI
                // thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(GONE);
                        activity.setVisibilityForView2(View.GONE);
                        activity.getSharedPreferences("UserPreferences", Context.MODE_PRIVATE).edit().putString(String.valueOf(prayerId), "true").commit();

                        // Pop thanks dialog
                        final ThanksDialog thanksDialog=new ThanksDialog(activity, R.layout.prayer_thanks_dialog_layout);
                        thanksDialog.setOnOkClickListener(new OnClickListener(){

                            @Override
                            public void onClick(View v) { thanksDialog.dismiss(); }

                        });
                        thanksDialog.show();

                        // loadPrayerWallList refetches page 1; notifyDataSetChanged redraws the
                        // current rows in the meantime.
                        loadPrayerWallList();
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }, new OnFailure() {
            @Override
            public void onFailure(final String message) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(GONE);
                        activity.setVisibilityForView2(View.GONE);

                        new CustomAlertDialog(activity, "Error", message).show();
                    }
                });
            }
        });

    }

    /**
     * Builds the local date as year-month-day for the today filter. Calendar months count from 0,
     * hence the + 1; neither month nor day is zero-padded, so the fifth day of the third month
     * ends in -3-5.
     */
    private String getDate() {

        Calendar calendar = Calendar.getInstance();
        StringBuilder date = new StringBuilder();
        date.append(calendar.get(Calendar.YEAR));
        date.append("-");
        date.append(calendar.get(Calendar.MONTH) + 1);
        date.append("-");
        date.append(calendar.get(Calendar.DAY_OF_MONTH));

        return date.toString();

    }

	private void getPrayerWall() {

        // The counter is raised and captured before the call, so only the newest request's success
        // is used; the failure path does not check it.
        final int request = ++requestCount;
        activity.setVisibilityForView2(View.VISIBLE);

        int listSize;

        // Pages hold 10 items. A refresh asks for page 1; otherwise a list of 30 items asks for
        // page 4. When the size is not a multiple of 10 the last page was short, so the page after
        // it is asked for: a list of 25 items asks for page 4.
        if (refreshing) {
            pageNumber = 1;
        } else {
            listSize = sPrayerWallList.size();
            if (listSize % 10 == 0) {
                pageNumber = listSize / 10 + 1;
            } else {
                pageNumber = listSize / 10 + 2;
                prayerRequests.clear();
            }
        }

        // The date is sent only while the today box is checked, otherwise empty; urgency goes as
        // TRUE or FALSE; the group value is "true" or empty.
        String dateString = todayCheckBox.isChecked() ? getDate() : "";

        String urgentString = String.valueOf(urgentCheckBox.isChecked()).toUpperCase();

        String groupString = teamCheckBox.isChecked() ? "true" : "";

        PrayersDataSource.getInstance().getPrayerWall(pageNumber, dateString, urgentString, groupString,
        new OnSuccess() {
            @Override
            public void onSuccess(final Object result) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // A later request, such as a filter change during a page load, replaced
                        // this one; its result would be taken for the later one's.
                        if (request != requestCount) {
                            return;
                        }

                        // The result is cast unchecked; a result that is not a List throws
                        // ClassCastException here.
                        prayerRequests = (List<PrayerRequest>) result;

                        // An empty page ends paging: with rows already shown, loading is released,
                        // the footer hidden and the last row removed and re-added, which keeps it
                        // at the end and notifies the adapter. The sorry text appears when there
                        // are no rows at all or the empty page answered a refresh.
                        if (prayerRequests.size() != 0) {
                            updateUI();
                        } else {

                            int listSize = sPrayerWallList.size();

                            if (listSize != 0) {
                                loading = false;
                                activity.setHideFooter(true);
                                PrayerRequest tempPravyerRequest = sPrayerWallList.get(listSize - 1);
                                adapter.remove(tempPravyerRequest);
                                adapter.add(tempPravyerRequest);
                            }

                            if (listSize == 0 || refreshing) {
                                sorryInfoText.setVisibility(VISIBLE);
                            }

                            progressBar.setVisibility(GONE);
                            activity.setVisibilityForView2(View.GONE);

                        }

                    }
                });
            }
        }, 
        new OnFailure() {

            @Override
            public void onFailure(final String message) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Failure empties the adapter, so none of sPrayerWallList is shown any
                        // more, and lets a later end of list load again. sPrayerWallList and a
                        // pending refresh are kept.
                        adapter.clear();
                        displayedCount = 0;
                        loading = false;
                        
                        activity.setVisibilityForView2(View.GONE);
                        progressBar.setVisibility(GONE);                        
                        // Any exception while showing the error dialog is swallowed, so it does
                        // not escape the UI runnable.
                        try {
                            new CustomAlertDialog(activity, "Error", message).show();
                        } catch (Exception e) {
                        }

                    }
                });
            }
         });
	}

    /**
     * A logged-out user is sent to LoginActivity with request code 0, with the position saved on
     * the activity; a logged-in user follows the request at once.
     */
    public void clickIWillPrayAction(int position) {

        if (!activity.isLogin()) {
            activity.setPosition(position);
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivityForResult(intent, 0);
        } else {
            followPrayer(position);
        }

    }

    /**
     * Starts a full reload: page 1 is asked for, and updateUI will clear the list and adapter and
     * add every row from index 0. loading is set first so the scroll listener starts no page load
     * meanwhile.
     */
    public void loadPrayerWallList() {
        refreshing = true;
        loading = true;
        displayedCount = 0;
        getPrayerWall();
    }

    public void setPrayerWallLayout() {
        // Sets the shared activity chrome for the wall: current main layout "main", menu button
        // and tabs shown, back, tool, previous and next buttons hidden, wall title and default
        // background.
        activity.setCurrentMainLayout("main");
        activity.mNavBar.setMenuButtonVisibility(View.VISIBLE);
        activity.mNavBar.setBackButtonVisibility(View.INVISIBLE);
        activity.setTextForNavBarTitle(activity.getString(R.string.prayer_wall));
        activity.mNavBar.setToolButtonVisibility(View.INVISIBLE);
        activity.mNavBar.setPrevButtonVisibility(View.INVISIBLE);
        activity.mNavBar.setNextButtonVisibility(View.INVISIBLE);
        activity.setBackground(R.drawable.bg);
        activity.mTabs.setVisibility(VISIBLE);
    }

	/**
	 * Merges prayerRequests into sPrayerWallList and the adapter. The page is first appended; on a
	 * refresh the list is then emptied to hold only that page, and the adapter is cleared. Rows
	 * from displayedCount onward are added: with 10 shown and a 10-row page appended, indices 10
	 * to 19 go in and displayedCount becomes 20.
	 */
	public void updateUI() {
		
        sorryInfoText.setVisibility(GONE);
        activity.setHideFooter(false);

        sPrayerWallList.addAll(prayerRequests);

        if (refreshing) {
            sPrayerWallList.clear();
            adapter.clear();
            if (prayerRequests.size() != 0) {
                sPrayerWallList.addAll(prayerRequests);
            }
            refreshing = false;
        }

        int listSize = sPrayerWallList.size();

        if (listSize != 0 && displayedCount != listSize) {
            for (int index = displayedCount; index < listSize; index++) {
                adapter.add(sPrayerWallList.get(index));
                Log.i("******index", "" + index);
            }
            displayedCount = listSize;
            listView.setVisibility(VISIBLE);
        }

        loading = false; // allow load more

        activity.setVisibilityForView2(View.GONE);
        progressBar.setVisibility(GONE);

        if (filtering) {
            filtering = false;
        }
	}

}
