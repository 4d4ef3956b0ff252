/*
 * Lists the sermons filed under one keyword, whose id arrives as the "keywordId" intent extra.
 * onCreate wires up the navigation bar and an empty adapter, then starts a single getByTag request
 * with 0, 100 and an empty tag array. The success callback stores the list and, on the UI thread,
 * refills the adapter and hides the progress bar. The failure callback shows the error message in
 * a dialog. Tapping a row turns that sermon into a TrackRecord and opens MainActivity with it.
 */
package com.melvavik.demo.modules.sermons;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.core.MidrangeApp;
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

public class SermonKeywordActivity extends BaseActivity {
    private ListView yearListView;
    private ProgressBar progressBar;
    private ListView sermonListView;
    private SpeakerYearAdapter sermonAdapter;
    private List<Sermon> sermons;
    private String keywordId;

    /**
     * Always empty, so getByTag is called with no extra tags.
     */
    private String[] getTags() {
        return new String[0];
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sermon_list_by_speaker);

        // Assigns the player field inherited from BaseActivity, attaching the compact player to
        // the main_container view.
        player = new CompactPlayer(this, R.id.main_container);

        yearListView = (ListView) findViewById(R.id.sermons_speaker_by_author_listview_year);
        // The shared sermon_list_by_speaker layout has two lists, and this screen only fills the
        // main one.
        yearListView.setVisibility(View.GONE);

        Bundle extras = getIntent().getExtras();
        // Without extras, keywordId stays null and that null is still sent to getByTag.
        if(extras != null) {
            keywordId = extras.getString("keywordId");
        }

        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.sermons_speaker_by_author_main_topbar);
        navigationBar.setTitle(SettingsManger.getInstance().getGeneralSettings().getMenu().getItemTitle(ItemType.SERMONS));
        navigationBar.setBackButtonOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackPressed();
                    }
                });
        // Header colour is only applied for the "cdm" app type
        if ("demoapp".equals("cdm")) {
            int headerColor[] = MidrangeApp.from(this).generalSettings().getSettings().getHeaderColor();
            navigationBar.setBackgroundColor(Color.rgb(headerColor[0], headerColor[1], headerColor[2]));
        }

        sermonAdapter = new SpeakerYearAdapter(this, R.layout.sermons_sermon_list_panel);
        sermonListView = (ListView) findViewById(R.id.sermons_speaker_by_author_listview);
        sermonListView.setDividerHeight(0);
        sermonListView.setAdapter(sermonAdapter);
        sermonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads from the adapter, so the sermon matches the row shown at the tapped
                // position.
                Sermon sermon = sermonAdapter.getItem(position);

                // The id string is parsed with 0 as the fallback and HTML in the description is
                // reduced to plain text. The empty strings and 0 fill fields that a sermon does
                // not supply.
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

                Intent intent = new Intent(SermonKeywordActivity.this, MainActivity.class);
                // The whole TrackRecord goes into the intent, so the class must implement
                // Parcelable or Serializable for putExtra to accept it.
                intent.putExtra("track", track);
                startActivity(intent);
            }
        });


        progressBar = (ProgressBar) findViewById(R.id.sermons_speaker_by_author_progress);
        // Stays visible until a result arrives; the failure path shows a dialog but leaves the
        // spinner on.
        progressBar.setVisibility(View.VISIBLE);

        SermonsDataSource dataSource = new SermonsDataSource();
        dataSource.getByTag(0, 100, keywordId, getTags(), new OnSuccess() {
            @Override
            public void onSuccess(Object result) {
                // Unchecked cast: the data source hands back a plain Object that must be a List of
                // Sermon. The callback need not run on the main thread, so the adapter is only
                // touched inside runOnUiThread.
                sermons = (List<Sermon>) result;

                runOnUiThread(new Runnable() {
                    public void run() {
                        // Clearing first means a second delivery replaces the rows rather than
                        // appending duplicates.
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
                // Dialogs need the UI thread, and error is final so that the Runnable can capture
                // it.
                runOnUiThread(new Runnable() {
                    public void run() {
                        CustomAlertDialog dialog = new CustomAlertDialog(SermonKeywordActivity.this, "Error", error);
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
