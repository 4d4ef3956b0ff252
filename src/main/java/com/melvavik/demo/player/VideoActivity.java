/*
 * Plays one video through the app's shared player and keeps the screen awake only while it is
 * playing. initializeViews reads the URL, start position and ids from the launching intent built
 * by intent(), uses a saved position instead when there is one, and starts playback. From then on
 * the player's callbacks set the navigation bar title and take or drop the wake lock. onPause
 * detaches the listener and pauses, onResume reattaches it, and onStop records the reached
 * position in statistics unless playback ran to the end. Showing or hiding the media controls
 * toggles the navigation bar and the window's fullscreen flag together.
 */
package com.melvavik.demo.player;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.melvavik.demo.R;
import com.melvavik.demo.modules.base.BaseModuleActivity;
import com.melvavik.demo.widgets.NavigationBar;

import su.calvarel.player.MediaPlaybackManager;
import su.calvarel.player.Source;
import su.calvarel.player.VideoView;

public class VideoActivity extends BaseModuleActivity implements VideoView.MediaControlsListener, MediaPlaybackManager.PlaybackListener {

    private String url;
    /**
     * Start offset passed to startPlayback; after recreation it is replaced by the saved "pos"
     * value.
     */
    private long position;

    private int id = -1;
    private int videoId = -1;

    private VideoView videoView;
    private String loadedUrl;

    /**
     * Set by onFinished and cleared by onPlay; while it is true, onStop skips saving statistics.
     */
    private boolean finished = false;
    private PowerManager.WakeLock wakeLock;
    private NavigationBar navigationBar;

    /**
     * Shows the loading title until onPlay clears it, then starts the shared player on this view
     * from position.
     */
    private void loadVideo() {
        if (navigationBar != null) {
            navigationBar.setTitle(getString(R.string.loading));
        }
        loadedUrl = url;
        videoView.startPlayback(app().getPlayer(), Uri.parse(url), position);

    }

    /**
     * Creates the FULL_WAKE_LOCK on first use, and takes an existing lock again only if it is not
     * held, so repeated onPlay calls acquire it once.
     */
    private void acquireWakeLock() {
        if (wakeLock != null) {
            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        } else {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "video-player");
            wakeLock.acquire();
        }

    }

    /**
     * The field is nulled after release, so a non-null lock is one that acquireWakeLock took, and
     * calls from onPaused, onError and onPause after it is dropped do nothing.
     */
    private void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * The extra keys written here must match the ones read in initializeViews.
     */
    public static Intent intent(Context context, int id, int videoId, String url, long startPos) {
        Intent result = new Intent(context, VideoActivity.class);

        result.putExtra("ARG_ID", id);

        result.putExtra("ARG_URL", url);
        result.putExtra("ARG_VIDEO_ID", videoId);
        result.putExtra("ARG_POS", startPos);

        return result;
    }

    @Override
    public int getActivityLayout() {
        return R.layout.player_video;
    }

    @Override
    public String getActivityTitle() {
        return "";
    }

    @Override
    protected int getBackgroundColor() {
        return android.R.color.black;
    }

    @Override
    protected void initNavigationBar(NavigationBar navigationBar) {
        super.initNavigationBar(navigationBar);

        this.navigationBar = navigationBar;

        // The back button reads "done" and goes through onBackPressed, so the result set there is
        // also returned on this path.
        navigationBar.getBackButton().setText(getString(R.string.done));
        navigationBar.setBackButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        navigationBar.setToolButtonVisibility(View.GONE);
    }

    @Override
    protected void initializeViews() {
        videoView = (VideoView) findViewById(R.id.videoView);
        videoView.setMediaControlsVisibilityChangedListener(this);

        Intent intent = getIntent();

        // deprecated argument: path to file
        url = intent.getExtras().getString("path");

        // An intent that still carries the old "path" extra is rejected with an exception instead
        // of being played.
        if (!TextUtils.isEmpty(url)) {
            throw new RuntimeException("deprecated argument!");
        }


        url = intent.getExtras().getString("ARG_URL");

        position = intent.getExtras().getLong("ARG_POS");
        id = intent.getExtras().getInt("ARG_ID");
        videoId = intent.getExtras().getInt("ARG_VIDEO_ID");


        // After recreation the saved position takes the place of ARG_POS; if nothing was saved
        // under "pos" because the video was not playing, getLong yields 0.
        if (getSavedInstanceState() != null) {
            position = getSavedInstanceState().getLong("pos");
        }

        loadVideo();

    }

    @Override
    public void onBackPressed() {
        // Returns the "num" extra this activity was launched with (0 if absent) as RESULT_OK, to
        // the parent activity when this one is embedded.
        if (getParent() == null) {
            setResult(RESULT_OK, new Intent().putExtra("num", getIntent().getIntExtra("num", 0)));
        } else {
            getParent().setResult(RESULT_OK, new Intent().putExtra("num", getIntent().getIntExtra("num", 0)));
        }
        super.onBackPressed();
    }

    @Override
    public void onError(Throwable e) {
        releaseWakeLock();
    }

    @Override
    public void onFinished() {
        // Releases the lock and leaves the screen, then marks the run as complete so onStop stores
        // no position for it.
        releaseWakeLock();
        onBackPressed();

        finished = true;
    }

    @Override
    public void onMediaControlsHide() {
        if (navigationBar != null) {
            navigationBar.setVisibility(View.GONE);
        }

        // Hidden controls mean fullscreen with no navigation bar; onMediaControlsShow reverses
        // both steps.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onMediaControlsShow() {
        if (navigationBar != null) {
            navigationBar.setVisibility(View.VISIBLE);
        }

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The listener is removed before pausing, so the lock is released here directly rather
        // than through onPaused.
        app().getPlayer().removeListener(this);
        app().getPlayer().pause();
        releaseWakeLock();
    }

    @Override
    public void onPaused() {
        if (navigationBar != null) {
            navigationBar.setTitle(getString(R.string.paused));
        }
        releaseWakeLock();
    }

    @Override
    public void onPlay() {
        if (navigationBar != null) {
            navigationBar.setTitle("");
        }

        acquireWakeLock();

        finished = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        app().getPlayer().addListener(this);

        // Playback is resumed only across a configuration change such as rotation; otherwise the
        // player stays paused from onPause.
        if (isChangingConfigurations()) {
            app().getPlayer().resume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The position is saved only while the video is playing; otherwise the recreated activity
        // reads 0 from the bundle.
        if (videoView.isPlaying()) {
            outState.putLong("pos", (int) videoView.getCurrentPosition());
        }
    }

    /**
     * Saves statistics only for runs that did not finish and whose player position is above 1000.
     * The stored value is that position divided by 1000, so 65400 is stored as 65.
     */
    @Override
    protected void onStop() {
        super.onStop();

        // save statistics
        if (!finished && app().getPlayer().getPosition() > 1000) {
            Log.d("VideoActivity", "save Position");
            app().statistics().video(id, app().getPlayer().getPosition() / 1000);
        }
    }

    /**
     * Next and previous callbacks from the player are ignored here.
     */
    public void onNext(Source source) {
    }

    public void onPrev(Source source) {
    }
}
