/*
 * Turns touch gestures on a view into calls on an ISwipeable. A stationary press held for 400 ms
 * becomes onLongPress, and a release becomes showNext or showPrevious by horizontal fling speed
 * or, failing that, by drag distance. moved and gestureId are shared between onTouch and the
 * delayed long-press task. Every event is then also passed to the two wrapped views, either of
 * which may be null.
 */
package com.melvavik.demo.utils;

import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.RelativeLayout;

import com.melvavik.demo.utils.interfaces.ISwipeable;

public class SwipeListener implements View.OnTouchListener {

    private ISwipeable listener;
    private View firstView;
    private View secondView;
    private float downX;
    private float downY;
    private VelocityTracker velocityTracker;
    /**
     * Set on release, on cancel or on a move beyond 5 px; read by the delayed long-press task.
     */
    private boolean moved;
    /**
     * Incremented on each down so a pending long-press task can tell whether a newer gesture has
     * started.
     */
    private int gestureId;

    public SwipeListener(View firstView, View secondView, ISwipeable listener) {
        this.firstView = firstView;
        this.secondView = secondView;
        this.listener = listener;
    }

    /**
     * Same as the View constructor; the overload only narrows the parameter types.
     */
    public SwipeListener(RelativeLayout layout1, RelativeLayout layout2, ISwipeable listener) {
        this.firstView = layout1;
        this.secondView = layout2;
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // One tracker spans a gesture; it is created lazily on the first event and released on
        // ACTION_UP or ACTION_CANCEL.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        final int action = event.getAction();
        float curX = event.getX();
        float curY = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                Log.i("SwipeListener", "event : down");
                moved = false;
                final int gesture = ++gestureId;
                // The long press fires 400 ms after the down only if no ACTION_MOVE beyond 5 px,
                // ACTION_UP or ACTION_CANCEL has set moved first and no newer down has started.
                // The Handler posts to the looper of the thread delivering touches.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (!moved && gesture == gestureId) {
                            listener.onLongPress();
                        }
                    }
                }, 400);
                downX = curX;
                downY = curY;
                break;
            case MotionEvent.ACTION_UP:
                moved = true;
                Log.i("SwipeListener", "event : up");
                final VelocityTracker tracker = velocityTracker;
                // Units of 1000 give velocities in pixels per second.
                tracker.computeCurrentVelocity(1000);
                final int velocityX = (int) tracker.getXVelocity();
                final int velocityY = (int) tracker.getYVelocity();
                // Positive X velocity means a rightward fling, which goes to showPrevious; a
                // leftward fling faster than -1000 goes to showNext.
                if (velocityX > 1000) {
                    listener.showPrevious();
                } else if (velocityX < -1000) {
                    listener.showNext();
                } else if (Math.abs(downY - curY) < 50) {
                    if (downX - curX > 40) {
                        Log.i("move", "<<<<<<< next");
                        listener.showNext();
                    } else if (-downX + curX > 40) {
                        Log.i("move", ">>>>>>> prew");
                        listener.showPrevious();
                    }
                }
                if (velocityTracker != null) {

                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Distance is measured from the down position, so jitter of 5 px or less keeps a
                // long press possible.
                if (Math.abs(downX - curX) > 5 || Math.abs(downY - curY) > 5) {
                    moved = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                Log.i("SwipeListener", "event : cancel");
                moved = true;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }

        // The wrapped views also receive every event, after this listener has handled it.
        if (firstView != null) {
            firstView.onTouchEvent(event);
        }
        if (secondView != null) {
            secondView.onTouchEvent(event);
        }
        // Returning true consumes the event so this listener keeps receiving the rest of the
        // gesture.
        return true;
    }
}
