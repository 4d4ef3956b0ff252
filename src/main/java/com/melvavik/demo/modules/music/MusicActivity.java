/*
 * Shows a music list in one of three sort orders, fetching the rows from MusicDataSource and
 * handing them to a MusicAdapter, and offers a play-all action that collects every track page into
 * one album before opening MainActivity. Every data source callback is moved onto the UI thread
 * with runOnUiThread before it touches any view. A single checked-change listener shared by the
 * three sort checkboxes keeps only the chosen box checked and makes it unclickable, so a tap can
 * only pick a different order. musicList is assigned at the end of onCreate and is read only
 * inside the asynchronous success callback.
 */
package com.melvavik.demo.modules.music;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.datasource.MusicDataSource;
import com.melvavik.demo.models.PaginatedResult;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.models.music.Music;
import com.melvavik.demo.player.CompactPlayer;
import com.melvavik.demo.player.MainActivity;
import com.melvavik.demo.player.records.AlbumRecord;
import com.melvavik.demo.player.records.TrackRecord;
import com.melvavik.demo.utils.dialogs.CustomAlertDialog;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;
import com.melvavik.demo.widgets.NavigationBar;

import java.util.ArrayList;

public class MusicActivity extends BaseActivity {

    private CheckBox latestCheckBox;
    private CheckBox albumCheckBox;
    private CheckBox azCheckBox;
    private ListView musicList;
    private String sortOrder;

    /**
     * Requests one page of tracks (the second getTracks argument is fixed at 0), appends each
     * track to the same album and recurses with page + 1 until the page number equals the result's
     * total page count; the player then opens with the whole album and playAll set. Example:
     * starting at 0 with totalPages 2, pages 0, 1 and 2 are requested and the intent fires after
     * page 2.
     */
    private void loadAlbumTracks(final int page, final AlbumRecord album) {
        new MusicDataSource().getTracks(page, 0, new OnSuccess() {
            @Override
            public void onSuccess(final Object data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PaginatedResult paginatedTracks = (PaginatedResult) data;

                        for (TrackRecord track : (ArrayList<TrackRecord>) paginatedTracks.getResults()) {
                            album.addTrack(track);
                        }

                        // Equality with getTotalPages is the only stop condition, so the value
                        // reported by the data source sets how many pages are fetched.
                        if (paginatedTracks.getTotalPages() == page) {
                            Intent intent = new Intent(MusicActivity.this, MainActivity.class);
                            intent.putExtra("album", album);
                            intent.putExtra("playAll", true);
                            startActivity(intent);
                        } else {
                            // Each further page is a new asynchronous request made from the UI
                            // thread, and it fills the same AlbumRecord instance.
                            loadAlbumTracks(page + 1, album);
                        }
                    }
                });
            }
        }, new OnFailure() {
            @Override
            public void onFailure(final String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On any page failure only a dialog is shown; the tracks gathered so far
                        // are dropped and no player is opened.
                        new CustomAlertDialog(MusicActivity.this, "Error", message);
                    }
                });
            }
        });
    }

    /**
     * Remembers the chosen order in the sortOrder field, then fetches page 0 of the wall for that
     * order. Each success builds a fresh adapter that replaces the previous list contents.
     */
    private void loadMusicWall(final String sortOrder) {
        this.sortOrder = sortOrder;

        new MusicDataSource().getMusicWall(0, sortOrder, new OnSuccess() {
            @Override
            public void onSuccess(final Object data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<Music> items = (ArrayList<Music>) data;
                        MusicAdapter adapter = new MusicAdapter(MusicActivity.this, 0, items);
                        musicList.setAdapter(adapter);
                        // The adapter also handles row clicks, so the click listener must be
                        // replaced together with the adapter.
                        musicList.setOnItemClickListener(adapter);
                    }
                });
            }
        }, new OnFailure() {
            @Override
            public void onFailure(final String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new CustomAlertDialog(MusicActivity.this, "Error", message);
                    }
                });
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music);
        player = new CompactPlayer(this, R.id.main_container);
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        navigationBar.setTitle(SettingsManger.getInstance().getGeneralSettings().getMenu().getItemTitle(ItemType.MUSIC));
        navigationBar.setMenuButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        navigationBar.setToolButtonWidthSize(80);
        navigationBar.setToolButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Play-all starts from page 0 with an empty album record whose id is 0; the same
                // action is bound to the music_play_all view below.
                loadAlbumTracks(0, new AlbumRecord(0, "", "", "", ""));
            }
        });
        findViewById(R.id.music_play_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadAlbumTracks(0, new AlbumRecord(0, "", "", "", ""));
            }
        });

        latestCheckBox = (CheckBox)findViewById(R.id.music_panel_button_latest);
        albumCheckBox = (CheckBox)findViewById(R.id.music_panel_button_album);
        azCheckBox = (CheckBox)findViewById(R.id.music_panel_button_az);

        // Loads "latest" before any checkbox is touched. The success handler needs musicList,
        // which is set only at the end of this method, so this relies on the result arriving after
        // onCreate returns.
        loadMusicWall("latest");

        // Calling setChecked(false) on the other boxes fires this listener again with isChecked
        // false, which the guard below ignores. Calling setChecked(true) on the box that is
        // already checked fires nothing, so there is no recursion.
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    int id = buttonView.getId();
                    // Maps each checkbox id to a sort key: latest to "latest", album to "folder",
                    // az to "alpha".
                    if (id == R.id.music_panel_button_latest) {
                        loadMusicWall("latest");
                        latestCheckBox.setChecked(true);
                        albumCheckBox.setChecked(false);
                        azCheckBox.setChecked(false);
                        latestCheckBox.setClickable(false);
                        azCheckBox.setClickable(true);
                        albumCheckBox.setClickable(true);
                    } else if (id == R.id.music_panel_button_album) {
                        loadMusicWall("folder");
                        latestCheckBox.setChecked(false);
                        albumCheckBox.setChecked(true);
                        azCheckBox.setChecked(false);
                        latestCheckBox.setClickable(true);
                        albumCheckBox.setClickable(false);
                        azCheckBox.setClickable(true);
                    } else if (id == R.id.music_panel_button_az) {
                        loadMusicWall("alpha");
                        latestCheckBox.setChecked(false);
                        azCheckBox.setChecked(true);
                        albumCheckBox.setChecked(false);
                        latestCheckBox.setClickable(true);
                        azCheckBox.setClickable(false);
                        albumCheckBox.setClickable(true);
                    }
                }
            }
        };

        latestCheckBox.setOnCheckedChangeListener(listener);
        azCheckBox.setOnCheckedChangeListener(listener);
        albumCheckBox.setOnCheckedChangeListener(listener);

        musicList = (ListView) findViewById(R.id.music_list);
    }

}
