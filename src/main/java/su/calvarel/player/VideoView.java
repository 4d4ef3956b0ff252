/*
 * A FrameLayout that plays a URI through either a platform VideoView or an ExoPlayer PlayerView,
 * chosen once in initView from a device check and MediaPlaybackManager.requiresFallbackPlayer.
 * startPlayback records the manager and URI and hands the chosen view to the manager. isPlaying
 * and getCurrentPosition read from that manager, and onDetachedFromWindow stops it. Touches toggle
 * a SeekController, and both that toggle and the PlayerView's own controller report visibility to
 * a MediaControlsListener.
 */
package su.calvarel.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;

public class VideoView extends FrameLayout implements View.OnTouchListener, MediaPlaybackManager.PlaybackSession {

    /**
     * Exactly one of playerView and fallbackView is set, matching usingFallback.
     */
    private PlayerView playerView;
    private android.widget.VideoView fallbackView;
    /**
     * This field stays null in the layout editor, where initView skips creating it.
     */
    private SeekController controller;
    /**
     * Both fields stay null until startPlayback, so until then isPlaying returns false and
     * getCurrentPosition returns 0.
     */
    private Uri mediaUri = null;
    private MediaPlaybackManager player = null;
    /**
     * The listener starts as a no-op, so callers need no setup before notifications fire.
     */
    private MediaControlsListener controlsListener = new MediaControlsListener() {
        @Override
        public void onMediaControlsShow() {
        }

        @Override
        public void onMediaControlsHide() {
        }
    };
    private boolean usingFallback = false;

    public VideoView(Context context) {
        super(context);
        initView(context, null, 0, 0);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr, 0);
    }

    /**
     * The four-argument FrameLayout constructor exists only from API 21, which TargetApi declares.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (isKindleDevice() || MediaPlaybackManager.requiresFallbackPlayer()) {
            // Use the platform VideoView on Kindle devices or when the fallback player is required
            usingFallback = true;
            LayoutInflater.from(context).inflate(
                    PlayerResources.LayoutRes.video_view_layout_kindle,
                    this,
                    true);
        } else {
            LayoutInflater.from(context).inflate(
                    PlayerResources.LayoutRes.video_view_layout,
                    this,
                    true);
        }
        // onAttachedToWindow makes the same edit-mode check, so the null controller is never used
        // in the editor.
        if (!isInEditMode()) {
            controller = new SeekController(context);
        }
        if (usingFallback) {
            fallbackView = (android.widget.VideoView) findViewById(
                    PlayerResources.IdRes.videoViewFallback);
            fallbackView.setMediaController(controller);
        } else {
            playerView = (PlayerView) findViewById(PlayerResources.IdRes.surfaceView);
            playerView.setControllerVisibilityListener(new PlayerControlView.VisibilityListener() {
                @Override
                public void onVisibilityChange(int visibility) {
                    // Any visibility other than View.VISIBLE counts as hidden.
                    if (controlsListener == null) {
                        return;
                    }
                    if (visibility == View.VISIBLE) {
                        controlsListener.onMediaControlsShow();
                    } else {
                        controlsListener.onMediaControlsHide();
                    }
                }
            });
        }
        setOnTouchListener(this);
    }

    public static boolean isKindleDevice() {
        // Because && binds tighter than ||, a model starting with "KF" matches whatever the
        // manufacturer is. Otherwise both the manufacturer and the exact model must match.
        return (Build.MANUFACTURER.equals("Amazon") && Build.MODEL.equals("Kindle Fire")
                || Build.MODEL.startsWith("KF"));
    }

    private void toggleControls() {
        if (controller != null) {
            // show(0) keeps the controls up until they are hidden, with no timeout. The listener
            // hears of hiding before the controller hides, and of showing after the controller
            // appears.
            if (controller.isShowing()) {
                if (controlsListener != null) {
                    controlsListener.onMediaControlsHide();
                }
                controller.hide();
            } else {
                controller.show(0);
                if (controlsListener != null) {
                    controlsListener.onMediaControlsShow();
                }
            }
        }
    }

    public void startPlayback(MediaPlaybackManager player, Uri mediaUri, long position) {
        this.player = player;
        this.mediaUri = mediaUri;
        // The branch must follow initView's choice, because only the matching view exists.
        if (usingFallback) {
            player.playOnVideoView(fallbackView, mediaUri, position);
        } else {
            player.playWithView(mediaUri, playerView, false, this, position);
        }
    }

    public boolean isPlaying() {
        return player != null && player.isActive();
    }

    public long getCurrentPosition() {
        return player == null ? 0 : player.getPosition();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The controller anchors to the parent, which is known only once the view is attached.
        if (!isInEditMode()) controller.setAnchorView((View) getParent());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The player is detached from the PlayerView first. Stopping happens only after
        // startPlayback has supplied both a manager and a URI.
        if (!usingFallback) {
            playerView.setPlayer(null);
        }
        if (player != null && mediaUri != null) {
            player.stop();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.d("su.calvarel.player.VideoView", "VideoView measured:" + getMeasuredWidth() + "," + getMeasuredHeight());
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning true consumes every touch. ACTION_UP calls performClick so that click
        // listeners and accessibility still see a click, while ACTION_DOWN toggles the controls.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            toggleControls();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            view.performClick();
        }
        return true;
    }


    /**
     * Use it with {@link VideoView#setMediaControlsVisibilityChangedListener(MediaControlsListener)}
     * to be notified when the media controls are shown or hidden
     */
    public interface MediaControlsListener {
        void onMediaControlsShow();
        void onMediaControlsHide();
    }

    /**
     * Passing null silences notifications, and each call site checks for null.
     */
    public void setMediaControlsVisibilityChangedListener(MediaControlsListener listener) {
        this.controlsListener = listener;
    }
}
