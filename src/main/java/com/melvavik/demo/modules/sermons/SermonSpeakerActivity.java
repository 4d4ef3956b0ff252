/*
 * Lists the sermons of one author, read from the "author" extra, and keeps the "title" extra to
 * hand on to the player. onCreate builds the navigation bar and an empty adapter, then issues one
 * getByAuthor request with 0 and 100. On success the returned list is copied into the adapter on
 * the UI thread and the progress bar is hidden. On failure the error is shown in a dialog. A
 * tapped sermon becomes a TrackRecord, and MainActivity is started with it and the title.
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

public class SermonSpeakerActivity extends BaseActivity {
    private ListView yearListView;
    private ListView sermonListView;
    private ProgressBar progressBar;
    private String author, title;

    private SpeakerYearAdapter sermonAdapter;
    private List<Sermon> sermons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sermon_list_by_speaker);

        // Sets the inherited player field to a compact player attached to main_container.
        player = new CompactPlayer(this, R.id.main_container);

        // Read through getStringExtra, which gives null when the extra is missing; that null is
        // passed on to MainActivity unchanged.
        title = getIntent().getStringExtra("title");
        yearListView = (ListView) findViewById(R.id.sermons_speaker_by_author_listview_year);
        // Only the main list is used here, so the year list of the shared layout is hidden.
        yearListView.setVisibility(View.GONE);

        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            // With no extras, author stays null and getByAuthor receives null.
            author = extras.getString("author");
        }

        final NavigationBar navigationBar = (NavigationBar) findViewById(R.id.sermons_speaker_by_author_main_topbar);
        navigationBar.setTitle(SettingsManger.getInstance().getGeneralSettings().getMenu().getItemTitle(ItemType.SERMONS));
        navigationBar.setBackButtonOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackPressed();
                    }
                });

        sermonAdapter = new SpeakerYearAdapter(this, R.layout.sermons_sermon_list_panel);
        sermonListView = (ListView) findViewById(R.id.sermons_speaker_by_author_listview);
        sermonListView.setDividerHeight(0);
        sermonListView.setAdapter(sermonAdapter);
        sermonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is the source for the tapped row, so the sermon matches what was
                // displayed at that position.
                Sermon sermon = sermonAdapter.getItem(position);

                // Same conversion as on the keyword screen: the id is parsed with a 0 fallback,
                // the description is stripped of HTML, and blanks and 0 fill the fields a sermon
                // lacks.
                TrackRecord track = new TrackRecord(SafeParser.parseInt(sermon.getId(), 0),
                        sermon.getTitle(),
                        sermon.getAuthor(),
                        android.text.Html.fromHtml(sermon.getDescription()).toString(),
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

                Intent intent = new Intent(SermonSpeakerActivity.this, MainActivity.class);
                intent.putExtra("track", track);
                // Unlike the keyword list, this screen also sends the title.
                intent.putExtra("title", title);
                startActivity(intent);
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.sermons_speaker_by_author_progress);
        // Shown during the request; only the success path hides it.
        progressBar.setVisibility(View.VISIBLE);

        SermonsDataSource dataSource = new SermonsDataSource();
        dataSource.getByAuthor(0, 100, author, new OnSuccess() {
            @Override
            public void onSuccess(Object result) {
                // The Object result is cast unchecked to a List of Sermon. The adapter work is
                // posted to the UI thread because the callback need not arrive on it.
                sermons = (List<Sermon>) result;

                runOnUiThread(new Runnable() {
                    public void run() {
                        // Cleared before refilling so that repeated results do not duplicate rows.
                        sermonAdapter.clear();

                        for(Sermon s : sermons) {
                            sermonAdapter.add(s);
                        }

                        progressBar.setVisibility(View.GONE);
                    }
                });
            }
        }, new OnFailure() {
            @Override
            public void onFailure(final String error) {
                // The dialog is built on the UI thread, with the final error text captured by the
                // Runnable.
                runOnUiThread(new Runnable() {
                    public void run() {
                        CustomAlertDialog dialog = new CustomAlertDialog(SermonSpeakerActivity.this, "Error", error);
                        dialog.show();
                    }
                });
            }
        });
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
