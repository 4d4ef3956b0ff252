/*
 * Plays audio tracks through the app-wide MediaPlaybackManager and keeps this screen's views in
 * step with playback. loadArguments takes either one track or an album with a start index, sets
 * currentTrack, refreshes the views through updateUi and may call startPlayer. nextTrack and
 * prevTrack walk album.tracks by trackIndex, or by shuffleOrder when shuffle is on. While
 * isPlaying holds, progressTask polls the player about every 500 ms into the seek bar and time
 * labels, and sleepChecker stops playback once a sleep deadline passes. startTimer and stopTimer
 * bracket each listening interval and add its length to daily and total counts in shared
 * preferences.
 */
package com.melvavik.demo.player.fragments;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavik.demo.R;
import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.player.providers.Bookmarks;
import com.melvavik.demo.player.providers.Sermons;
import com.melvavik.demo.modules.bible.quickaction.ActionItem;
import com.melvavik.demo.modules.bible.quickaction.QuickAction;
import com.melvavik.demo.player.quickaction.QuickActionRadio;
import com.melvavik.demo.player.records.AlbumRecord;
import com.melvavik.demo.player.records.TrackRecord;
import com.melvavik.demo.player.utils.FileChecker;
import com.melvavik.demo.share.ShareCenter;
import com.melvavik.demo.utils.ThemeUtils;
import com.melvavik.demo.utils.dialogs.HelpDialog;
import com.melvavik.demo.widgets.NavigationBar;
import com.melvavik.demo.widgets.VerticalSeekBar;
import com.squareup.picasso.Picasso;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import su.calvarel.player.MediaPlaybackManager;

/**
 * Serves as the click, touch and volume-bar listener for its own views; onClick and onTouch decide
 * what to do by the id of the view that sent the event.
 */
public class PlayerFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, VerticalSeekBar.OnSeekBarChangeListener  {
    public static final String TAG = "PlayerFragment";

    /**
     * The long-press seek in progress; finishSeek cancels it, and so does moving the finger 50 px
     * or more.
     */
    private SeekTask seekTask;
    /**
     * The track that is shown and played. updateUi, startPlayer, addBookmark and the share texts
     * all read it, so it must be set before any of them runs.
     */
    private TrackRecord currentTrack;
    // The track whose audio startPlayer last handed to the player.
    private TrackRecord loadedTrack;
    /**
     * The tracks that nextTrack and prevTrack walk; setTrack wraps a single track in a one-track
     * album.
     */
    private AlbumRecord album;
    private ShareCenter shareCenter;
    private NavigationBar navBar;
    /**
     * The title from the arguments; when it is null, updateUi picks a navigation bar title from
     * the track type.
     */
    private String title;
    private TrackRecord track;
    private TextView trackNameText;
    private TextView authorText;
    private TextView albumText;
    private ImageView coverImage;
    /**
     * Delays the start of a long-press seek by 500 ms; a short press cancels it before it fires.
     */
    private Timer seekTimer;
    /**
     * The first move point of the current press on a seek button; each ACTION_DOWN resets it to
     * null.
     */
    private Point touchOrigin;

    /**
     * updateUi hides this button and speedBox for music tracks.
     */
    ImageButton bookmarkButton;
    CheckBox speedBox;
    /**
     * sleepBox and sleepModeBox are both bound to the view with id sleepButton in onCreateView, so
     * both names refer to the same check box.
     */
    CheckBox sleepBox;
    CheckBox shareBox;
    CheckBox sleepModeBox;
    CheckBox volumeMuteBox;
    /**
     * The three pop-up menus are built in createQuickActions, which onActivityCreated calls.
     */
    private QuickAction shareMenu;
    private QuickActionRadio speedMenu;
    private QuickActionRadio sleepMenu;

    private SeekBar seekBar;
    private TextView elapsedView;
    private TextView remainingView;
    private ImageButton playButton;
    private ImageButton stopButton;
    /**
     * A shuffled list of album indices from generateShuffle; shufflePos is the index of the next
     * entry nextTrack will take.
     */
    private ArrayList<Integer> shuffleOrder;
    /**
     * Start offset in ms, from the "pos" argument or from setBookmark; updateUi shows it as the
     * elapsed time.
     */
    private int position;
    private boolean autoStart;

    //Timer
    private final Handler handler = new Handler();

    /**
     * Set in startPlayer's load branch and cleared by stopPlayer and sleepChecker. Pausing leaves
     * it true, so isPaused tells a paused track apart from a playing one.
     */
    public boolean isPlaying = false;
    public boolean isPaused = false;
    public boolean isStopPressed = false;

    /**
     * Follows the shuffle check box; when true, nextTrack and prevTrack move through shuffleOrder.
     */
    private boolean shuffle = false;
    private int shufflePos = 0;
    /**
     * Index of currentTrack within album.tracks.
     */
    private int trackIndex = 0;
    /**
     * Initial seek bar maximum set by updateUi; progressTask then replaces it with the duration in
     * ms.
     */
    private int seekMax = 100;
    /**
     * Wall-clock ms at which the current listening interval began; 0 means no interval is open, so
     * startPlayer calls startTimer only in that case.
     */
    private long startTime = 0;
    private long stopTime = 0;
    /**
     * Holds an absolute wall-clock time in ms when a sleep option is chosen during playback. When
     * chosen while stopped, it holds only the relative length, and startPlayer adds the current
     * time when playback begins. 0 means no deadline; -1 stops at the end of the current sermon.
     */
    private double sleepDeadline = 0;
    /**
     * Duration and position in ms, cached by progressTask; SeekTask reads duration both to clamp
     * its position and to build the remaining-time label.
     */
    private int duration = 0;
    private int currentPosition = 0;

    /**
     * True while the user drags the seek bar or a long-press seek runs; progressTask then leaves
     * the bar and labels alone so it does not fight the user.
     */
    private boolean seeking = false;
    /**
     * Label texts that pausePlayer captures and loadArguments writes back over updateUi's values.
     */
    private String elapsedText = "0:00";
    private String remainingText = "-0:00";
    Bundle arguments = null;

    /**
     * Added in onResume and removed in onPause, so it is registered with the player only while the
     * fragment is resumed.
     */
    private MediaPlaybackManager.PlaybackListener playbackListener = new MediaPlaybackManager.PlaybackListener() {
        @Override
        public void onFinished() {
            // With the sleep box checked and "End of sermon" chosen (deadline -1), a finished
            // track stops playback. Otherwise the next track starts; nextTrack does nothing after
            // the last track.
            if (sleepModeBox.isChecked() && sleepDeadline < 0) stopPlayer();
            else nextTrack();
        }

        @Override
        public void onPlay() {
            Log.d(TAG, "play");
        }

        @Override
        public void onPaused() {
            Log.d(TAG, "paused");
        }

        @Override
        public void onError(Throwable e) {
        }
    };

    /**
     * Posts itself again before each update for as long as isPlaying holds, which includes a
     * paused track. A detached fragment (null player) ends the loop.
     */
    private Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            final MediaPlaybackManager player = getPlayer();
            if (player != null) {
                if (isPlaying) {
                    new Handler(Looper.getMainLooper())
                    .postDelayed(progressTask, 500);
                }
                duration = (int) player.getDuration();
                currentPosition = (int) player.getPosition();
                // The bar's maximum is in ms, so its progress can be passed straight to seekTo.
                seekBar.setMax(duration);
                if(!seeking) {
                    seekBar.setProgress(currentPosition);
                    // For example, 125000 ms gives 2 whole minutes and 5 seconds, shown as "2:05".
                    elapsedView.setText(currentPosition / 1000 / 60 + ":" + String.format("%02d", currentPosition / 1000 %60));
                    // For example, duration 300000 and position 125000 leave 175000 ms, shown as
                    // "-2:55".
                    remainingView.setText("-" + (duration - currentPosition) / 1000 / 60 + ":" + String.format("%02d", (duration - currentPosition) / 1000 %60));
                }
            }
            return;
        }
    };

    /**
     * Posts itself again first, so it keeps polling every 500 ms until stopTimer removes it. Only
     * a positive deadline that is already past triggers the stop.
     */
    private final Runnable sleepChecker = new Runnable() {
        public void run() {
            handler.postDelayed(this, 500);
            if (isPlaying && (sleepModeBox.isChecked()) && sleepDeadline > 0 && (sleepDeadline < System.currentTimeMillis())) {
                // Stops through the player directly and does not call stopTimer, so this checker
                // keeps polling and startTime stays set.
                getPlayer().stop();
                sleepModeBox.setChecked(false);
                isPlaying = false;
                sleepDeadline= 0;
                playButton.setImageLevel(0);
                stopButton.setImageLevel(1);
                stopButton.setEnabled(false);
            }
        }
    };


    /**
     * Wraps startPlayer so that it can be posted to a Handler.
     */
    private final Runnable startPlayerTask = new Runnable() {
        @Override
        public void run() {
            startPlayer();
        }
    };

    private final int updateInterval = 500;

    /**
     * Fills the labels, cover, seek bar maximum and play button from currentTrack. It needs the
     * views from onCreateView and a non-null currentTrack.
     */
    private void updateUi() {
        if (title == null) {
            // With no title argument, sermons, devotionals and music take their menu titles from
            // the settings, and teachings uses the type constant itself. Any other type leaves the
            // bar's title as it was.
            if (currentTrack.type.equals(TrackRecord.SERMONS)) {
                navBar.setTitle(SettingsManger.getInstance().getGeneralSettings().getMenu().getItemTitle(ItemType.SERMONS));
            } else if (currentTrack.type.equals(TrackRecord.TEACHINGS)) {
                navBar.setTitle(TrackRecord.TEACHINGS);
            } else if (currentTrack.type.equals(TrackRecord.DEVOTIONALS)) {
                navBar.setTitle(SettingsManger.getInstance().getGeneralSettings().getMenu().getItemTitle(ItemType.DEVOTIONALS));
            } else if (currentTrack.type.equals(TrackRecord.MUSIC)) {
                navBar.setTitle(SettingsManger.getInstance().getGeneralSettings().getMenu().getItemTitle(ItemType.MUSIC));
            }
        }
        else {
            navBar.setTitle(title);
        }

        trackNameText.setText(currentTrack.track_num + " " + currentTrack.title);
        authorText.setText(currentTrack.author);
        // An empty album title leaves the previous text in place.
        if(currentTrack.album_title.length() > 0) {
            albumText.setText("\"" + currentTrack.album_title + "\"");
        }
        // The preview duration takes priority. Seconds are written without padding here, so 65000
        // ms shows as "-1:5" until progressTask writes padded values.
        if (currentTrack.preview_duration != 0) {
            remainingView.setText("-" + currentTrack.preview_duration / 1000 / 60 + ":" + currentTrack.preview_duration / 1000 % 60);
        }
        else {
            remainingView.setText("-" + currentTrack.duration / 1000 /60 + ":" + currentTrack.duration / 1000 % 60);
        }
        elapsedView.setText(position / 1000 / 60 + ":" + position / 1000 % 60);

        seekBar.setMax(seekMax);

        // Picasso refuses an empty path, so a track without an image link clears the cover.
        Picasso.with(getActivity())
        .load(currentTrack.image_link.length() > 0 ? currentTrack.image_link : null)
        .into(coverImage);

        // A link that is empty or the literal "false" dims the play button to alpha 150 of 255 and
        // disables it.
        if (currentTrack.audio_link.equals("false") || currentTrack.audio_link.length() == 0) {
            playButton.setAlpha(150);
            playButton.setEnabled(false);
        }
        else {
            playButton.setAlpha(255);
            playButton.setEnabled(true);
        }

        // Nothing in this method shows these views again for the other track types.
        if (currentTrack.type.equals(TrackRecord.MUSIC)) {
            bookmarkButton.setVisibility(View.GONE);
            speedBox.setVisibility(View.GONE);
        }

    }

    /**
     * Reads the keys "pos", "Start playing", "track", "album" with "num", "playAll", "title" and
     * "resume". A track argument takes precedence over an album. A null bundle only clears the
     * stored arguments. It needs the views, so it runs from onActivityCreated or later.
     */
    private void loadArguments(Bundle arguments) {
        this.arguments = arguments;
        if (arguments != null) {
            position = arguments.getInt("pos");
            autoStart = arguments.getBoolean("Start playing");

            if (arguments.containsKey("track")) {
                track = arguments.getParcelable("track");
                setTrack(track);
            } else if (arguments.containsKey("album")) {
                // "num" is the index of the starting track; setAlbum looks it up with tracks.get
                // and does no range check.
                setAlbum((AlbumRecord)arguments.getParcelable("album"), arguments.getInt("num"));

                if (arguments.getBoolean("playAll", false)) {
                    // "playAll" starts playback at once, before the title and views are refreshed.
                    restartPlayer();
                }
            }
            if (arguments.containsKey("title")) {
                title = arguments.getString("title");
            }
            updateUi();
            // Writes back the label texts that pausePlayer saved, replacing the ones updateUi just
            // set.
            elapsedView.setText(elapsedText);
            remainingView.setText(remainingText);

            // With "resume" set, the current playback is left as it is. Otherwise autoStart calls
            // startPlayer in both branches, and when already playing it also sets isStopPressed.
            if (!arguments.getBoolean("resume")) {
                if (autoStart) {

                    if (isPlaying) {
                        isStopPressed = true;
                        startPlayer();
                    }
                    else {
                        startPlayer();
                    }
                }
            }
        }
    }

    /**
     * Builds the share, speed and sleep menus. Share clicks are dispatched by action id (1 to 4),
     * sleep clicks by position (0 to 5, in the order added), and speed clicks by the item's title.
     * The boolean passed to a radio menu marks its initially selected item.
     */
    private void createQuickActions() {
        ActionItem facebook = new ActionItem(1, null, getResources().getDrawable(R.drawable.top_facebook_button));
        ActionItem twitter = new ActionItem(2, null, getResources().getDrawable(R.drawable.top_twitter_button));
        ActionItem mail = new ActionItem(3, null, getResources().getDrawable(R.drawable.top_mail_button));
        ActionItem msg = new ActionItem(4, null, getResources().getDrawable(R.drawable.top_mobile_button));
        ActionItem half = new ActionItem(5, "1/2X", null);
        ActionItem twoHalfs = new ActionItem(6, "1X", null);
        ActionItem full = new ActionItem(7, "2X", null);
        ActionItem off = new ActionItem(9, "Sleep mode off", null);
        ActionItem min15 = new ActionItem(10, "15 min", null);
        ActionItem min30 = new ActionItem(11, "30 min", null);
        ActionItem min45 = new ActionItem(12, "45 min", null);
        ActionItem hour = new ActionItem(13, "60 min", null);
        ActionItem sermon = new ActionItem(14, "End of sermon", null);
        shareMenu = new QuickAction(getActivity(), QuickAction.HORIZONTAL);
        shareMenu.setAnimStyle(QuickAction.ANIM_REFLECT);
        shareMenu.addActionItem(facebook);
        shareMenu.addActionItem(twitter);
        shareMenu.addActionItem(mail);
        shareMenu.addActionItem(msg);

        speedMenu = new QuickActionRadio(getActivity(), QuickAction.HORIZONTAL);
        speedMenu.setAnimStyle(QuickAction.ANIM_REFLECT);
        speedMenu.addActionItem(half,false);
        speedMenu.addActionItem(twoHalfs,true);
        speedMenu.addActionItem(full,false);
        sleepMenu = new QuickActionRadio(getActivity(), QuickAction.VERTICAL);
        sleepMenu.setAnimStyle(QuickAction.ANIM_REFLECT);
        sleepMenu.addActionItem(off,true);
        sleepMenu.addActionItem(min15,false);
        sleepMenu.addActionItem(min30,false);
        sleepMenu.addActionItem(min45,false);
        sleepMenu.addActionItem(hour,false);
        sleepMenu.addActionItem(sermon,false);

        shareMenu.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                // Both texts are formatted at click time from the app name and the current track's
                // title.
                String commentSubject = getString(
                R.string.share_email_subject,
                getString(R.string.app_name));
                String commentText = getString(
                R.string.share_player_text,
                currentTrack.title,
                getString(R.string.app_name));


                switch (actionId) {
                    case 1:
                        shareCenter.shareToFacebookNew(commentText);
                        break;
                    case 2:
                        shareCenter.shareToTwitter(commentText, getActivity());
                        break;
                    case 3:
                        shareCenter.shareToEmail("", commentSubject, commentText);
                        break;
                    case 4:
                        shareCenter.shareBySMS("", commentText, getActivity());
                        break;
                }
            }
        });
        speedMenu.setOnActionItemClickListener(new QuickActionRadio.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickActionRadio source, int pos, int actionId) {
                ActionItem actionItem = source.getActionItem(pos);
                Toast.makeText(getActivity(), actionItem.getTitle() + " selected", Toast.LENGTH_SHORT).show();
                // The speed is chosen by the item's label, "1/2X", "1X" or "2X".
                getPlayer().setSpeedByLabel(actionItem.getTitle());
            }
        });
        sleepMenu.setOnActionItemClickListener(new QuickActionRadio.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickActionRadio source, int pos, int actionId) {
                ActionItem actionItem = source.getActionItem(pos);
                Toast.makeText(getActivity(), actionItem.getTitle() + " selected", Toast.LENGTH_SHORT).show();
                // Positions follow the order of addition: 0 off, 1 to 4 the 15 to 60 minute
                // lengths, 5 end of sermon.
                if (pos == 0) {
                    sleepBox.setChecked(false);
                    sleepDeadline = 0;
                }
                else if (pos == 1) {
                    sleepBox.setChecked(true);
                    // While playing at wall-clock time T, the deadline becomes T + 900000. While
                    // stopped it stays the bare length, and startPlayer converts it.
                    if (isPlaying)
                    sleepDeadline = System.currentTimeMillis() + 900000;
                    else
                    sleepDeadline = 900000;
                }
                else if (pos == 2) {
                    sleepBox.setChecked(true);
                    if (isPlaying)
                    sleepDeadline = System.currentTimeMillis() + 1800000;
                    else
                    sleepDeadline = 1800000;
                }
                else if (pos == 3) {
                    sleepBox.setChecked(true);
                    if (isPlaying)
                    sleepDeadline = System.currentTimeMillis() + 2700000;
                    else
                    sleepDeadline = 2700000;
                }
                else if (pos == 4) {
                    sleepBox.setChecked(true);
                    if (isPlaying)
                    sleepDeadline = System.currentTimeMillis() + 3600000;
                    else
                    sleepDeadline = 3600000;
                }
                else if (pos == 5) {
                    // "End of sermon": onFinished stops instead of moving to the next track.
                    sleepBox.setChecked(true);
                    sleepDeadline = -1;
                }
            }
        });
        // Each dismiss listener unchecks the check box that opened its menu.
        shareMenu.setOnDismissListener(new QuickAction.OnDismissListener() {
            @Override
            public void onDismiss() {
                shareBox.setChecked(false);
            }
        });
        sleepMenu.setOnDismissListener(new QuickActionRadio.OnDismissListener() {
            @Override
            public void onDismiss() {
                sleepModeBox.setChecked(false);
            }
        });
        speedMenu.setOnDismissListener(new QuickActionRadio.OnDismissListener() {
            @Override
            public void onDismiss() {
                speedBox.setChecked(false);
            }
        });
    }

    /**
     * Stops only when playing; stopPlayer also closes the listening interval and clears the sleep
     * deadline before startPlayer runs.
     */
    private void restartPlayer() {
        if (isPlaying) {
            stopPlayer();
        }
        startPlayer();
    }

    /**
     * Returns null once the fragment is detached. Only progressTask and startPlayer's path check
     * for that; the other callers use the result directly and must run while attached.
     */
    private MediaPlaybackManager getPlayer() {
        final FragmentActivity parentActivity = getActivity();
        if (parentActivity == null) {
            return null;
        }
        return MidrangeApp.from(parentActivity).getPlayer();
    }

    /**
     * Commits the bar's position to the player. seekTask is set before seeking becomes true, so it
     * is non-null here.
     */
    private void finishSeek() {
        getPlayer().seekTo(seekBar.getProgress());
        seekTask.cancel(true);
        seeking = false;
    }

    /**
     * Fills the list with 0 to n-1, shuffles it and resets shufflePos to 0, so the next nextTrack
     * takes the first entry, which may be the current track.
     */
    public void generateShuffle() {
        shufflePos = 0;
        shuffleOrder = new ArrayList<Integer>();
        for (int i = 0; i < album.tracks.size(); i++){
            shuffleOrder.add(i);
        }
        Collections.shuffle(shuffleOrder);
    }

    /**
     * Adds a bookmark at the seek bar's position. The track is identified
     * by the hashCode of its preview link when one is present and is not the literal "null",
     * otherwise by the hashCode of its full audio link. A hash of 0 is treated as having no track,
     * and nothing is stored.
     */
    public void addBookmark() {

        int hashCode = 0;

        if ((! currentTrack.preview_audio_link.equals(""))&&(!currentTrack.preview_audio_link.equals("null")))
            hashCode = currentTrack.preview_audio_link.hashCode();
        else {
            hashCode = currentTrack.audio_link.hashCode();
        }

        if (hashCode != 0) {

            int position = seekBar.getProgress();
            int seconds = position / 1000;
            // Looks for a bookmark on the same whole second. For example, progress 65400 gives
            // seconds 65 and matches Time from 65000 to 66000. Rows are inserted only when none is
            // found.
            Cursor cur = getActivity().getContentResolver().query(
            Bookmarks.Bookmark.CONTENT_URI,
            new String[] { "Bookmarks._id" },
            "Sermon_ID=? AND Time>=? AND Time<=?",
            new String[] { "" + hashCode, (seconds * 1000) + "", ((seconds + 1) * 1000) + "" },
            null);

            if (!cur.moveToFirst()) {
                ContentValues values = new ContentValues();

                // The sermon row uses the link hash as its _id, and the bookmark row below refers
                // to it through Sermon_ID.
                values.put("_id", hashCode);
                values.put("Title", currentTrack.title);
                values.put("Summary", currentTrack.description);
                values.put("Author", currentTrack.author);
                if ((! currentTrack.preview_audio_link.equals(""))&&(!currentTrack.preview_audio_link.equals("null")))
                    values.put("Audio_link", currentTrack.preview_audio_link);
                else
                    values.put("Audio_link", currentTrack.audio_link);
                if (! currentTrack.preview_video_link.equals(""))
                    values.put("Video_link", currentTrack.preview_video_link);
                else
                    values.put("Video_link", currentTrack.video_link);
                values.put("Duration", currentTrack.preview_duration);
                values.put("Published", currentTrack.date);
                values.put("Price", 0);
                values.put("Album_title", currentTrack.album_title);
                values.put("Image_link", currentTrack.image_link);

                getActivity().getContentResolver().insert(Sermons.Sermon.CONTENT_URI, values);
                ContentValues values2 = new ContentValues(3);
                values2.put("Sermon_ID", hashCode);
                values2.put("Time", position);
                // The "Added" stamp is written as hour:minute day.month.year with an English
                // locale.
                SimpleDateFormat sdf = new SimpleDateFormat ("HH:mm dd.MM.yyyy", Locale.ENGLISH);
                Date resultdate = new Date (System.currentTimeMillis());
                values2.put("Added", sdf.format(resultdate));

                getActivity().getContentResolver().insert(Bookmarks.Bookmark.CONTENT_URI, values2);

                Toast.makeText(getActivity(), "Bookmark added", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Advances sequentially up to the last track, or takes the next entry of shuffleOrder. It
     * returns false at the end without stopping playback. Shuffle can only be turned on by the
     * button, which builds shuffleOrder first.
     */
    public boolean nextTrack() {
        boolean success = false;
        if (!shuffle) {
            if (trackIndex < album.tracks.size()-1)
            {
                currentTrack = album.tracks.get(++trackIndex);
                updateUi();
                startPlayer();
                success =true;
            }
        }
        else {
            if (shufflePos <album.tracks.size()) {
                // For example, with order [2, 0, 1] and shufflePos 0, track 2 plays and shufflePos
                // becomes 1.
                trackIndex = shuffleOrder.get(shufflePos++);
                currentTrack = album.tracks.get(trackIndex);
                updateUi();
                startPlayer();
                success = true;
            }
        }
        return success;
    }

    /**
     * The navigation bar belongs to the activity's layout, so it can only be found here. The menus
     * are built before loadArguments, which needs both the views and the menus.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        shareCenter = new ShareCenter(getActivity());
        navBar = (NavigationBar) getActivity().findViewById(R.id.navigation_bar);
        navBar.setBackButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        navBar.setBackButtonTitleSize(getResources().getDimension(R.dimen.nav_bar_icon_text_size));
        createQuickActions();

        // Image level 1 shows the playing state; a paused or stopped player shows level 0.
        playButton.setImageLevel((isPlaying && !isPaused) ? 1 : 0 );

        stopButton.setImageLevel(isPlaying ? 0 : 1);
        stopButton.setEnabled(isPlaying);

        playButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);

        loadArguments(arguments);

    }

    /**
     * Each if block tests a different id, so exactly the branch for the clicked view runs.
     */
    @Override
    public void onClick(View v) {
        MediaPlaybackManager player = MidrangeApp.from(getActivity()).getPlayer();

        if (v.getId() == R.id.shareButton) {
            shareMenu.show(v);
        }

        if (v.getId() == R.id.speedButton) {
            speedMenu.show(v);
        }

        if (v.getId() == R.id.sleepButton) {
            sleepMenu.show(v);
            // Opening the sleep menu checks the sleep box; the menu's dismiss listener unchecks it
            // again.
            sleepModeBox.setChecked(true);
        }

        if (v.getId() == R.id.playLButton) {
            // With a player loaded with the shown track, startPlayer takes its resume branch; a
            // stopped one starts the track again.
            if (player.isLoaded() || !isPlaying)
            {
                startPlayer();
            }
            else {
                pausePlayer();
            }
        }

        if (v.getId() == R.id.stopButton) {
            isStopPressed = true;
            stopPlayer();
        }

        if (v.getId() == R.id.secButton) {
            // Seeks the player back 30 s and moves the bar to match, stopping at 0. For example,
            // progress 20000 becomes 0, and progressTask later replaces the bar with the player's
            // real position.
            getPlayer().seekTo(getPlayer().getPosition() - 30000);
            if (seekBar.getProgress() > 30000)
                seekBar.setProgress(seekBar.getProgress()-30000);
            else
                seekBar.setProgress(0);
        }

        if (v.getId() == R.id.volumeMuteButton) {
            // Only mutes; moving the volume bar unchecks the mute box again.
            getPlayer().setMuted(true);
            Toast.makeText(getActivity(), "Muted", Toast.LENGTH_SHORT).show();
        }

        if (v.getId() == R.id.shuffleButton) {
            // Turning shuffle on builds a fresh order each time; turning it off keeps trackIndex,
            // so sequential playback goes on from the current track.
            shuffle = ((CheckBox)v).isChecked();
            if(shuffle) {
                generateShuffle();
            }
        }

        if (v.getId() == R.id.bookmarkButton) {
            addBookmark();
        }

        if (v.getId() == R.id.btnHelp) {
            new HelpDialog(getActivity(), "Player.html").show();
        }
    }

    /**
     * Only keeps the arguments; they are applied in onActivityCreated, once the views exist.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
    }

    /**
     * Inflates the player layout, binds the views and wires the listeners. The forward and back
     * buttons get touch listeners so that a short press and a long press can be told apart.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.player, container, false);
        trackNameText = (TextView) v.findViewById(R.id.trackNameView);
        authorText = (TextView) v.findViewById(R.id.autorNameView);
        albumText = (TextView) v.findViewById(R.id.albomNameView);

        coverImage = (ImageView) v.findViewById(R.id.albomPicView);
        bookmarkButton = (ImageButton) v.findViewById(R.id.bookmarkButton);
        speedBox = (CheckBox) v.findViewById(R.id.speedButton);
        sleepBox = (CheckBox) v.findViewById(R.id.sleepButton);
        sleepModeBox = (CheckBox) v.findViewById(R.id.sleepButton);
        shareBox = (CheckBox) v.findViewById(R.id.shareButton);
        volumeMuteBox = (CheckBox) v.findViewById(R.id.volumeMuteButton);

        v.findViewById(R.id.speedButton).setOnClickListener(this);
        v.findViewById(R.id.shareButton).setOnClickListener(this);
        v.findViewById(R.id.sleepButton).setOnClickListener(this);
        v.findViewById(R.id.bwButton).setOnTouchListener(this);
        v.findViewById(R.id.ffButton).setOnTouchListener(this);
        v.findViewById(R.id.volumeMuteButton).setOnClickListener(this);
        v.findViewById(R.id.shuffleButton).setOnClickListener(this);
        v.findViewById(R.id.secButton).setOnClickListener(this);
        v.findViewById(R.id.bookmarkButton).setOnClickListener(this);
        v.findViewById(R.id.btnHelp).setOnClickListener(this);

        playButton = (ImageButton) v.findViewById(R.id.playLButton);
        stopButton = (ImageButton) v.findViewById(R.id.stopButton);
        remainingView = (TextView) v.findViewById(R.id.timeLastView);
        elapsedView = (TextView) v.findViewById(R.id.timePassedView);

        ThemeUtils.applyPlayerTextStyle(getActivity(), trackNameText,
                authorText,
                albumText,
                elapsedView,
                remainingView);
        VerticalSeekBar volumeBar = (VerticalSeekBar) v.findViewById(R.id.volumeBar);
        volumeBar.setOnSeekBarChangeListener(this);
        seekBar = (SeekBar) v.findViewById(R.id.seekBar);
        seekBar.setOnTouchListener(this);

        ThemeUtils.applyPlayerSeekBarsStyle(v.getContext(), seekBar);
        ThemeUtils.applyPlayerSeekBarsStyle(v.getContext(), volumeBar);

        return v;
    }

    /**
     * Stops receiving playback callbacks while the fragment is not resumed.
     */
    @Override
    public void onPause() {
        super.onPause();
        MidrangeApp.from(getActivity()).getPlayer().removePlaybackListener(playbackListener);
    }

    /**
     * The bar's progress (0 to 100) sets the volume (0 to 1), and any change unchecks the mute box.
     */
    @Override
    public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
        getPlayer().setVolume(progress / 100f);
        volumeMuteBox.setChecked(false);
    }

    /**
     * Registers playbackListener again; onPause removes it.
     */
    @Override
    public void onResume() {
        super.onResume();
        MidrangeApp.from(getActivity()).getPlayer().addPlaybackListener(playbackListener);
    }

    @Override
    public void onStartTrackingTouch(VerticalSeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(VerticalSeekBar seekBar) {
    }

    /**
     * Returns false so the views still handle each event, and the seek bar keeps its own dragging.
     * ACTION_DOWN on the bar sets seeking so progressTask stops moving it; ACTION_UP seeks to
     * where the finger left it.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(v.getId() == seekBar.getId()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                seeking = false;
                MidrangeApp.from(v.getContext()).getPlayer().seekTo(seekBar.getProgress());
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                seeking = true;
            }
        }
        if(v.getId() == R.id.ffButton) {
            // A press held for 500 ms starts a SeekTask from the timer's thread; a release before
            // then counts as a short press.
            if ((event.getAction() == MotionEvent.ACTION_DOWN) && (!seeking)) {
                touchOrigin = null;
                seekTimer = new Timer();
                seekTimer.schedule(new TimerTask() {
                    public void run() {
                        Log.i(TAG, "run ");
                        seekTask = new SeekTask();
                                 seeking = true;
                                 // Steps of 2000 ms every 200 ms move through the track at 10
                                 // seconds of audio per real second.
                                 seekTask.execute((long)seekBar.getProgress(), 2000l);
                    }
                }, 500);
            }
            if(event.getAction() == MotionEvent.ACTION_MOVE) {
                Point curPoint = new Point((int)event.getX(), (int)event.getY());
                if(touchOrigin == null)
                touchOrigin = curPoint;
                int dX = Math.abs(curPoint.x - touchOrigin.x);
                int dY = Math.abs(curPoint.y - touchOrigin.y);
                // Finger travel is measured from the first move point of each press. For example,
                // dX 30 and dY 40 give 50, which reaches the threshold, clears seeking and stops a
                // running seek.
                int mDelta = (int) Math.sqrt(dX * dX + dY * dY);
                boolean outsideDelta = mDelta >= 50;
                if (outsideDelta) {
                    seeking = false;
                    if (seekTask != null) seekTask.cancel(true);
                }

            }
            // A long press ends in finishSeek. Otherwise the pending timer is cancelled and the
            // next track starts. Moving the finger 50 px or more clears seeking first, so that
            // release also counts as a short press.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (seeking) {
                    Log.i(TAG, "onTouch long press up");
                    finishSeek();
                } else {
                    Log.i(TAG, "onTouch short press up");
                    seekTimer.cancel();
                    nextTrack();
                }
            }
        }
        if (v.getId() == R.id.bwButton) {
            if ((event.getAction() == MotionEvent.ACTION_DOWN) && (!seeking)) {
                touchOrigin = null;
                seekTimer = new Timer();
                seekTimer.schedule(new TimerTask() {
                    public void run() {
                        Log.i(TAG, "run ");
                        seekTask = new SeekTask();
                                 seeking = true;
                        // Same as the forward button, but with a step of -2000 ms, and a short
                        // press goes to the previous track.
                        seekTask.execute((long)seekBar.getProgress(), -2000l);
                    }
                }, 500);
            }
            if(event.getAction() == MotionEvent.ACTION_MOVE) {
                Point curPoint = new Point((int)event.getX(), (int)event.getY());
                if(touchOrigin == null)
                touchOrigin = curPoint;
                int dX = Math.abs(curPoint.x - touchOrigin.x);
                int dY = Math.abs(curPoint.y - touchOrigin.y);
                int mDelta = (int) Math.sqrt(dX * dX + dY * dY);
                boolean outsideDelta = mDelta >= 50;
                if (outsideDelta) {
                    seeking = false;
                    if (seekTask != null) seekTask.cancel(true);
                }

            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (seeking) {
                    Log.i(TAG, "onTouch long press up");
                    finishSeek();
                } else {
                    Log.i(TAG, "onTouch short press up");
                    seekTimer.cancel();
                    prevTrack();
                }
            }
        }
        return false;
    }

    /**
     * Pauses while keeping isPlaying true, so a later play click resumes. It saves the labels for
     * loadArguments, closes the listening interval and clears the sleep deadline.
     */
    public void pausePlayer() {
        MidrangeApp.from(getActivity()).getPlayer().pause();
        isPaused = true;
        elapsedText = elapsedView.getText().toString();
        remainingText = remainingView.getText().toString();
        playButton.setImageLevel(0);
        stopButton.setImageLevel(0);
        stopButton.setEnabled(true);

        stopTimer();
        Toast.makeText(getActivity(), "Playing paused", Toast.LENGTH_SHORT).show();
        try {
            sleepModeBox.setChecked(false);
        }
        catch (Exception e) {
        }
        sleepDeadline = 0;
    }

    /**
     * In shuffle mode shufflePos points one past the current entry, so the previous entry is at
     * shufflePos - 2. For example, shufflePos 3 (playing order[2]) becomes 2, and order[1] plays.
     * At least two entries must have been taken.
     */
    public boolean prevTrack() {
        boolean success = false;
        if (!shuffle) {
            if (trackIndex > 0) {
                currentTrack = album.tracks.get(--trackIndex);
                updateUi();
                startPlayer();
                success = true;
            }
        }
        else {
            if (shufflePos >1) {
                trackIndex = shuffleOrder.get(--shufflePos - 1);
                currentTrack = album.tracks.get(trackIndex);
                updateUi();
                startPlayer();
                success = true;
            }
        }
        return success;
    }

    /**
     * Only sets the album and current track; it neither refreshes the views nor starts playback.
     */
    public void setAlbum(AlbumRecord album, int trackNum){
        this.album = album;
        trackIndex = trackNum;
        currentTrack = this.album.tracks.get(trackIndex);
    }

    /**
     * Plays the track from the start; the position reaches updateUi only as the elapsed-time text.
     */
    public void setBookmark(TrackRecord track, int position){
        setTrack(track);
        this.position = position;
        updateUi();
        restartPlayer();
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Wraps the track in a one-track album with empty fields, so nextTrack and prevTrack find no
     * neighbour.
     */
    public void setTrack(TrackRecord track){
        currentTrack = track;
        album = new AlbumRecord(0, "", "", "", "");
        album.tracks.add(currentTrack);
        trackIndex = 0;
    }

    /**
     * An unloaded player starts the preview link when present, otherwise the full link, each
     * resolved through FileChecker.GetPath. A player loaded with the current track is resumed
     * instead; one loaded with another track starts the current one. The first progress update is
     * queued 100 ms later.
     */
    public void startPlayer() {

        // Does nothing once the fragment is detached.
        final FragmentActivity parentActivity = getActivity();
        if (parentActivity != null)
        {
            final MidrangeApp application = MidrangeApp.from(parentActivity);
            final MediaPlaybackManager player = application.getPlayer();
            // Compares object identity, so a different TrackRecord instance loads again even when
            // its fields match.
            if (!player.isLoaded() || loadedTrack != currentTrack) {
                loadedTrack = currentTrack;

                if ((! currentTrack.preview_audio_link.equals(""))&&(!currentTrack.preview_audio_link.equals("null"))) {
                    final String trackUri = FileChecker.GetPath(currentTrack.preview_audio_link, getActivity());
                    player.play(Uri.parse(trackUri), false);
                } else {
                    final String trackUri = FileChecker.GetPath(currentTrack.audio_link, getActivity());
                    player.play(Uri.parse(trackUri), false);
                }
                // Only the load branch sets isPlaying; the resume branch relies on it still being
                // true from before the pause.
                isPlaying = true;
                isPaused = false;

                if (sleepModeBox.isChecked() && sleepDeadline > 0 && sleepDeadline < System.currentTimeMillis()) {
                    // Turns a relative sleep length into an absolute deadline. For example, 900000
                    // (15 min) plus the current time gives a stop 15 minutes after playback
                    // starts. An absolute deadline (chosen during playback, or kept from the track
                    // before) stays as it is.
                    sleepDeadline += System.currentTimeMillis();
                }
            }

            else {
                player.resume();
                isPaused = false;
            }

            // A resume after a pause opens a new interval, because pausePlayer's stopTimer reset
            // startTime to 0.
            if (startTime == 0) startTimer();
            Toast.makeText(parentActivity, "Playing started", Toast.LENGTH_SHORT).show();
            playButton.setImageLevel(1);
            stopButton.setImageLevel(0);
            stopButton.setEnabled(true);

            // The first progress update runs 100 ms later; after that progressTask posts itself
            // every 500 ms.
            new Handler(Looper.getMainLooper())
            .postDelayed(progressTask, 100);
        }
    }

    /**
     * Opens a listening interval and starts polling for the sleep deadline.
     */
    public void startTimer() {
        startTime = System.currentTimeMillis();
        handler.post(sleepChecker);
    }

    /**
     * Stops the player, resets the flags and buttons, closes the listening interval and clears any
     * sleep deadline.
     */
    public void stopPlayer() {

        FragmentActivity parentActivity = getActivity();
        if (parentActivity != null)
        {
            MidrangeApp application = MidrangeApp.from(parentActivity);
            MediaPlaybackManager player = application.getPlayer();
            player.stop();
            isPlaying = false;
            isPaused = false;
            playButton.setImageLevel(0);
            stopButton.setImageLevel(1);
            stopButton.setEnabled(false);

            stopTimer();

            Toast.makeText(parentActivity, "Playing stopped", Toast.LENGTH_SHORT).show();
            try {
                sleepModeBox.setChecked(false);
            }
            catch (Exception e) {
            }
            sleepDeadline = 0;
        }
    }

    /**
     * Adds the length of the open interval to "Full Time", and to "Day Time" when the stored "Last
     * Date" (a java.sql.Date string) equals today's. On a new day "Day Time" restarts from this
     * interval. For example, an interval of 300000 ms adds 300000 to both totals. Resetting
     * startTime means a second call without startTimer records nothing.
     */
    public void stopTimer() {
        stopTime = System.currentTimeMillis();

        handler.removeCallbacks(sleepChecker);

        if (startTime > 0) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            String lastDateStr = (new Date(stopTime)).toString();
            // On the first call the default equals today's string, so "Day Time" starts from 0.
            String date = preferences.getString("Last Date", lastDateStr);

            SharedPreferences.Editor dEdit = preferences.edit();

            long playTime = stopTime - startTime;
            if(!date.equals(lastDateStr)) {
                dEdit.putLong("Day Time", playTime);
                dEdit.putLong("Full Time", preferences.getLong("Full Time", 0) + playTime);
                dEdit.putString("Last Date", lastDateStr);
                dEdit.commit();
            }
            else {
                dEdit.putLong("Day Time", preferences.getLong("Day Time", 0) + playTime);
                dEdit.putLong("Full Time", preferences.getLong("Full Time", 0) + playTime);
                dEdit.putString("Last Date", lastDateStr);
                dEdit.commit();
            }
            startTime = 0;
        }
    }

    /**
     * Re-applies a new bundle to a fragment that already exists; its views must already be there.
     */
    public void updateArguments(Bundle arguments) {
        loadArguments(arguments);
    }

    // Moves the seek bar step by step while a fast-forward/rewind button is held
    private class SeekTask extends AsyncTask<Long, Long, Void> {

        /**
         * params[0] is the starting position in ms and params[1] the step. The position is clamped
         * only once it has reached a bound, so one step can overshoot: from 299000 with duration
         * 300000 and step 2000 it publishes 301000, then 300000.
         */
        @Override
        protected Void doInBackground(Long... params) {
            long pos = params[0];
            long step  = params[1];

            while (! isCancelled()) {
                if (pos <= 0 && step < 0) {
                    pos = 0;
                } else if (pos >= duration && step > 0) {
                    pos = duration;
                } else {
                    pos += step;
                }

                publishProgress(pos);
                try {
                    // cancel(true) interrupts this sleep; the exception is swallowed and the loop
                    // ends on its next isCancelled check.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                }

            }
            return null;
        }

        /**
         * Runs on the main thread and writes the bar and the padded labels in the same format as
         * progressTask.
         */
        @Override
        protected void onProgressUpdate(Long... progress) {
            super.onProgressUpdate(progress);
            int current = progress[0].intValue();

            seekBar.setProgress(current);
            elapsedView.setText(current / 1000 / 60 + ":" + String.format("%02d", current / 1000 %60));
            remainingView.setText("-" + (duration - current) / 1000 / 60 + ":" + String.format("%02d", (duration - current) / 1000 %60));
        }
    }
}
