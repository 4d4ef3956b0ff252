/*
 * Shows the requests the user follows, fetched from PrayersDataSource, in a list with a progress
 * bar and an empty-state message, and lets rows be opened or unfollowed. Loads run in getList,
 * whose success callback swaps prayerRequests for the fetched list on the UI thread and hands it
 * to updateMyList. That method appends to the adapter only the items past loadedCount and mirrors
 * the whole list into PrayerWallActivity.sMyPrayerList. The refreshing and loadingMore flags
 * coordinate a full reload from loadMyPrayerList with scroll-triggered fetches. Unfollowing
 * removes the row locally once the server call succeeds, and records the change in shared
 * preferences.
 */
package com.melvavik.demo.modules.prayer.layouts;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.datasource.PrayersDataSource;
import com.melvavik.demo.models.prayers.PrayerRequest;
import com.melvavik.demo.modules.prayer.MyPrayerListAdapter;
import com.melvavik.demo.modules.prayer.PrayerWallActivity;
import com.melvavik.demo.utils.dialogs.CustomAlertDialog;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;

import java.util.ArrayList;
import java.util.List;

public class PrayerMyPrayerListLayout extends RelativeLayout {

    private final PrayerWallActivity activity;
    /**
     * Holds the last fetched list. Row positions index into it, and each successful fetch replaces
     * it wholesale.
     */
    private List<PrayerRequest> prayerRequests = new ArrayList<PrayerRequest>();
    /**
     * Set to the tapped row's position before the detail layout is shown.
     */
    public int mPosition;
    /**
     * Counts how many fetched items are already in the adapter; updateMyList appends from this
     * index.
     */
    private int loadedCount = 0;
    /**
     * True during a full reload, so the next result clears the adapter and sMyPrayerList first.
     */
    private boolean refreshing = false;
    /**
     * Blocks further scroll-triggered fetches while one is in flight. Every result path, success
     * with items, success with none, or failure, resets it.
     */
    private boolean loadingMore = false;
    /**
     * Starts true, so the first layout pass, where the last row may already be visible, does not
     * trigger a fetch.
     */
    private boolean scrollAtEnd = true;
    private TextView sorryInfo;
    private MyPrayerListAdapter adapter;
    private ListView listView;
    private ProgressBar progressBar;

    public PrayerMyPrayerListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        activity = (PrayerWallActivity)context;

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.prayer_my_prayer_list, this, true);

        initViews();
    }

    private void initViews() {
        sorryInfo = (TextView)findViewById(R.id.prayer_my_prayer_sorry_info);
        listView = (ListView)findViewById(R.id.prayer_my_prayer_list_listview);
        progressBar = (ProgressBar)findViewById(R.id.prayer_my_prayer_progress);

        adapter = new MyPrayerListAdapter(activity, R.layout.prayer_wall_list_panel);
        listView.setAdapter(adapter);

        // Opening a row records its position, the origin and the current layout, starts the
        // animation to the detail layout and then configures that layout.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPosition = position;
                activity.setFrom("myPrayerList");
                activity.setCurrentMyPrayerLayout("detail");
                activity.getAnimationUtil().startTranslateAnimation(PrayerMyPrayerListLayout.this,
                        activity.mPrayerDetailLayout, 0L, 4);
                activity.mPrayerDetailLayout.setPrayerDetailLayout();
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // A fetch fires only when the last visible row reaches the end after the user has
                // scrolled into the middle. With 20 rows, first 5 and 8 visible gives lastItem 13,
                // which clears scrollAtEnd. Later, first 12 and 8 visible gives 20, so both flags
                // are set and getList runs once. While firstVisibleItem is 0, scrollAtEnd is never
                // cleared.
                if (!loadingMore) {
                    int lastItem = firstVisibleItem + visibleItemCount;

                    if(lastItem == totalItemCount && !scrollAtEnd) {
                        scrollAtEnd = true;
                        loadingMore = true;
                        getList();
                    } else if(lastItem != totalItemCount && firstVisibleItem != 0) {
                        scrollAtEnd = false;
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Publishes whether a list is scrolling through the static
                // MidrangeApp.listScrolling flag; only the idle state clears it.
                if (scrollState == SCROLL_STATE_IDLE) {
                    MidrangeApp.listScrolling = false;
                } else {
                    MidrangeApp.listScrolling = true;
                }
            }
        });
    }

    /**
     * position indexes prayerRequests and the adapter alike, and the id is read now, before the
     * asynchronous unfollow call.
     */
    private void removePrayerAt(final int position) {
        activity.setVisibilityForView2(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        final int prayerId = prayerRequests.get(position).getId();
        PrayersDataSource.getInstance().unfollowPrayerRequest(prayerId, new OnSuccess() {
            @Override
            public void onSuccess(Object aResult) {
                // The data source callback may arrive off the UI thread, so the view and adapter
                // changes are posted to it.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.setVisibilityForView2(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        // The adapter removal looks its item up through
                        // prayerRequests.get(position), so it must run before the list drops that
                        // index. loadedCount then shrinks with the list, so later appends start at
                        // the right index.
                        adapter.remove(prayerRequests.get(position));
                        prayerRequests.remove(position);
                        loadedCount = prayerRequests.size();

                        // Records "false" for this prayer id in UserPreferences. commit writes
                        // synchronously before the wall adapter refreshes.
                        SharedPreferences settings = activity.getSharedPreferences("UserPreferences", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString(String.valueOf(prayerId), "false");
                        editor.commit();
                        activity.mPrayerMainLayout.adapter.notifyDataSetChanged();

                        if(prayerRequests.size() == 0) {
                            sorryInfo.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }, new OnFailure() {
            @Override
            public void onFailure(final String message) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the row stays; only the progress views are hidden and the
                        // message is shown in a dialog.
                        activity.setVisibilityForView2(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        new CustomAlertDialog(activity, "Error", message).show();
                    }
                });
            }
        });
    }

    /**
     * Fetches the full followed list each time, not a page, and leaves it to updateMyList to
     * decide which items are new by comparing sizes.
     */
    private void getList() {
        activity.setVisibilityForView2(View.VISIBLE);
        PrayersDataSource.getInstance().getFollowedRequests(new OnSuccess() {
            @Override
            public void onSuccess(final Object aResult) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The unchecked cast assumes the data source delivers a List of
                        // PrayerRequest.
                        prayerRequests = (List<PrayerRequest>)aResult;

                        // A non-empty result goes through updateMyList. An empty one shows the
                        // sorry message and, during a refresh, clears the adapter and
                        // sMyPrayerList.
                        if(prayerRequests.size() != 0) {
                            updateMyList();
                        } else {
                            int size = prayerRequests.size();

                            if(size != 0) {
                                loadingMore = false;
                                activity.setHideFooter(true);
                                adapter.remove(prayerRequests.get(size - 1));
                                adapter.add(prayerRequests.get(size - 1));
                            }

                            if(size == 0 || refreshing) {
                                sorryInfo.setVisibility(View.VISIBLE);
                            }

                            if(refreshing) {
                                adapter.clear();
                                refreshing = false;
                                PrayerWallActivity.sMyPrayerList.clear();
                            }
                            // Resets the guard so scrolling can fetch again, and hides both
                            // progress indicators.
                            loadingMore = false;

                            progressBar.setVisibility(View.GONE);
                            activity.setVisibilityForView2(View.GONE);
                        }
                    }
                });
            }
        }, new OnFailure() {
            @Override
            public void onFailure(final String message) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.setVisibilityForView2(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        loadingMore = false;
                        new CustomAlertDialog(activity, "Error", message).show();
                    }
                });
            }
        });
    }

    /**
     * Asks for confirmation in a dialog that cannot be dismissed by cancelling. Only Yes unfollows
     * the request at position; No just closes the dialog.
     */
    public void clickDeletePrayAction(final int position) {
        new AlertDialog.Builder(activity)
            .setTitle("Are you sure?")
            .setMessage("Please confirm this deleting")
            .setCancelable(false)
            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int which) {
                    di.cancel();
                }
            })
            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int which) {
                    removePrayerAt(position);
                }
            })
            .create()
            .show();
    }

    /**
     * Starts a full reload. refreshing makes the next result clear the adapter, loadedCount 0
     * makes every fetched item be appended again, and loadingMore blocks scroll fetches until the
     * result arrives.
     */
    public void loadMyPrayerList() {
        loadingMore = true;
        refreshing = true;
        loadedCount = 0;
        progressBar.setVisibility(View.VISIBLE);
        getList();
    }

    /**
     * Puts the navigation bar in list mode with the menu visible, and records the current tab and
     * layout. PrayerWallCommentsAdapter reads the "MyPrayerList" tab to choose plain comment text.
     */
    public void setMyPrayerListLayout(){
        activity.setTextForNavBarTitle(activity.getResources().getString(R.string.prayer_list));
        activity.mNavBar.setBackButtonVisibility(View.INVISIBLE);
        activity.mNavBar.setMenuButtonVisibility(View.VISIBLE);
        activity.mNavBar.setToolButtonVisibility(View.INVISIBLE);
        activity.mNavBar.setPrevButtonVisibility(View.INVISIBLE);
        activity.mNavBar.setNextButtonVisibility(View.INVISIBLE);
        activity.setCurrentTab("MyPrayerList");
        activity.setCurrentMyPrayerLayout("list");
        activity.mTabs.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on the UI thread after prayerRequests has already been replaced by the fetched list.
     */
    public void updateMyList() {
        sorryInfo.setVisibility(View.GONE);
        activity.setHideFooter(false);

        if(refreshing) {
            adapter.clear();
            refreshing = false;
            PrayerWallActivity.sMyPrayerList.clear();
        }

        // sMyPrayerList is rebuilt from the whole fetched list on every update.
        PrayerWallActivity.sMyPrayerList.clear();
        PrayerWallActivity.sMyPrayerList.addAll(prayerRequests);
        int size = prayerRequests.size();

        if(size != 0) {
            // Appends only the items beyond loadedCount. With 10 rows shown and 12 fetched,
            // indices 10 and 11 are added and loadedCount becomes 12. When the fetch is shorter
            // than loadedCount, no row is added and loadedCount drops to the new size.
            if (loadedCount != size) {
                for(int i = loadedCount; i < size; i++) {
                    adapter.add(prayerRequests.get(i));
                }
                loadedCount = size;
            }
        }

        // Clearing the guard here lets the scroll listener start the next fetch.
        loadingMore = false;

        activity.setVisibilityForView2(View.GONE);
        progressBar.setVisibility(View.GONE);
    }
}
