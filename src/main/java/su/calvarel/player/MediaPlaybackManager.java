/*
 * Plays media through an ExoPlayer built in the constructor, or through a platform VideoView
 * handed to playOnVideoView; whenever a VideoView is set, pause, resume, seekTo, stop and
 * getPosition act on it instead of the ExoPlayer. play and playWithView first stop anything active
 * or any VideoView, clear the playlist fields, build a media source from the URI's last path
 * segment and prepare the player. ExoPlayer state changes arrive in onPlayerStateChanged and
 * become callbacks on the registered PlaybackListeners, and at STATE_ENDED onItemEnded picks
 * between the next playlist item and onFinished. The listener list is guarded by synchronized
 * methods on this manager, and most AnalyticsListener callbacks only log.
 */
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
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ui.PlayerView;

import java.io.IOException;
import java.net.CookieManager;
import java.util.ArrayList;
import java.util.List;

public class MediaPlaybackManager implements Player.Listener,
        com.google.android.exoplayer2.analytics.AnalyticsListener {

    /**
     * Static, so one meter is shared by every manager instance.
     */
    private final static DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
    private final static CookieManager cookieManager = new CookieManager();
    /**
     * Static and starts false, so isEnabled reports the same value for all instances.
     */
    private static boolean enabled = false;
    /**
     * Set whenever a source is prepared, and cleared at STATE_ENDED and by stop; isLoaded reads
     * it.
     */
    private Uri currentUri = null;

    /**
     * new Handler() binds to the Looper of the constructing thread, so the constructor must run on
     * a thread that has one.
     */
    private Handler handler;
    private Context context;

    private enum SourceState {
        BUILT,
        NONE;
    }

    private SourceState state = SourceState.NONE;
    /**
     * With playlist null, onItemEnded reports onFinished. playlistIndex starts at -1, so the first
     * playNextItem checks index 0.
     */
    private Playlist playlist = null;

    private SimpleExoPlayer player;
    private com.google.android.exoplayer2.trackselection.TrackSelector trackSelector;
    private int playlistIndex = -1;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };
    /**
     * Read and changed only inside synchronized methods; addListener keeps it free of duplicates.
     */
    private List<PlaybackListener> listeners = new ArrayList<PlaybackListener>();
    /**
     * When non-null, playNextItem prepares the next item without touching playWhenReady; stop
     * clears it.
     */
    private PlaybackSession session;
    /**
     * Filled by setMuted(true) and restored by setMuted(false); calling setMuted(false) before any
     * mute sets the volume to 0.
     */
    private float savedVolume = (float) 0.0;
    /**
     * Non-null routes pause, resume, seekTo, getPosition and stop to the platform view. Set by
     * playOnVideoView and cleared only by stop.
     */
    private android.widget.VideoView videoView = null;

    /**
     * Registers this object as both Player listener and analytics listener, so every player
     * callback below arrives on this one instance.
     */
    public MediaPlaybackManager(Context context) {
        this.context = context;
        this.handler = new Handler();

        trackSelector = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(context);

        // Create the player
        player = new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).setLoadControl(new com.google.android.exoplayer2.DefaultLoadControl()).build();
        player.addListener(this);
        player.addAnalyticsListener(this);
    }

    private MediaSource createMediaSource(Uri uri, String extension) {
        // With no explicit extension, the type comes from the last path segment of the URI.
        // Otherwise extension gets a dot prefix, so "m3u8" becomes ".m3u8".
        String type = TextUtils.isEmpty(extension) ? uri.getLastPathSegment() : "." + extension;
        // Util.inferContentType reads the file extension: "master.m3u8" gives TYPE_HLS and an HLS
        // source, while "clip.mp4" gives TYPE_OTHER and a progressive source.
        int t = Util.inferContentType(type);
        DataSource.Factory dataSourceFactory = createDataSourceFactory(true);
        // Only C.TYPE_DASH, TYPE_SS, TYPE_HLS and TYPE_OTHER build a source. Any other code falls through to the
        // IllegalStateException below.
        switch (t) {
            case com.google.android.exoplayer2.C.TYPE_DASH:
                // The first factory loads media chunks. The second, built fresh, loads the
                // manifest.
                return new com.google.android.exoplayer2.source.dash.DashMediaSource.Factory(new com.google.android.exoplayer2.source.dash.DefaultDashChunkSource.Factory(dataSourceFactory),
                        createDataSourceFactory(true)).createMediaSource(MediaItem.fromUri(uri));
            case com.google.android.exoplayer2.C.TYPE_SS: // SmoothStreaming
                return new com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource.Factory(new com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource.Factory(dataSourceFactory),
                        createDataSourceFactory(true)).createMediaSource(MediaItem.fromUri(uri));
            case com.google.android.exoplayer2.C.TYPE_HLS:
                return new com.google.android.exoplayer2.source.hls.HlsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
            case com.google.android.exoplayer2.C.TYPE_OTHER: // any other media
                // DefaultExtractorsFactory detects the container format from the stream itself.
                return new com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory(dataSourceFactory,
                        new com.google.android.exoplayer2.extractor.DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(uri));
            default:
                break;
        }
        throw new IllegalStateException("Unsupported type: " + t);
    }

    /**
     * Unlike startUri, this leaves playWhenReady unchanged, so the next item inherits the current
     * play or pause setting. With resetPosition true, prepare starts at the source's default
     * position.
     */
    private void prepareUri(Uri uri){
        this.currentUri = uri;
        MediaSource mediaSource = createMediaSource(uri, null);
        player.prepare(mediaSource, true, true);
    }

    /**
     * Logs, then hands the same Throwable to every listener in registration order.
     */
    private synchronized void notifyError(Throwable t) {
        Log.e("TracksManager", "error:" + t);
        t.printStackTrace();
        for (PlaybackListener playbackListener: this.listeners) {
            playbackListener.onError(t);
        }
    }

    /**
     * A muted start loads the item paused, because playWhenReady is set to !muted.
     */
    private void startUriWithView(Uri uri, PlayerView view, boolean muted, PlaybackSession session, long position) {
        this.currentUri = uri;

        this.session = session;

        player.setPlayWhenReady(!muted);

        MediaSource mediaSource = createMediaSource(uri, null);
        view.setPlayer(this.player);
        player.prepare(mediaSource, true, true);
        // The seek comes after prepare because prepare with resetPosition true moves to the
        // default position; a seek made before it would be lost. The position is in milliseconds.
        player.seekTo(position);
    }

    /**
     * Playback always begins from the source's default position, and playWhenReady is true unless
     * muted.
     */
    private void startUri(Uri uri, boolean muted) {
        player.seekTo(0L);
        this.currentUri = uri;
        player.setPlayWhenReady(!muted);
        MediaSource mediaSource = createMediaSource(uri, null);
        player.prepare(mediaSource, true, true);
    }

    private DataSource.Factory createDataSourceFactory(boolean isCacheable) {
        DefaultBandwidthMeter bandwidthMeter = isCacheable ? MediaPlaybackManager.bandwidthMeter : null;
        // The user agent is built by Util.getUserAgent from the app_name string resource.
        String userAgent = Util.getUserAgent(context, context.getString(PlayerResources.StringRes.app_name));
        return new DefaultDataSourceFactory(context, userAgent);
    }

    public static boolean isEnabled() {
        return enabled;
    }

    private void resetPlaylist() {
        this.playlist = null;
        this.playlistIndex = -1;
    }

    /**
     * Runs at STATE_ENDED. With a playlist it tries to advance; without one, listeners get
     * onFinished.
     */
    private void onItemEnded() {
        if (this.playlist != null) {
            this.playNextItem();
        } else {
            this.notifyFinished();
        }
    }

    private void playNextItem() {
        // When isValidIndex rejects index + 1, for example 3 on a three-item list, the index stays
        // put and onFinished is sent instead.
        if (this.playlist.isValidIndex(this.playlistIndex + 1)) {
            this.playlistIndex++;
            Source item = this.playlist.getItem(this.playlistIndex);


            // With a session, prepareUri keeps the current play or pause setting. Without one,
            // startUri forces playback on.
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

    /**
     * Only listeners that also implement BufferingListener are told; the rest get nothing for
     * STATE_BUFFERING.
     */
    private synchronized void notifyBuffering() {
        for (PlaybackListener playbackListener: this.listeners) {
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
     * STATE_IDLE is reported to listeners as onPaused; no separate idle callback exists.
     */
    private synchronized void notifyIdle() {
        for (PlaybackListener listener: this.listeners) {
            listener.onPaused();
        }
    }

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        Log.d("TracksManager", "onPositionDiscontinuity");
    }

    /**
     * Acts on the ExoPlayer only, and does not update savedVolume.
     */
    public void setVolume(float volume) {
        player.setVolume(volume);
    }

    /**
     * Optional extra interface. A PlaybackListener that also implements it receives buffering
     * events from notifyBuffering.
     */
    public interface BufferingListener {
        void onBuffering();
    }

    @Override
    public void onAudioSessionIdChanged(int audioSessionId) {
        Log.d("TracksManager", "onAudioSessionId");
    }

    @Override
    public void onVideoSizeChanged(com.google.android.exoplayer2.video.VideoSize videoSize) {
        Log.d("TracksManager", "onVideoSizeChanged");
    }

    @Override
    public void onDroppedVideoFrames(EventTime eventTime, int droppedFrames, long elapsedMs) {
        Log.d("TracksManager", "onDroppedFrames");
    }
    @Override
    public void onAudioUnderrun(EventTime eventTime, int bufferSize, long bufferedDurationUs, long elapsedSinceLastFeedMs) {
        Log.d("TracksManager", "onAudioTrackUnderrun");
    }

    @Override
    public void onDownstreamFormatChanged(EventTime eventTime, MediaLoadData mediaLoadData) {
        Log.d("TracksManager", "onDownstreamFormatChanged");
    }

    /**
     * Position is in milliseconds here, unlike playOnVideoView, which takes seconds. The int cast
     * for VideoView truncates values above Integer.MAX_VALUE.
     */
    public void seekTo(long position) {
        if (this.videoView != null) {
            this.videoView.seekTo((int)position);
        } else {
            player.seekTo(position);
        }
    }

    /**
     * Marker with no methods; only whether a session is null matters, in playNextItem and stop.
     */
    public interface PlaybackSession {

    }

    public void playWithView(Uri uri, PlayerView view, boolean muted, PlaybackSession session, long position) {
        // Stopping first releases any VideoView and stops an active ExoPlayer before it is
        // prepared again.
        if (this.isActive() || this.videoView != null) {
            this.stop();
        }

        this.resetPlaylist();
        this.startUriWithView(uri, view, muted, session, position);
    }

    public void play(Uri uri, boolean muted) {

        if (this.isActive() || this.videoView != null) {
            this.stop();
        }

        this.resetPlaylist();

        this.startUri(uri, muted);
    }

    @Override
    public void onRenderedFirstFrame() {
        Log.d("TracksManager", "onRenderedFirstFrame");
    }

    /**
     * Nothing is stopped before the VideoView takes over. Its callbacks map to PlaybackListener:
     * completion to onFinished, error to onError, prepared to onPlay.
     */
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
                MediaPlaybackManager.this.notifyError(new UnknownError());
                // Returning true marks the error handled, so MediaPlayer does not go on to call
                // the completion listener.
                return true;
            }
        });

        this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer p1) {
                MediaPlaybackManager.this.notifyPlay();
            }
        });

        // position is in seconds here: 12 becomes seekTo(12000) milliseconds.
        this.videoView.seekTo((int)(position * 1000));
        this.videoView.start();
    }

    @Override
    public void onVideoInputFormatChanged(EventTime eventTime, Format trackFormat, com.google.android.exoplayer2.decoder.DecoderReuseEvaluation decoderReuseEvaluation) {
        Log.d("TracksManager", "onVideoFormatChanged");

    }

    @Override
    public void onVideoEnabled(EventTime eventTime, com.google.android.exoplayer2.decoder.DecoderCounters counters) {
        Log.d("TracksManager", "onVideoEnabled");

    }

    /**
     * Forwarded through notifyError, so listeners get the ExoPlaybackException itself.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Log.e("TracksManager", "Error:" + error);
        this.notifyError(error);

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadStarted(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        Log.d("TracksManager", "onLoadStarted");

    }

    @Override
    public void onLoadCompleted(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        Log.d("TracksManager", "onLoadCompleted");

    }

    @Override
    public void onLoadError(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
        Log.d("TracksManager", "onLoadError");
    }

    @Override
    public void onMetadata(Metadata metadata) {
        Log.d("TracksManager", "onMetadata:" + metadata);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        Log.d("TracksManager", "onTimelineChanged");

    }

    public void onLoadError(IOException e) {
        Log.d("TracksManager", "onLoadError");

    }

    /**
     * Only the exact labels "1/2X", "1X" and "2X" change speed; any other label is ignored. A null
     * label throws inside the try and is only printed.
     */
    public void setSpeedByLabel(String speed) {

        try {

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
    public void onVideoDecoderInitialized(EventTime eventTime, String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        Log.d("TracksManager", "onVideoDecoderIntialized");
    }

    public interface PlaybackListener {
        void onError(Throwable t);

        void onFinished();

        void onPlay();

        void onPaused();
    }

    /**
     * Duplicates are judged by equals, so adding the same listener twice keeps one entry.
     */
    public synchronized void addListener(PlaybackListener listener){
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {

    }

    /**
     * Maps each state to one listener call. READY with playWhenReady false gives onPaused, and
     * READY with true gives onPlay.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        Log.d("TracksManager", "state changed: playWhenReady:" + playWhenReady + " state:" + playbackState);

        // The four Player.STATE_* values are handled. Any other value is only logged.
        switch (playbackState) {
            case Player.STATE_ENDED:
                // Cleared before onItemEnded because playNextItem sets currentUri to the next
                // item's URI; clearing afterwards would erase it.
                this.currentUri = null;
                this.onItemEnded();
                break;
            case Player.STATE_IDLE:
                this.notifyIdle();
                break;
            case Player.STATE_BUFFERING:
                this.notifyBuffering();
                break;
            case Player.STATE_READY:
                if (playWhenReady) {
                    this.notifyPlay();
                } else {
                    this.notifyPaused();
                }
                break;
        }
    }

    /**
     * Acts on the ExoPlayer only; a VideoView keeps its own speed.
     */
    public void setSpeed(float speed) {
        player.setPlaybackSpeed(speed);
    }

    @Override
    public void onAudioInputFormatChanged(EventTime eventTime, Format trackFormat, com.google.android.exoplayer2.decoder.DecoderReuseEvaluation decoderReuseEvaluation) {
        Log.d("TracksManager", "onAudioInputFormatChanged");

    }

    @Override
    public void onVideoDisabled(EventTime eventTime, com.google.android.exoplayer2.decoder.DecoderCounters counters) {
        Log.d("TracksManager", "onVideoDisabled");
    }

    @Override
    public void onLoadCanceled(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        Log.d("TracksManager", "onLoadCanceled");
    }


    @Override
    public void onAudioDecoderInitialized(EventTime eventTime, String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        Log.d("TracksManager", "onAudioDecoderInitialized");
    }

    /**
     * Synchronized like the notify methods, so the list does not change while they iterate from
     * another thread.
     */
    public synchronized void removeListener(PlaybackListener listener){
        if (this.listeners.contains(listener))
            this.listeners.remove(listener);
    }

    /**
     * Alias for addListener.
     */
    public void addPlaybackListener(PlaybackListener listener) {
        addListener(listener);
    }

    /**
     * Alias for removeListener.
     */
    public void removePlaybackListener(PlaybackListener listener) {
        removeListener(listener);
    }

    /**
     * True below API 16, the lowest level ExoPlayer 2 runs on; such devices use the platform
     * player.
     */
    public static boolean requiresFallbackPlayer() {
        return android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN;
    }

    public void setMuted(boolean muted) {
        if (muted) {
            // Muting twice overwrites savedVolume with 0.0, so the next unmute restores silence.
            this.savedVolume = player.getVolume();
            player.setVolume(0.0f);
        } else {
            player.setVolume(this.savedVolume);
        }
    }

    public boolean isLoaded() {
        // True when a URI is prepared but not set to play, for example right after play(uri,
        // true).
        return !this.player.getPlayWhenReady() && this.currentUri != null;
    }

    @Override
    public void onAudioEnabled(EventTime eventTime, com.google.android.exoplayer2.decoder.DecoderCounters counters) {
        Log.d("TracksManager", "onAudioEnabled");

    }

    @Override
    public void onAudioDisabled(EventTime eventTime, com.google.android.exoplayer2.decoder.DecoderCounters counters) {
        Log.d("TracksManager", "onAudioDisabled");
    }

    /**
     * STATE_ENDED counts as active, so play and playWithView stop an ended player before reuse.
     * Only STATE_IDLE counts as inactive.
     */
    public boolean isActive() {
        int state = player.getPlaybackState();
        // ready, buffering or ended
        return state == Player.STATE_READY || state == Player.STATE_BUFFERING || state == Player.STATE_ENDED;
    }

    public void pause() {
        if (this.videoView != null) {
            this.videoView.pause();
        } else {
            player.setPlayWhenReady(false);
        }
    }

    public void resume() {
        if (this.videoView != null) {
            this.videoView.start();
        } else {
            player.setPlayWhenReady(true);
        }
    }

    public void stop() {
        // With a VideoView, only the view is stopped; currentUri and session keep their values.
        if (this.videoView != null) {
            this.videoView.stopPlayback();
            this.videoView = null;
        } else {
            // STATE_IDLE is not counted as active, so from idle only currentUri and session are
            // cleared.
            if (this.isActive()) {
                player.stop();
            }

            this.currentUri = null;

            if (this.session != null) {
                this.session = null;
            }
        }
    }

    /**
     * Releases the player, its playback thread and its codecs. The manager is not used after this.
     */
    public void release() {
        player.release();
    }

    public long getDuration() {
        // Reads the ExoPlayer even when a VideoView is playing, and returns C.TIME_UNSET while the
        // duration is unknown.
        return player.getDuration();
    }

    public long getPosition() {
        // Both branches return milliseconds.
        return this.videoView != null ? this.videoView.getCurrentPosition() : player.getCurrentPosition();
    }

}
