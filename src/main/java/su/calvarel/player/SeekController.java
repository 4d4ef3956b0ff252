/*
 * Extends the platform MediaController so that fast-forward or D-pad right jumps 15 s ahead, and
 * rewind or D-pad left jumps 5 s back. It uses the player that setMediaPlayer supplies.
 */
package su.calvarel.player;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.MediaController;

public class SeekController extends MediaController {

    private MediaController.MediaPlayerControl player;

    public SeekController(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // setMediaPlayer must run before any key arrives, because player is used without a null
        // check. Matching keys are consumed on both down and up, but only ACTION_DOWN seeks.
        boolean handled = true;
        int keyCode = event.getKeyCode();
        if (player.canSeekForward() && (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                player.seekTo(player.getCurrentPosition() + 15000);
                show();
            }
        } else if (player.canSeekBackward() && (keyCode == KeyEvent.KEYCODE_MEDIA_REWIND || keyCode == KeyEvent.KEYCODE_DPAD_LEFT)) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                player.seekTo(player.getCurrentPosition() - 5000);
                show();
            }
        } else {
            handled = super.dispatchKeyEvent(event);
        }

        return handled;
    }

    @Override
    public void setMediaPlayer(MediaController.MediaPlayerControl mediaPlayer) {
        super.setMediaPlayer(mediaPlayer);
        this.player = mediaPlayer;
    }
}
