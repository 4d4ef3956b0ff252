/*
 * Lists sermon series and, when one is tapped, builds an album from that series' sermons and opens
 * the player with it. Each onResume fetches series through SermonsDataSource, filters them by the
 * stored author and campus selections, and then, on the UI thread, replaces the series field and
 * redraws through updateIU. onCreate wires the list, starts loading author names into the
 * "Sermons.A" selection list and shows the progress bar, which updateIU hides. A tap fetches that
 * series' sermons, applies the same filters and passes them to MainActivity as tracks. A failure
 * in any of the three fetches shows an error dialog on the UI thread.
 */
package com.melvavik.demo.modules.sermons;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.datasource.SermonsDataSource;
import com.melvavik.demo.models.Campus;
import com.melvavik.demo.models.sermons.Author;
import com.melvavik.demo.models.sermons.Series;
import com.melvavik.demo.models.sermons.Sermon;
import com.melvavik.demo.player.CompactPlayer;
import com.melvavik.demo.player.MainActivity;
import com.melvavik.demo.player.records.AlbumRecord;
import com.melvavik.demo.player.records.TrackRecord;
import com.melvavik.demo.utils.SafeParser;
import com.melvavik.demo.utils.adapters.SermonsSeriesAdapter;
import com.melvavik.demo.utils.dialogs.CustomAlertDialog;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SermonsSeriesActivity extends BaseActivity {

    /**
     * Set from the "title" intent extra and forwarded to the player; it stays null when the extra
     * is absent.
     */
    private String title;

    private SermonsSeriesAdapter seriesAdapter;

    /**
     * Kept in the same order as the adapter's items, so a list position picks the matching series;
     * it starts empty and is replaced only on the UI thread.
     */
    private List<Series> series = new ArrayList<>();

    private ListView seriesListView;

    private ProgressBar progressBar;

    /**
     * Fetches the sermons of the chosen series, drops those the author or campus selections
     * exclude, wraps each remaining sermon as a track in one album and starts MainActivity with
     * it.
     */
    private void openSeries(final Series selected) {

        // The series id is parsed with 0 as the fallback, and the same parse is reused as the
        // album id below; 0 and 100 are passed as the first two arguments.
        new SermonsDataSource().getBySerie(0, 100, SafeParser.parseInt(selected.getId(), 0),
                new OnSuccess() {

                    @Override
                    public void onSuccess(Object result) {

                        // The result is cast unchecked, so anything other than a list of Sermon
                        // fails here with a ClassCastException.
                        List<Sermon> sermons = (List<Sermon>) result;

                        // Filtering removes items from this same list in place, so the loop below
                        // sees only kept sermons; the list must support removal.
                        filterSermons(sermons);

                        // create an album.
                        AlbumRecord album = new AlbumRecord(SafeParser.parseInt(selected.getId(), 0),
                                selected.getTitle(), selected.getAuthor(), selected.getImage(), selected.getDate());

                        // after loading the album, get the list of tracks and open the player.
                        TrackRecord track;
                        Sermon sermon;
                        // Tracks are added in the order the sermons arrive, so the player's track
                        // order follows the fetched order.
                        for (int i = 0; i < sermons.size(); i++) {
                            sermon = sermons.get(i);
                            // The HTML description is reduced to plain text, the series title is
                            // used as each track's album title, and empty strings and zeros fill
                            // the remaining slots; TrackRecord.SERMONS marks where the track came
                            // from.
                            track = new TrackRecord(SafeParser.parseInt(sermon.getId(), 0),
                                    sermon.getTitle(),
                                    sermon.getAuthor(),
                                    Html.fromHtml(sermon.getDescription()).toString(),
                                    selected.getTitle(),
                                    sermon.getImage(),
                                    sermon.getAudio(), sermon.getAudioId(),
                                    "", sermon.getVideo(), sermon.getVideoId(),
                                    "",
                                    sermon.getDate(),
                                    0, 0, TrackRecord.SERMONS);
                            album.addTrack(track);
                        }

                        // now we can launch the player with the list of tracks
                        Intent intent = new Intent(SermonsSeriesActivity.this, MainActivity.class);
                        // putExtra accepts the album only because AlbumRecord is Parcelable or
                        // Serializable, so the whole track list travels inside the intent.
                        intent.putExtra("album", album);
                        intent.putExtra("title", SermonsSeriesActivity.this.title);

                        SermonsSeriesActivity.this.startActivity(intent);

                        // Called right after startActivity, so the custom animations apply to this
                        // transition.
                        overridePendingTransition(R.anim.news_show, R.anim.news_hide);
                    }
                },
                new OnFailure() {
                    @Override
                    public void onFailure(final String message) {
                        // The callback may arrive off the main thread, and the dialog has to be
                        // created and shown on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CustomAlertDialog dialog = new CustomAlertDialog(SermonsSeriesActivity.this,
                                        "Error",
                                        message
                                );
                                dialog.show();
                            }
                        });
                    }
                });
    }

    /**
     * Runs on every onResume with the "category" extra, or "" when it is absent, so returning to
     * the screen reloads the list with the current filter selections.
     */
    private void loadSeries(String type) {

        new SermonsDataSource().getSeries(type, getNoFilters(),
                new OnSuccess() {
                    @Override
                    public void onSuccess(Object result) {

                        final List<Series> seriesData = (List<Series>) result;

                        // Filtering runs in the callback, before the hand-off, so the UI thread
                        // only swaps the list and redraws.
                        filterSeries(seriesData);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Assigning on the UI thread keeps the click handler, which reads
                                // series, in step with the adapter filled by updateIU.
                                SermonsSeriesActivity.this.series = seriesData;
                                SermonsSeriesActivity.this.updateIU();
                            }
                        });
                    }
                },
                new OnFailure() {
                    @Override
                    public void onFailure(final String message) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CustomAlertDialog dialog = new CustomAlertDialog(SermonsSeriesActivity.this,
                                        "Error",
                                        message
                                );
                                dialog.show();
                            }
                        });
                    }
                });
    }

    /**
     * An empty selection for a key keeps everything. The author and campus filters both apply, so
     * an item must pass both. Example: authors ["A"] and campuses ["Riverside"] keep a series by "A"
     * at Riverside or at all campuses (a negative campus id) and drop one by "A" at another campus.
     * The selected campus titles are compared through their ids, as getSelectedCampusIds maps them.
     */
    private void filterSeries(List<Series> seriesData) {

        // The values stored under "Sermons.AS" are compared with each series' author name exactly,
        // case included.
        List<String> authors = MidrangeApp.from(this).getSelectedCampuses("Sermons.AS");
        if (authors.size() > 0) {
            List<Series> toRemove = new ArrayList<>();
            for (Series s : seriesData) {
                if (!authors.contains(s.getAuthor())) toRemove.add(s);
            }
            // Matches are collected first and removed afterwards, because removing from the list
            // while the for-each loop walks it would throw ConcurrentModificationException.
            if (toRemove.size() > 0) {
                seriesData.removeAll(toRemove);
            }
        }

        List<String> campuses = getSelectedCampusIds();
        if (campuses.size() > 0) {
            List<Series> toRemove = new ArrayList<>();
            for (Series s : seriesData) {
                // Campus ids are compared as strings, so a series at campus 3 is kept only when
                // "3" is among the selected ids.
                if (s.getCampus() >= 0 && !campuses.contains(String.valueOf(s.getCampus()))) toRemove.add(s);
            }
            if (toRemove.size() > 0) {
                seriesData.removeAll(toRemove);
            }
        }
    }

    /**
     * Applies the same rules as filterSeries to sermons, using getCampusId; for example, with no
     * authors selected and campus ids ["2"], a sermon at campus 5 is removed while one at campus
     * -1 or 2 stays.
     */
    private void filterSermons(List<Sermon> seriesData) {

        List<String> authors = MidrangeApp.from(this).getSelectedCampuses("Sermons.AS");
        if (authors.size() > 0) {
            List<Sermon> toRemove = new ArrayList<>();
            for (Sermon s : seriesData) {
                if (!authors.contains(s.getAuthor())) toRemove.add(s);
            }
            if (toRemove.size() > 0) {
                seriesData.removeAll(toRemove);
            }
        }

        List<String> campuses = getSelectedCampusIds();
        if (campuses.size() > 0) {
            List<Sermon> toRemove = new ArrayList<>();
            for (Sermon s : seriesData) {
                if (s.getCampusId() >= 0 && !campuses.contains(String.valueOf(s.getCampusId()))) toRemove.add(s);
            }
            if (toRemove.size() > 0) {
                seriesData.removeAll(toRemove);
            }
        }
    }

    /**
     * "Sermons.LS" holds campus titles; this gives the ids, as strings, of the known campuses
     * whose titles are selected.
     */
    private List<String> getSelectedCampusIds() {
        List<String> selected = MidrangeApp.from(this).getSelectedCampuses("Sermons.LS");
        List<String> ids = new ArrayList<>();
        // When no known campuses are available, the result is empty and the campus filter is
        // skipped, even if titles are selected. Selected titles that match no known campus add
        // nothing.
        if (MidrangeApp.from(this).getKnownCampuses() != null) {
            for (Campus c : MidrangeApp.from(this).getKnownCampuses()) {
                if (selected.contains(c.getTitle())) ids.add(String.valueOf(c.getId()));
            }
        }
        return ids;
    }

    /**
     * Fetches every author and stores the distinct names under "Sermons.A"; names like ["A", "B",
     * "A"] end up as two entries, in HashSet order rather than fetch order.
     */
    private void loadAuthors() {
        new SermonsDataSource().getAuthors(getNoFilters(),
                new OnSuccess() {
                    @Override
                    public void onSuccess(Object result) {
                        final List<Author> authors = (List<Author>) result;

                        Log.v("SSA", "authors loaded " + authors);

                        ArrayList<String> radioBoxValues = new ArrayList<>(authors.size());
                        for (Author author : authors) {
                            radioBoxValues.add(author.getAuthorName());
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Set<String> theAuthors = new HashSet<>();

                                for (Author a : authors) {
                                    theAuthors.add(a.getAuthorName());
                                }

                                MidrangeApp.from(SermonsSeriesActivity.this)
                                        .setScopeSelectionList("Sermons.A", new ArrayList<>(theAuthors));
                            }
                        });
                    }
                },

                new OnFailure() {
                    @Override
                    public void onFailure(final String message) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CustomAlertDialog dialog = new CustomAlertDialog(SermonsSeriesActivity.this,
                                        "Error",
                                        message
                                );
                                dialog.show();
                            }
                        });
                    }
                });
    }

    /**
     * An empty array means the requests for series and authors carry no filter values.
     */
    private String[] getNoFilters() {
        return new String[]{};
    }

    /**
     * Set in onCreate from getParent, so this activity must be hosted in a SermonsTabActivity;
     * another parent fails the cast, and with no parent getParent returns null and the next call
     * throws.
     */
    private SermonsTabActivity tabActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.sermons_series_layout);

        // compact player
        player = new CompactPlayer(this, R.id.main_container);

        String type = getIntent().getStringExtra("category");
        if (type == null) {
        }

        if (getIntent().hasExtra("title")) {
            title = getIntent().getStringExtra("title");
        }

        seriesListView = (ListView) findViewById(R.id.sermons_series_listview);
        seriesAdapter = new SermonsSeriesAdapter(this, R.layout.sermons_series_list_panel);

        seriesListView.setAdapter(seriesAdapter);

        // list scroll handler
        seriesListView.setOnScrollListener(
                new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    }
                }
        );

        seriesListView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            final View view, int position, long id) {
                        // Tapping before the first load finishes finds series empty, so get would
                        // throw for any position.
                        openSeries(series.get(position));
                    }
                }
        );

        progressBar = (ProgressBar) findViewById(R.id.sermons_series_progress);

        // load authors
        loadAuthors();

        tabActivity = (SermonsTabActivity) getParent();
        tabActivity.setSearchButtonVisibility(false);

        // The bar stays visible until updateIU runs after the series request that onResume starts;
        // a failed load leaves it showing.
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Read again on each resume rather than stored, so the current intent decides which
        // category is loaded.
        String type = getIntent().getStringExtra("category");

        loadSeries(type == null ? "" : type);
    }

    /**
     * Rebuilds the adapter from series: clearing first keeps a reload from duplicating rows, and
     * items are added in list order so positions match. It touches views, so it must run on the UI
     * thread.
     */
    public void updateIU() {
        int len = series.size();
        Series p;
        seriesAdapter.clear();
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < len; i++) {
            p = series.get(i);
            ids.add(p.getAuthor());
            seriesAdapter.add(p);

            Log.i("******index", "" + i);
        }

        // Hidden once the adapter is refilled, even when the filtered list is empty.
        progressBar.setVisibility(View.GONE);
    }
}
