/*
 * Shows a sermon browser inside a tab parent, with three views chosen by three filter checkboxes
 * that exclude each other: a paged sermon list, a year list and a speaker list. Sermons are
 * fetched in pages whose offset is the adapter's row count, filtered by the campus ids resolved
 * from the "Sermons.LS" selection, and each new page is appended to both the sermons list and the
 * adapter in the same order. Scrolling to the end of the list requests the next page, and the
 * loading and bottomReached flags keep a second request from starting while one is pending.
 * Authors are refetched on each resume and publish their names as "Sermons.A", sermon pages
 * publish campus ids as "Sermons.L", and taps open the player, a speaker screen or a year screen.
 * Each data-source callback posts its view and list changes to the UI thread.
 */
package com.melvavik.demo.modules.sermons;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.datasource.RegistrationDataSource;
import com.melvavik.demo.datasource.SermonsDataSource;
import com.melvavik.demo.models.Campus;
import com.melvavik.demo.models.RegistrationServices;
import com.melvavik.demo.models.sermons.Author;
import com.melvavik.demo.models.sermons.Sermon;
import com.melvavik.demo.player.CompactPlayer;
import com.melvavik.demo.player.MainActivity;
import com.melvavik.demo.player.records.TrackRecord;
import com.melvavik.demo.utils.DeviceUtils;
import com.melvavik.demo.utils.SafeParser;
import com.melvavik.demo.utils.adapters.SermonSpeakerAdapter;
import com.melvavik.demo.utils.adapters.SermonsSermonAdapter;
import com.melvavik.demo.utils.dialogs.CustomAlertDialog;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Must be hosted by SermonsTabActivity, because onCreate casts getParent() to that type and calls
 * it straight away.
 */
public class SermonsSermonActivity extends BaseActivity
{
    private ListView sermonListView;
    private ProgressBar progressBar;
    private SermonsDataSource dataSource;
    private SermonsSermonAdapter sermonAdapter;
    /**
     * Set when a scroll starts a page request and cleared by the sermon callbacks (and by the year
     * callback), so onScroll ignores the end of the list while this is true.
     */
    private boolean loading = false;
    /**
     * Becomes true after authors, years or an empty first sermon load arrive, and false when new
     * sermons are appended.
     */
    private boolean hideFooter = false;
    /**
     * Replaced as a whole on each author load, together with the speaker adapter, so a row
     * position always indexes the matching author.
     */
    private List<Author> authors;

    private CheckBox latestCheckBox;
    private CheckBox yearCheckBox;
    private CheckBox speakerCheckBox;

    /**
     * True while the speaker filter is the active one; the listener sets it when the year or
     * speaker box is checked.
     */
    private boolean speaker;
    /**
     * When true, the next addNewSermons drops the loaded sermons, years and adapter rows before
     * appending.
     */
    private boolean resetPending = false;
    private SermonSpeakerAdapter yearAdapter;
    /**
     * Handed to the year adapter at creation; loadYears later points this field at the fetched
     * list, and year taps read from it by position.
     */
    private ArrayList<String> years;

    private ListView yearListView;
    private ListView speakerListView;
    /**
     * Holds every page loaded so far, in the same order as the adapter rows, so a tapped row's
     * position indexes its sermon here.
     */
    private List<Sermon> sermons;

    /**
     * Taken from the "category" extra and passed with every page request.
     */
    private String category;
    /**
     * Forwarded to each screen opened from here; it stays null when the intent has no "title"
     * extra.
     */
    private String title;
    private RelativeLayout panelLayout;
    /**
     * Number of entries of sermons already copied into the adapter; addNewSermons appends only
     * from this index onward.
     */
    private int loadedCount = 0;
    /**
     * Starts true, so no page is requested from scrolling until the user has first scrolled away
     * from both the top and the end.
     */
    private boolean bottomReached = true;
    private SermonsTabActivity tabActivity;

    public boolean isHideFooter()
    {
        return hideFooter;
    }

    public boolean isOpen()
    {
        // True while the filter panel is on screen.
        return panelLayout.getVisibility() == View.VISIBLE;
    }


    public boolean isSpeaker()
    {
        return speaker;
    }

    public void setHideFooter(boolean hideFooter)
    {
        this.hideFooter = hideFooter;
    }

    public void setSpeaker(boolean speaker)
    {
        this.speaker = speaker;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * Wires the views and listeners and runs the services query; the first sermon and author
     * requests come from onResume, which runs after this.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sermons_sermon_layout);
        // The player field is inherited from BaseActivity; the compact player attaches to the main
        // container.
        player = new CompactPlayer(this, R.id.main_container);

        dataSource = new SermonsDataSource();
        years = new ArrayList<String>();
        authors = new ArrayList<Author>();
        sermons = new ArrayList<Sermon>();
        category = getIntent().getStringExtra("category");
        // A missing category becomes an empty string, so the data source never receives null from
        // here.
        if (category==null)category = "";
        if (getIntent().hasExtra("title"))
            title = getIntent().getStringExtra("title");

        tabActivity = (SermonsTabActivity)getParent();
        // The search button stays hidden unless the services query below reports that tag
        // filtering is on.
        tabActivity.setSearchButtonVisibility(false);

        latestCheckBox = (CheckBox)findViewById(R.id.sermons_sermon_filter_panel_button_latest);
        speakerCheckBox = (CheckBox)findViewById(R.id.sermons_sermon_filter_panel_button_speaker);
        yearCheckBox = (CheckBox)findViewById(R.id.sermons_sermon_filter_panel_button_year);
        panelLayout = (RelativeLayout)findViewById(R.id.sermons_sermon_filter_panel);

        progressBar = (ProgressBar)findViewById(R.id.sermons_sermon_progress);

        // Shared by all three boxes. An uncheck returns at once, so only the newly checked box
        // drives the switch, and the setChecked(false) calls on the other two re-enter here and
        // stop at that first test. The checked box is made unclickable, so the user cannot uncheck
        // it and one box always stays selected.
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (!isChecked) return;

                switch (buttonView.getId())
                {

                    case R.id.sermons_sermon_filter_panel_button_latest:
                        latestCheckBox.setChecked(true);
                        yearCheckBox.setChecked(false);
                        speakerCheckBox.setChecked(false);
                        latestCheckBox.setClickable(false);
                        yearCheckBox.setClickable(true);
                        speakerCheckBox.setClickable(true);
                        // Switching back to latest only swaps visibility; the pages already loaded
                        // stay in place and nothing is refetched.
                        sermonListView.setVisibility(View.VISIBLE);
                        yearListView.setVisibility(View.GONE);
                        speakerListView.setVisibility(View.GONE);

                        break;
                    case R.id.sermons_sermon_filter_panel_button_year:
                        latestCheckBox.setChecked(false);
                        yearCheckBox.setChecked(true);
                        speakerCheckBox.setChecked(false);
                        latestCheckBox.setClickable(true);
                        yearCheckBox.setClickable(false);
                        speakerCheckBox.setClickable(true);
                        sermonListView.setVisibility(View.GONE);
                        yearListView.setVisibility(View.VISIBLE);
                        speakerListView.setVisibility(View.GONE);

                        setSpeaker(false);
                        // The year list is cleared and fetched again each time this box is chosen.
                        loadYears();

                        break;
                    case R.id.sermons_sermon_filter_panel_button_speaker:
                        latestCheckBox.setChecked(false);
                        yearCheckBox.setChecked(false);
                        speakerCheckBox.setChecked(true);
                        latestCheckBox.setClickable(true);
                        yearCheckBox.setClickable(true);
                        speakerCheckBox.setClickable(false);
                        sermonListView.setVisibility(View.GONE);
                        yearListView.setVisibility(View.GONE);
                        speakerListView.setVisibility(View.VISIBLE);

                        setSpeaker(true);
                        loadAuthors();
                        // The spinner is hidden again by the author success callback; on failure
                        // only a dialog is shown.
                        progressBar.setVisibility(View.VISIBLE);

                        break;
                }
            }
        };

        // The listener reads the list views assigned further down, which is fine because a box can
        // only change state after onCreate has assigned them.
        latestCheckBox.setOnCheckedChangeListener(listener);
        yearCheckBox.setOnCheckedChangeListener(listener);
        speakerCheckBox.setOnCheckedChangeListener(listener);


        sermonAdapter = new SermonsSermonAdapter(this, R.layout.sermons_sermon_list_panel);
        sermonListView = (ListView)findViewById(R.id.sermons_sermon_listview);
        sermonListView.setAdapter(sermonAdapter);

        sermonListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The position indexes sermons directly, relying on its order matching the
                // adapter. A non-numeric id becomes 0, and the description is stripped of HTML
                // markup before it goes into the track.
                Sermon sermon = sermons.get(position);
                TrackRecord track = new TrackRecord(SafeParser.parseInt(sermon.getId(), 0),
                        sermon.getTitle(),
                        sermon.getAuthor(),
                        Html.fromHtml(sermon.getDescription()).toString(),
                        "",
                        sermon.getImage(),
                        sermon.getAudio(),
                        sermon.getAudioId(),
                        "",
                        sermon.getVideo(),
                        sermon.getVideoId(),
                        "",
                        sermon.getDate(),
                        sermon.getAudioLength(),
                        0,
                        TrackRecord.SERMONS);


                // Opens the player screen with the built track and the screen title, using the
                // news slide animations.
                Intent i = new Intent(SermonsSermonActivity.this, MainActivity.class);
                i.putExtra("track", track);
                i.putExtra("title", title);
                startActivity(i);
                overridePendingTransition(R.anim.news_show, R.anim.news_hide);
            }
        });

        sermonListView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {

                // Skip entirely while a page request is pending; otherwise each scroll callback at
                // the end could start another request.
                if (loading)
                    return;


                // load the next page once the end of the list comes into view after scrolling
                if (firstVisibleItem + visibleItemCount == totalItemCount && !bottomReached)
                {
                    // Setting this first stops later callbacks at the same end position from
                    // requesting again. Example with 10 rows and 6 visible: first 4 gives 4 + 6 =
                    // 10, so one request starts, and the flag clears only after a callback where
                    // first + visible is below 10 and first is above 0.
                    bottomReached = true;
                    loading = true;
                    loadSermons(category);
                }
                else if (firstVisibleItem + visibleItemCount != totalItemCount && firstVisibleItem != 0)
                    bottomReached = false;

            }
        });

        speakerListView = (ListView)findViewById(R.id.sermons_speaker_listview);
        speakerListView.setDividerHeight(0);
        speakerListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent i = new Intent(SermonsSermonActivity.this, SermonSpeakerActivity.class);
                // Reads the author by row position, which matches because loadAuthors swaps the
                // list and the adapter together.
                i.putExtra("author", authors.get(position).getAuthorId());
                i.putExtra("title", title);
                startActivity(i);
                overridePendingTransition(R.anim.alpha_show, R.anim.alpha_hide);
            }
        });
        Log.v("ssa", " adapter "+ years);
        yearAdapter = new SermonSpeakerAdapter(this, R.layout.sermon_speaker_list_panel, years);
        yearListView = (ListView)findViewById(R.id.sermons_year_listview);
        yearListView.setAdapter(yearAdapter);
        yearListView.setDividerHeight(0);
        yearListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent i = new Intent(SermonsSermonActivity.this, SermonYearActivity.class);
                // After a year load this field is the fetched list, which the adapter was filled
                // from in the same order.
                i.putExtra("year",years.get(position));
                i.putExtra("title",title);
                startActivity(i);
                overridePendingTransition(R.anim.alpha_show, R.anim.alpha_hide);
            }
        });
        // Shown before any data arrives; the first sermon or author callback hides it.
        progressBar.setVisibility(View.VISIBLE);
        sermons.clear();

        RegistrationDataSource registrationDataSource
                = new RegistrationDataSource();
        // Queries the registration services with the device info; when sermon tag filtering is on,
        // the parent's search button becomes visible. A failure is ignored and the button stays
        // hidden.
        registrationDataSource.getServices(DeviceUtils.getDeviceInfo(), new OnSuccess()
        {
            @Override
            public void onSuccess(Object services)
            {
                final RegistrationServices announcement = (RegistrationServices)services;
                // The button change is posted to the UI thread, since the callback may arrive on
                // another thread.
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (announcement.isSermonsTagFilter())
                        {
                            tabActivity.setSearchButtonVisibility(true);
                        }
                    }
                });

            }
        }, new OnFailure()
        {
            @Override
            public void onFailure(String message)
            {

            }
        });
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // This runs on every resume. Sermons are requested only while none are shown, so a return
        // to this screen does not append a further page.
        loadAuthors();
        // Example: after a first page of 10 the adapter count is 10, so resuming skips the
        // request.
        if (sermonAdapter.getCount() == 0)
            loadSermons(category);
    }

    /**
     * Passes 10 along with an offset equal to the adapter's row count, so the first request uses
     * offset 0 and the next uses 10. On success the rows are appended to sermons on the UI thread
     * and handed to addNewSermons, which moves the new tail into the adapter.
     */
    private void loadSermons(final String category)
    {
        this.progressBar.setVisibility(View.VISIBLE);
        dataSource.getAll(category, 10, sermonAdapter.getCount(),
                getSelectedCampusIds(),
                new OnSuccess()
                {
                    @Override
                    public void onSuccess(Object sermons)
                    {
                        final List<Sermon> sermonsList = (List<Sermon>)sermons;
                        Log.v("SSA", "sermons loaded "+ SermonsSermonActivity.this.sermons);

                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Appending comes before the size test, so once any page has
                                // loaded, an empty later page still goes through addNewSermons:
                                // with 10 loaded it finds endIndex equal to loadedCount, adds
                                // nothing and just clears loading and the spinner.
                                SermonsSermonActivity.this.sermons.addAll(sermonsList);

                                if (SermonsSermonActivity.this.sermons.size() != 0)
                                    addNewSermons();
                                else
                                {
                                    // Reached only when no sermon has loaded at all: the spinner
                                    // is hidden, loading is cleared and the footer flag is set.
                                    progressBar.setVisibility(View.GONE);
                                    loading = false;
                                    SermonsSermonActivity.this.setHideFooter(true);
                                    if (SermonsSermonActivity.this.sermons.size() > 1)
                                    {
                                        sermonAdapter.remove(SermonsSermonActivity.this.sermons.get(SermonsSermonActivity.this.sermons.size() -
                                                1));
                                        sermonAdapter.add(SermonsSermonActivity.this.sermons.get(SermonsSermonActivity.this.sermons.size() -
                                                1));
                                    }
                                }
                            }
                        });
                    }
                },
                new OnFailure()
                {
                    @Override
                    public void onFailure(final String message)
                    {
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Clearing loading lets a later scroll retry once bottomReached
                                // has been cleared again; the server message is shown in a dialog.
                                progressBar.setVisibility(View.GONE);
                                loading = false;
                                new CustomAlertDialog(SermonsSermonActivity.this, "Error", message).show();
                            }
                        });
                    }
                });
    }

    /**
     * Fetches the authors for the selected campuses. On success the field and a new speaker
     * adapter are swapped in together and the distinct names are published; on failure only a
     * dialog appears and the previous list remains.
     */
    private void loadAuthors()
    {
        dataSource.getAuthors(getSelectedCampusIds(), new OnSuccess()
        {
            @Override
            public void onSuccess(Object authors)
            {
                // The field is replaced on the UI thread together with the adapter, so speaker
                // clicks index into the list that is shown.
                final List<Author> authorsList = (List<Author>)authors;
                Log.v("SSA", "authors loaded "+ authorsList);
                // Built in the same order as authorsList, so row i of the speaker list shows
                // authors.get(i).
                final ArrayList<String> names = new ArrayList<String>(authorsList.size());

                for (Author author : authorsList)
                    names.add(author.getAuthorName());

                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        SermonsSermonActivity.this.authors = authorsList;
                        speakerListView.setAdapter(new SermonSpeakerAdapter(SermonsSermonActivity.this, R.layout.sermon_speaker_list_panel, names));

                        // update speaker names
                        HashSet<String> scopeSelectionSet = new HashSet<String>();
                        for (Author a : SermonsSermonActivity.this.authors)
                            scopeSelectionSet.add(a.getAuthorName());
                        MidrangeApp.from(SermonsSermonActivity.this).setScopeSelectionList("Sermons.A", new ArrayList<String>(scopeSelectionSet));

                        // Hides the spinner shown by the speaker box or by onCreate.
                        progressBar.setVisibility(View.GONE);
                        // The loading flag is left to the sermon callbacks, since a page may still
                        // be in flight from scroll paging.
                        SermonsSermonActivity.this.setHideFooter(true);
                    }
                });
            }
        }, new OnFailure()
        {
            @Override
            public void onFailure(final String message)
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        new CustomAlertDialog(SermonsSermonActivity.this, "Error", message).show();
                    }
                });
            }
        });
    }

    /**
     * Copies the rows of sermons from loadedCount to its end into the adapter and republishes
     * "Sermons.L". Example: with loadedCount 10 and 20 sermons, the campus ids of rows 0 to 9 are
     * collected, rows 10 to 19 are added and their ids collected, and loadedCount becomes 20.
     */
    private void addNewSermons()
    {
        setHideFooter(false);
        // A pending reset clears the lists and the adapter before any counting, then lowers the
        // flag so it happens only once.
        if (resetPending)
        {
            sermons.clear();
            years.clear();
            sermonAdapter.clear();
            resetPending = false;
        }
        int endIndex = sermons.size();

        // if nothing has loaded yet, don't do anything
        if (endIndex != 0)
        {
            // only need to add in the new ones (the ones since the last time)
            if (this.loadedCount != endIndex)
            {
                HashSet<String> scopeSelectionSet = new HashSet<String>();
                // Campus ids of sermons loaded earlier stay in the scope options.
                for (int i = 0; i < this.loadedCount; i++)
                    if (sermons.get(i).getCampusId() > -1)
                        scopeSelectionSet.add(String.valueOf(sermons.get(i).getCampusId()));

                for (int i = this.loadedCount; i < endIndex; i++)
                {
                    // Add campus id to the set for scope selections
                    Sermon s = sermons.get(i);
                    // Only non-negative campus ids count; a sermon with campus id -1 adds nothing
                    // to the set.
                    if (s.getCampusId() > -1)
                        scopeSelectionSet.add(String.valueOf(s.getCampusId()));

                    // Add item to adapter
                    sermonAdapter.add(sermons.get(i));
                }

                // Replaces the "Sermons.L" list with the campus ids of all loaded sermons.
                MidrangeApp.from(this).setScopeSelectionList("Sermons.L", new ArrayList<String>(scopeSelectionSet));

                // Recording the new end means the next call appends only rows that arrive after
                // this one.
                loadedCount = endIndex;
            }
        }

        // Runs whether or not anything was added, so every successful page ends the loading state
        // and hides the spinner.
        this.loading = false;
        this.progressBar.setVisibility(View.GONE);
    }

    /**
     * Clears the adapter at once so old years vanish while the request runs. The request takes no
     * campus ids. On failure the list stays empty and a dialog shows the message.
     */
    private void loadYears()
    {
        yearAdapter.clear();
        dataSource.getYears(new OnSuccess()
        {
            @Override
            public void onSuccess(Object years)
            {
                // The field is reassigned on the callback thread, and the posted runnable then
                // copies each year into the adapter.
                SermonsSermonActivity.this.years = (ArrayList<String>)years;
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        for (String year : SermonsSermonActivity.this.years)
                            yearAdapter.add(year);

                        progressBar.setVisibility(View.GONE);
                        loading = false;
                        SermonsSermonActivity.this.setHideFooter(true);

                        yearAdapter.notifyDataSetChanged();
                    }
                });
            }
        }, new OnFailure()
        {
            @Override
            public void onFailure(final String message)
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        new CustomAlertDialog(SermonsSermonActivity.this, "Error", message).show();
                    }
                });
            }
        });
    }

    /**
     * Turns the campus names selected under "Sermons.LS" into the ids of known campuses by
     * matching each campus title. Example: known campuses titled X (id 3) and Y (id 7) with Y
     * selected give {"7"}. Selected names with no known campus are dropped, the order follows the
     * known-campus list, and a null campus list gives an empty array.
     */
    private String[] getSelectedCampusIds()
    {
        // Handle the scope selector
        List<String> selectedScopes = MidrangeApp.from(this).getSelectedCampuses("Sermons.LS");
        List<Campus> campuses = MidrangeApp.from(this).getKnownCampuses();

        String[] campusIds;
        List<String> campusIdList = new ArrayList<String>();

        if (campuses == null)
            campusIds = new String[]{};
        else
        {
            // Loop through the known campuses
            for (Campus c : campuses)
            {
                // Check if the selectedScopes list contains the campus name
                if (selectedScopes.contains(c.getTitle()))
                {
                    // The numeric id is sent as its decimal string.
                    campusIdList.add(String.valueOf(c.getId()));
                }
            }

            campusIds = new String[campusIdList.size()];
            // Fill the campus ids as a string array
            for (int i = 0; i < campusIds.length; i++)
                campusIds[i] = campusIdList.get(i);
        }

        return campusIds;
    }

}
