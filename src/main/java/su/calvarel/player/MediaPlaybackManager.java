package su.calvarel.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.d_2;
import com.google.android.exoplayer2.e.g;
import com.google.android.exoplayer2.e.l;
import com.google.android.exoplayer2.e_2;
import com.google.android.exoplayer2.f_2;
import com.google.android.exoplayer2.h.f;
import com.google.android.exoplayer2.h.i;
import com.google.android.exoplayer2.h.k;
import com.google.android.exoplayer2.h.m;
import com.google.android.exoplayer2.i.u;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.q;
import com.google.android.exoplayer2.r;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import java.io.IOException;
import java.net.CookieManager;
import java.util.ArrayList;
import java.util.List;

public class MediaPlaybackManager implements com.google.android.exoplayer2.a.c_2, e_2.a_2,
        com.google.android.exoplayer2.e.a_2,
        com.google.android.exoplayer2.e.e.a_2,
        com.google.android.exoplayer2.j.e,
        com.google.android.exoplayer2.metadata.e.a_2 {

    /**
     * These are static, so every manager instance shares one meter and one cookie manager.
     */
    private final static k bandwidthMeter = new k();
    private final static CookieManager cookieManager = new CookieManager();
    private static boolean enabled = false;
    private Uri currentUri = null;

    private Handler handler;
    private Context context;

    private enum SourceState {
        BUILT,
        NONE;
    }

    private SourceState state = SourceState.NONE;
    private Playlist playlist = null;

    private q player;
    private com.google.android.exoplayer2.g.d trackSelector;
    /**
     * -1 means no playlist item has been played yet.
     */
    private int playlistIndex = -1;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };
    private List<PlaybackListener> listeners = new ArrayList<PlaybackListener>();
    private PlaybackSession session;
    /**
     * This stays 0.0 until the first setMuted(true).
     */
    private float savedVolume = (float) 0.0;
    /**
     * When non-null, pause, resume, seek, position and stop act on this view instead of the
     * player.
     */
    private android.widget.VideoView videoView = null;

    public MediaPlaybackManager(Context context) {
        this.context = context;
        // new Handler() binds to the calling thread's Looper, so construct this on a thread that
        // has one. Media source events are posted through this handler.
        this.handler = new Handler();

        trackSelector = new com.google.android.exoplayer2.g.b_2();

        // Create the player
        player = f_2.a(context, trackSelector, new com.google.android.exoplayer2.c_2());
        player.a((e_2.a_2) this);
        player.a((com.google.android.exoplayer2.a.c_2) this);

        player.a((com.google.android.exoplayer2.j.e) this);
    }

    private g createMediaSource(Uri uri, String vs) {
        // With no explicit extension, the type comes from the last path segment of the URI.
        // Otherwise vs gets a dot prefix, so "m3u8" becomes ".m3u8".
        String type = TextUtils.isEmpty(vs) ? uri.getLastPathSegment() : "." + vs;
        int t = u.i(type);
        // HLS and plain media load through this factory. DASH and SmoothStreaming use it for
        // chunks and build a second one for the manifest.
        f.a_2 dataSourceFactory = createDataSourceFactory(true);
        // Only codes 0 to 3 build a source. Any other code falls through to the
        // IllegalStateException below.
        switch (t) {
            case 0: // DASH
                return new com.google.android.exoplayer2.e.b.c_2(uri, createDataSourceFactory(true),
                        new com.google.android.exoplayer2.e.b.f.a_2(dataSourceFactory), handler, this);
            case 1: // SmoothStreaming
                return new com.google.android.exoplayer2.e.d.d(uri, createDataSourceFactory(true),
                        new com.google.android.exoplayer2.e.d.a_2.a_3(dataSourceFactory), handler, this);
            case 2: // HLS
                return new com.google.android.exoplayer2.e.c.e(uri, dataSourceFactory, handler, this);
            case 3: // any other media
                return new com.google.android.exoplayer2.e.e(uri, dataSourceFactory,
                        new com.google.android.exoplayer2.c.c_2(), handler, this);
            default:
                break;
        }
        throw new IllegalStateException("Unsupported type: " + t);
    }

    private void prepareUri(Uri uri){
        this.currentUri = uri;
        g mediaSource = createMediaSource(uri, null);
        player.a(mediaSource, true, true);
    }

    /**
     * All notify methods, addListener and removeListener lock this instance. A listener must not
     * add or remove listeners from inside a callback, because the list is being iterated and would
     * throw ConcurrentModificationException.
     */
    private synchronized void notifyError(Throwable t) {
        Log.e("TracksManager", "error:" + t);
        t.printStackTrace();
        for (PlaybackListener playbackListener: this.listeners) {
            playbackListener.onError(t);
        }
    }

    private void startUriWithView(Uri uri, SimpleExoPlayerView view, boolean muted, PlaybackSession session, long position) {
        this.currentUri = uri;

        // Keeping the session makes playlist advances use prepareUri rather than startUri.
        this.session = session;

        player.a(!muted);

        g mediaSource = createMediaSource(uri, null);
        view.setPlayer(this.player);
        player.a(mediaSource, true, true);
        // The start position is applied after the source is set, through the same call seekTo
        // uses.
        player.a(position);
    }

    private void startUri(Uri uri, boolean muted) {
        // This is the same call seekTo uses, applied with 0 before the new source is handed over.
        player.a(0L);
        this.currentUri = uri;
        player.a(!muted);
        g mediaSource = createMediaSource(uri, null);
        player.a(mediaSource, true, true);
    }

    private f.a_2 createDataSourceFactory(boolean isCacheable) {
        k bandwidthMeter = isCacheable ? MediaPlaybackManager.bandwidthMeter : null;
        String userAgent = com.google.android.exoplayer2.i.u.a(context, context.getString(PlayerResources.StringRes.app_name));
        return new m(context, userAgent);
    }

    public static boolean isEnabled() {
        return enabled;
    }

    private void resetPlaylist() {
        this.playlist = null;
        this.playlistIndex = -1;
    }

    private void onItemEnded() {
        if (this.playlist != null) {
            this.playNextItem();
        } else {
            this.notifyFinished();
        }
    }

    private void playNextItem() {
        // This is reached only from onItemEnded with a non-null playlist. Since resetPlaylist
        // leaves the index at -1, the first advance lands on item 0.
        if (this.playlist.isValidIndex(this.playlistIndex + 1)) {
            this.playlistIndex++;
            Source item = this.playlist.getItem(this.playlistIndex);


            // When a session was given through playWithView, the next item goes through
            // prepareUri, which leaves the mute setting and position calls alone. Without a
            // session, startUri restarts from 0 and unmutes.
            if (session != null) {
                prepareUri(item.getUri());
            } else {
                startUri(item.getUri(), false);
            }
        } else {
            this.notifyFinished();
        }
    }

    private synchronized void notifyPlay() {
        for (PlaybackListener playbackListener: this.listeners) {
            playbackListener.onPlay();
        }
    }

    private synchronized void notifyPaused() {
        for (PlaybackListener playbackListener: this.listeners) {
            playbackListener.onPaused();
        }
    }

    private synchronized void notifyBuffering() {
        for (PlaybackListener playbackListener: this.listeners) {
            // Only listeners that also implement BufferingListener hear about buffering.
            if (playbackListener instanceof BufferingListener) {
                BufferingListener bl = (BufferingListener)playbackListener;
                bl.onBuffering();
            }
        }
    }

    private synchronized void notifyFinished() {
        for (PlaybackListener playbackListener: this.listeners) {
            playbackListener.onFinished();
        }
    }

    /**
     * There is no idle callback, so idle is reported to listeners as onPaused.
     */
    private synchronized void notifyIdle() {
        for (PlaybackListener listener: this.listeners) {
            listener.onPaused();
        }
    }

    @Override
    public void a() {
        Log.d("TracksManager", "onPositionDiscontinuity");
    }

    public void setVolume(float volume) {
        player.b(volume);
    }

    public interface BufferingListener {
        void onBuffering();
    }

    @Override
    public void a(int audioSessionId) {
        Log.d("TracksManager", "onAudioSessionId");
    }

    @Override
    public void a(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        Log.d("TracksManager", "onVideoSizeChanged");
    }

    @Override
    public void a(int droppedFrames, long elapsedMs) {
        Log.d("TracksManager", "onDroppedFrames");
    }
    @Override
    public void a(int bufferSize, long bufferedDurationUs, long elapsedSinceLastFeedMs) {
        Log.d("TracksManager", "onAudioTrackUnderrun");
    }

    @Override
    public void a(int trackFormat, Format trackSelection, int trackSelectionReason, Object trackExtras, long trackSelectionData) {
        Log.d("TracksManager", "onDownstreamFormatChanged");
    }

    public void seekTo(long position) {
        // While a VideoView is attached, the position goes to it unscaled and cast to int.
        if (this.videoView != null) {
            this.videoView.seekTo((int)position);
        } else {
            player.a(position);
        }
    }

    public interface PlaybackSession {

    }

    public void playWithView(Uri uri, SimpleExoPlayerView view, boolean muted, PlaybackSession session, long position) {
        // Any active playback is stopped and the playlist is dropped, so the end of this URI
        // reports onFinished instead of advancing.
        if (this.isActive()) {
            this.stop();
        }

        this.resetPlaylist();
        this.startUriWithView(uri, view, muted, session, position);
    }

    public void play(Uri uri, boolean muted) {

        if (this.isActive()) {
            this.stop();
        }

        this.resetPlaylist();

        this.startUri(uri, muted);
    }

    @Override
    public void a(Surface surface) {
        Log.d("TracksManager", "onRenderedFirstFrame");
    }

    public void playOnVideoView(android.widget.VideoView videoView, Uri videoURL, long position) {

        videoView.setVideoURI(videoURL);
        this.videoView = videoView;

        this.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                MediaPlaybackManager.this.notifyFinished();
            }
        });

        this.videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer p1, int p2, int p3) {
                // Every MediaPlayer error is reported as UnknownError. Returning true marks it
                // handled, so VideoView does not also fire the completion listener and onFinished
                // is not sent after onError.
                MediaPlaybackManager.this.notifyError(new UnknownError());
                return true;
            }
        });

        this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer p1) {
                MediaPlaybackManager.this.notifyPlay();
            }
        });

        // VideoView.seekTo takes milliseconds, so position is scaled by 1000 here (90 becomes
        // 90000). The int cast wraps once position is above about 2,147,483.
        this.videoView.seekTo((int)(position * 1000));
        this.videoView.start();
    }

    @Override
    public void a(Format trackFormat) {
        Log.d("TracksManager", "onVideoFormatChanged");

    }

    @Override
    public void a(com.google.android.exoplayer2.b.d counters) {
        Log.d("TracksManager", "onVideoEnabled");

    }

    @Override
    public void a(d_2 error) {
        Log.e("TracksManager", "Error:" + error);
        this.notifyError(error);

    }

    @Override
    public void a(l trackGroups, com.google.android.exoplayer2.g.f trackSelections) {

    }

    @Override
    public void a(i dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs) {
        Log.d("TracksManager", "onLoadStarted");

    }

    @Override
    public void a(i dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded) {
        Log.d("TracksManager", "onLoadCompleted");

    }

    @Override
    public void a(i dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded, IOException error, boolean wasCanceled) {
        Log.d("TracksManager", "onLoadError");
    }

    @Override
    public void a(Metadata metadata) {
        Log.d("TracksManager", "onMetadata:" + metadata);
    }

    @Override
    public void a(r timeline, Object manifest) {
        Log.d("TracksManager", "onTimelineChanged");

    }

    @Override
    public void a(IOException e) {
        Log.d("TracksManager", "onLoadError");

    }

    public void setSpeedByLabel(String speed) {

        try {

            // Labels must match exactly, case included. Unknown labels leave the speed unchanged.
            // A null label throws inside the try and is only printed.
            if (speed.equals("1/2X")) {
                this.setSpeed(0.5f);
            } else if (speed.equals("1X")) {
                this.setSpeed(1.0f);
            } else if (speed.equals("2X")) {
                this.setSpeed(2.0f);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void a(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        Log.d("TracksManager", "onVideoDecoderIntialized");
    }

    public interface PlaybackListener {
        void onError(Throwable t);

        void onFinished();

        void onPlay();

        void onPaused();
    }

    /**
     * Adding a listener that is already present, by equals, does nothing.
     */
    public synchronized void addListener(PlaybackListener listener){
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    @Override
    public void a(boolean isLoading) {

    }

    @Override
    public void a(boolean playWhenReady, int playbackState) {

        Log.d("TracksManager", "state changed: playWhenReady:" + playWhenReady + " state:" + playbackState);

        // Codes 1 to 4 are handled as labelled. Any other value is only logged.
        switch (playbackState) {
            case 4: // ended
                // currentUri is cleared before advancing, so isLoaded reports false until the next
                // item sets a URI.
                this.currentUri = null;
                this.onItemEnded();
                break;
            case 1: // idle
                this.notifyIdle();
                break;
            case 2: // buffering
                this.notifyBuffering();
                break;
            case 3: // ready
                if (playWhenReady) {
                    this.notifyPlay();
                } else {
                    this.notifyPaused();
                }
                break;
        }
    }

    public void setSpeed(float speed) {
        player.a(speed);
    }

    @Override
    public void b(Format trackFormat) {
        Log.d("TracksManager", "onAudioInputFormatChanged");

    }

    @Override
    public void b(com.google.android.exoplayer2.b.d counters) {
        Log.d("TracksManager", "onVideoDisabled");
    }

    @Override
    public void b(i dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded) {
        Log.d("TracksManager", "onLoadCanceled");
    }


    @Override
    public void b(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        Log.d("TracksManager", "onAudioDecoderInitialized");
    }

    public synchronized void removeListener(PlaybackListener listener){
        // Removing a listener that is not registered does nothing.
        if (this.listeners.contains(listener))
            this.listeners.remove(listener);
    }

    /**
     * The current volume is saved before zeroing. Muting twice saves 0.0 the second time. Unmuting
     * without a prior mute restores the initial 0.0.
     */
    public void setMuted(boolean muted) {
        if (muted) {
            this.savedVolume = player.j();
            player.b(0.0f);
        } else {
            player.b(this.savedVolume);
        }
    }

    public boolean isLoaded() {
        // This is false once currentUri is cleared by stop or by reaching the end.
        return !this.player.b() && this.currentUri != null;
    }

    @Override
    public void c(com.google.android.exoplayer2.b.d counters) {
        Log.d("TracksManager", "onAudioEnabled");

    }

    @Override
    public void d(com.google.android.exoplayer2.b.d counters) {
        Log.d("TracksManager", "onAudioDisabled");
    }

    public boolean isActive() {
        int state = player.a();
        // ready, buffering or ended
        return state == 3 || state == 2 || state == 4;
    }

    public void pause() {
        if (this.videoView != null) {
            this.videoView.pause();
        } else {
            player.a(false);
        }
    }

    public void resume() {
        if (this.videoView != null) {
            this.videoView.resume();
        } else {
            player.a(true);
        }
    }

    public void stop() {
        // Clearing videoView sends later pause, resume, seek and position calls back to the
        // player. On this path currentUri and session keep their values.
        if (this.videoView != null) {
            this.videoView.stopPlayback();
            this.videoView = null;
        } else {
            // State 1 is not counted as active, so from idle only currentUri and session are
            // cleared.
            if (this.isActive()) {
                player.c();
            }

            this.currentUri = null;

            if (this.session != null) {
                this.session = null;
            }
        }
    }

    public long getDuration() {
        return player.g();
    }

    public long getPosition() {
        // VideoView reports milliseconds as an int, widened to long here.
        return this.videoView != null ? this.videoView.getCurrentPosition() : player.h();
    }

}
