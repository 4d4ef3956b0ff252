/*
 * Shows group results in a list loaded from the server by a background task, and lets buttons
 * re-sort or filter them. onCreate reads the "FROM" extra to choose between a search (one task
 * that fetches every page) and a paged browse (a footer and one page per task run). GroupsList
 * posts an XML request, parses the JSON reply into groups and publishes each page to the UI
 * thread. There addGroups appends the page to the adapter and, for searches, fills the lookup maps
 * that onClick uses to rebuild the list. The static coordinates, when both are non-zero, go into
 * the request and enable the location button.
 */
package com.melvavik.demo.modules.groups;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.melvavik.demo.R;
import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.models.groups.Group;
import com.melvavik.demo.models.groups.Search;
import com.melvavik.demo.models.groups.SearchField;
import com.melvavik.demo.modules.groups.net.API;
import com.melvavik.demo.modules.groups.net.JsonParser;
import com.melvavik.demo.modules.groups.net.XmlWriter;
import com.melvavik.demo.modules.bible.quickaction.ActionItem;
import com.melvavik.demo.modules.bible.quickaction.QuickAction;
import com.melvavik.demo.modules.groups.ui.ResultsAdapter;
import com.melvavik.demo.player.CompactPlayer;
import com.melvavik.demo.utils.Network;
import com.melvavik.demo.widgets.NavigationBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.TreeMap;

public class ResultsActivity extends ListActivity {

    private ResultsAdapter adapter;
    private QuickAction quickAction;
    /**
     * Written on the task's background thread and read by the filter menus on the UI thread; it is
     * only ever replaced by a finished list, never changed in place.
     */
    private volatile ArrayList<Group> groups;
    private View footer;
    /**
     * Set once in onCreate before the task starts, and read by the task on its background thread.
     */
    private boolean fromSearch = false;
    private GroupsList groupsTask;
    /**
     * Keyed by title, so groups sharing a title collapse to the last one seen; TreeMap order gives
     * btnName its alphabetical list.
     */
    private TreeMap<String, Group> groupsByTitle = new TreeMap<String, Group>();
    private TreeMap<String, Integer> focusIds = new TreeMap<String,Integer>();
    private TreeMap<String, Integer> typeIds = new TreeMap<String, Integer>();
    private ArrayList<Group> locationGroups = new ArrayList<Group>();
    /**
     * DayOfWeekKey compares only the day index, so each day keeps one entry, the last group seen
     * for it, and all unrecognised day names share one key.
     */
    private TreeMap<DayOfWeekKey, Group> dayTimeKeys = new TreeMap<DayOfWeekKey, Group>();
    /**
     * Maps each childcare value to the id of the last group carrying it; the id only serves as the
     * menu item's action id.
     */
    private TreeMap<String, Integer> childcareIds = new TreeMap<String, Integer>();
    
    private CompactPlayer player;

    /**
     * Shared by every instance; a value of 0.0 in either one means no location is used.
     */
    public static Double mLatitude = 0.0;
    public static Double mLongitude = 0.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_results);

        player = new CompactPlayer(this, R.id.main_container);
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("FROM")) {
                fromSearch = true;
            }
        }
        adapter = new ResultsAdapter(this, !fromSearch);
        ListView listView = getListView();

        // Only paged mode shows a footer; handlePostResult removes it once the last page has
        // loaded.
        if (!fromSearch) {
            footer = getLayoutInflater().inflate(R.layout.list_footer, listView, false);
            listView.addFooterView(footer);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);



        // When offline no task is started, so groupsTask stays null and onDestroy skips cancelling
        // it.
        if (Network.isOnline(this)) {
            groupsTask = new GroupsList(!fromSearch);
            // Loading always starts at page 1.
            groupsTask.execute(1);
        } else {
            AlertDialog.Builder builder  = new AlertDialog.Builder(this);
            builder.setMessage(R.string.no_connection);
            builder.create().show();
        }

        NavigationBar bar = (NavigationBar)findViewById(R.id.navigation_bar);
        bar.setBackButtonOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The lookup maps are filled only when fromSearch is true, so in paged mode btnName and
     * btnLocation leave the list empty and the menus have no items.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.btnMap) {
            finish();
            startActivity(new Intent(this, MapActivity.class));
        }
        if (v.getId() == R.id.left_btn) {
            ((HorizontalScrollView)findViewById(R.id.scroll)).scrollTo(0, 0);
        }
        if (v.getId() == R.id.right_btn) {
            HorizontalScrollView scroll = (HorizontalScrollView)findViewById(R.id.scroll);
            scroll.scrollTo(scroll.getWidth(), 0);
        }
        // Rebuilds the list in title order, one group per distinct title.
        if (v.getId() == R.id.btnName) {
            adapter.clearItems();
            for (Group value : groupsByTitle.values()) {
                adapter.addItem(value);
            }
            adapter.notifyDataSetChanged();
        }
        if (v.getId() == R.id.btnFocus) {
            // A new menu is built on each tap; the listener reads the quickAction field, which by
            // then holds this same menu.
            quickAction = new QuickAction(this, QuickAction.VERTICAL);
            for (String key : focusIds.keySet()) {
                // The item's action id is the focus id and its title the focus name; the listener
                // matches groups by the title, not by the id.
                quickAction.addActionItem(new ActionItem(focusIds.get(key), key));
            }
            quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
                @Override
                public void onItemClick(QuickAction source, int pos, int actionId) {
                    adapter.clearItems();
                    String focusText = quickAction.getActionItem(pos).getTitle();
                    // The inner break adds a group once even when several of its focuses match.
                    for (Group group: groups) {
                        for (Group.Focus focus: group.focuses) {
                            if (focus.focus.equals(focusText)) {
                                adapter.addItem(group);
                                break;
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            });
            quickAction.show(v);
        }
        if (v.getId() == R.id.btnType) {
            quickAction = new QuickAction(this, QuickAction.VERTICAL);
            for (String key : typeIds.keySet()) {
                quickAction.addActionItem(new ActionItem(typeIds.get(key), key));
            }
            quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
                @Override
                public void onItemClick(QuickAction source, int pos, int actionId) {
                    adapter.clearItems();
                    String typeText = quickAction.getActionItem(pos).getTitle();
                    for (Group group: groups) {
                        for (Group.Type type: group.types) {
                            if (type.type.equals(typeText)) {
                                adapter.addItem(group);
                                break;
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            });
            quickAction.show(v);
        }
        if (v.getId() == R.id.btnLocation) {
            // Both coordinates must be non-zero; locationGroups is already sorted by ascending
            // distance in addGroups.
            if (mLatitude != 0.0 && mLongitude != 0.0) {
                adapter.clearItems();
                for (Group group: locationGroups) {
                    adapter.addItem(group);
                }
                adapter.notifyDataSetChanged();
            }
        }
        if (v.getId() == R.id.btnDayTime) {
            quickAction = new QuickAction(this, QuickAction.VERTICAL);
            for (DayOfWeekKey key : dayTimeKeys.keySet()) {
                // The title is the capitalised day name, and the action id is the id of the group
                // stored under that day.
                quickAction.addActionItem(new ActionItem(dayTimeKeys.get(key).id, key.day));
            }
            quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
                @Override
                public void onItemClick(QuickAction source, int pos, int actionId) {
                    adapter.clearItems();
                    String dayText = quickAction.getActionItem(pos).getTitle();
                    for (Group group: groups) {
                        // Compared without case because the menu titles were capitalised in
                        // addGroups while group.day was not; "monday" matches "Monday".
                        if (group.day.toLowerCase().equals(dayText.toLowerCase())) {
                            adapter.addItem(group);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            });
            quickAction.show(v);
        }
        if (v.getId() == R.id.btnChildcare) {
            quickAction = new QuickAction(this, QuickAction.VERTICAL);
            for (String key : childcareIds.keySet()) {
                quickAction.addActionItem(new ActionItem(childcareIds.get(key), key));
            }
            quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
                @Override
                public void onItemClick(QuickAction source, int pos, int actionId) {
                    adapter.clearItems();
                    String childcareText = source.getActionItem(pos).getTitle();
                    for (Group group: groups) {
                        // Unlike the day filter this match is exact and case-sensitive.
                        if (group.childcare.equals(childcareText)) {
                            adapter.addItem(group);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            });
            quickAction.show(v);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        player.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Each session opened here is closed in onStop.
        FlurryAgent.onStartSession(this, getString(R.string.flurry_apikey));
    }

    @Override
    protected void onStop() {
        super.onStop();

        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onDestroy() {
        // A cancelled AsyncTask does not run onPostExecute, so the dialog shown in onPreExecute is
        // dismissed here instead.
        if (groupsTask != null) {
            groupsTask.cancel(true);
            groupsTask.progressDialog.dismiss();
        }
        super.onDestroy();
    }

    // Sorts day names in week order; unknown names come first
    private class DayOfWeekKey implements Comparable {
        final String[] DAY_NAMES = {
                "Sunday",
                "Monday",
                "Tuesday",
                "Wednesday",
                "Thursday",
                "Friday",
                "Saturday"
        };

        String day;

        /**
         * Linear search that returns 0 to 6, or -1 when no name matches; "Wednesday" gives 3. The
         * match is case-sensitive, which is why addGroups capitalises the first letter.
         */
        private Integer dayIndex() {
            int i;
            for (i = 0; i < DAY_NAMES.length; i++) {
                if (DAY_NAMES[i].equals(day)) {
                    break;
                }
            }
            if (i == DAY_NAMES.length) {
                i = -1;
            }

            return Integer.valueOf(i);
        }

        public int compareDay(DayOfWeekKey another) {
            // Two keys with the same day compare as equal, so a TreeMap keeps only one of them.
            return dayIndex().compareTo(another.dayIndex());
        }

        @Override
        public int compareTo(Object another) {
            return compareDay((DayOfWeekKey) another);
        }
    }

    /**
     * The parameter is the page number, each progress value is one page of groups, and the result
     * tells whether more pages remain.
     */
    public class GroupsList extends AsyncTask<Integer, ArrayList<Group>, Boolean> {

        private ProgressDialog progressDialog;
        private boolean paginated;

        public GroupsList(boolean paginated) {
            this.paginated = paginated;
        }

        private Boolean fetchPage(Integer... pages) {
            Boolean continueFetching = false;
            // The page parameter is added only in paged mode; in search mode the first request has
            // none and later requests ask for page 2 onward.
            String serverUrl = ResultsActivity.this.getString(R.string.server_url) + "group/search?CID=" + getString(R.string.cid);
            if (paginated) {
                serverUrl += "&page="+pages[0];
            }
            Bundle searchParams = new Bundle();
            if (fromSearch) {
                // In search mode every field of the shared Search is sent with its selected
                // string.
                for (SearchField field : Search.getInstance().getFields()) {
                    searchParams.putString(field.getName(), field.getSelectedString());
                }
            }
            if (mLatitude != 0.0 && mLongitude != 0.0) {
                searchParams.putString("latitude", String.valueOf(mLatitude));
                searchParams.putString("longitude", String.valueOf(mLongitude));
            }
            String token = ((MidrangeApp)getApplicationContext()).getDeviceToken();
            String xml = XmlWriter.createRequest(token, searchParams);
            String result = API.postData(serverUrl, xml);
            // At this point groups holds only the first response's groups, replacing anything from
            // an earlier run.
            groups = JsonParser.parseGroups(result);
            // Delivers this page to onProgressUpdate on the UI thread.
            publishProgress(groups);
            int pagesCount = JsonParser.getPagesCount(result);

            // In paged mode, page 2 of 5 leaves more to fetch and returns true; page 5 of 5
            // returns false.
            if (paginated && pages[0] < pagesCount) {
                continueFetching = true;
            } else {
                // without paging, all remaining pages are loaded at once
                if (!paginated) {
                    // Starting from page 1 with pagesCount 3 this fetches pages 2 and 3; with
                    // pagesCount 1 or less the loop does not run.
                    for (int page = pages[0]+1; page <= pagesCount; page++) {
                        String response = API.postData(serverUrl + "&page=" + page, xml);
                        ArrayList<Group> pageGroups = JsonParser.parseGroups(response);
                        // The merged list is built first and then assigned, so the UI thread
                        // reading groups sees either the old or the complete new list.
                        ArrayList<Group> merged = new ArrayList<Group>(groups);
                        merged.addAll(pageGroups);
                        groups = merged;
                        // Only the new page is published because addGroups appends to what the
                        // adapter already holds.
                        publishProgress(pageGroups);
                    }
                }
            }

            return continueFetching;
        }

        /**
         * In search mode the result is always false but paginated is false too, so only the dialog
         * is dismissed.
         */
        private void handlePostResult(Boolean result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            if (paginated && !result) {
                getListView().removeFooterView(footer);
                adapter.pastLastPage();
            }
        }

        /**
         * Each call carries one page; only result[0] is used.
         */
        private void addGroups(ArrayList<Group>... result) {
            adapter.addItems(result[0]);
            adapter.notifyDataSetChanged();
            if (fromSearch) {
                for (Group group: result[0]) {
                    groupsByTitle.put(group.title, group);
                    // Groups whose day is the text "null" get no day key; for the rest only the
                    // first letter is capitalised, so "monday" becomes "Monday".
                    if (!"null".equals(group.day)) {
                        DayOfWeekKey dayKey = new DayOfWeekKey();
                        dayKey.day = group.day.substring(0, 1).toUpperCase() + group.day.substring(1);
                        dayTimeKeys.put(dayKey, group);
                    }
                    for (Group.Focus focus: group.focuses) {
                        focusIds.put(focus.focus, focus.id);
                    }
                    for (Group.Type type: group.types) {
                        typeIds.put(type.type, type.id);
                    }
                    // Every group is added, and the whole list is re-sorted after each page.
                    locationGroups.add(group);
                    childcareIds.put(group.childcare, group.id);
                }
                Collections.sort(locationGroups, new Comparator() {
                    public int compareByMiles(Group lhs, Group rhs) {
                        // Distances are compared as doubles, so 2.5 sorts before 10.
                        return Double.valueOf(lhs.miles).compareTo(Double.valueOf(rhs.miles));
                    }

                    @Override
                    public int compare(Object lhs, Object rhs) {
                        return compareByMiles((Group) lhs, (Group) rhs);
                    }
                });
            }
        }

        @Override
        protected Boolean doInBackground(Integer... pages) {
            return fetchPage(pages);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            handlePostResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Created on the UI thread before doInBackground runs; handlePostResult or onDestroy
            // dismisses it.
            progressDialog = new ProgressDialog(ResultsActivity.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(ResultsActivity.this.getString(R.string.async_task_msg));
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(ArrayList<Group>[] result) {
            addGroups(result);
        }
    }
}
