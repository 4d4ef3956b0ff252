/*
 * Lists the sermons of one year, taken from the "year" extra, and forwards the "title" extra to
 * the player. Unlike the other sermon lists on the same layout, it shows the year list and hides
 * the main one. onCreate sets up the navigation bar, adapter and click handler, shows the progress
 * bar and calls loadSermons. The getByYear callbacks then either fill the adapter on the UI thread
 * or show the error in a dialog. A tapped sermon is turned into a TrackRecord, and MainActivity
 * opens with a custom transition.
 */
package com.melvavik.demo.modules.sermons;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.datasource.SermonsDataSource;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.models.sermons.Sermon;
import com.melvavik.demo.player.CompactPlayer;
import com.melvavik.demo.player.MainActivity;
import com.melvavik.demo.player.records.TrackRecord;
import com.melvavik.demo.utils.SafeParser;
import com.melvavik.demo.utils.adapters.SpeakerYearAdapter;
import com.melvavik.demo.utils.dialogs.CustomAlertDialog;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;
import com.melvavik.demo.widgets.NavigationBar;

import java.util.List;

public class SermonYearActivity extends BaseActivity {
    private ListView yearListView;
    private ListView sermonListView;
    private ProgressBar progressBar;
    private int year;
    private String title;

    private SpeakerYearAdapter sermonAdapter;
    private List<Sermon> sermons;

    /**
     * Requests with 0, 100, the year and an empty tag array. The success path stores the list in
     * sermons, which the click handler indexes, and copies it into the adapter in the same order.
     */
    private void loadSermons() {
        SermonsDataSource dataSource = new SermonsDataSource();
        dataSource.getByYear(0, 100, year, getTags(), new OnSuccess() {
            @Override
            public void onSuccess(Object result) {
                sermons = (List<Sermon>) result;

                runOnUiThread(new Runnable() {
                    public void run() {
                        // Clearing first keeps adapter positions equal to indexes into sermons,
                        // which item clicks depend on.
                        sermonAdapter.clear();

                        for (Sermon s : sermons) {
                            sermonAdapter.add(s);
                        }

                        progressBar.setVisibility(View.GONE);
                    }
                });
            }
        }, new OnFailure() {
            @Override
            public void onFailure(final String error) {
                // Error dialogs are shown on the UI thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        CustomAlertDialog dialog = new CustomAlertDialog(SermonYearActivity.this, "Error", error);
                        dialog.show();
                    }
                });
            }
        });
    }

    /**
     * Always empty, so no extra tags are sent with the year query.
     */
    private String[] getTags() {
        return new String[0];
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sermon_list_by_speaker);

        player = new CompactPlayer(this, R.id.main_container);

        title = getIntent().getStringExtra("title");
        sermonListView = (ListView) findViewById(R.id.sermons_speaker_by_author_listview);
        // This screen shows the year list instead, so the main list of the shared layout is
        // hidden.
        sermonListView.setVisibility(View.GONE);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The year extra is read as a String and parsed with 1977 as the fallback; without
            // extras, year keeps its default of 0.
            year = SafeParser.parseInt(extras.getString("year"), 1977);
        }

        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.sermons_speaker_by_author_main_topbar);
        navigationBar.setTitle(SettingsManger.getInstance().getGeneralSettings().getMenu().getItemTitle(ItemType.SERMONS));
        navigationBar.setBackButtonOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Ends the activity directly with finish() instead of going through
                        // onBackPressed.
                        finish();
                    }
                });

        sermonAdapter = new SpeakerYearAdapter(this, R.layout.sermons_sermon_list_panel);
        yearListView = (ListView) findViewById(R.id.sermons_speaker_by_author_listview_year);
        yearListView.setDividerHeight(0);
        yearListView.setAdapter(sermonAdapter);
        yearListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexes the sermons field rather than the adapter. This holds because the
                // adapter was filled from that list in order, and no row exists before the field
                // is set.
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

                Intent intent = new Intent(SermonYearActivity.this, MainActivity.class);
                intent.putExtra("track", track);
                intent.putExtra("title", title);
                startActivity(intent);

                // Must follow startActivity to replace the default transition for this launch.
                overridePendingTransition(R.anim.news_show, R.anim.news_hide);
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.sermons_speaker_by_author_progress);
        // Hidden only on success; a failure leaves it visible behind the dialog.
        progressBar.setVisibility(View.VISIBLE);

        loadSermons();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
