/*
 * Turns flings on a view into four direction callbacks that subclasses override. Touch events go
 * to a GestureDetector, and its listener compares the fling's start and end points to pick the
 * dominant axis. It then calls one callback if both the distance and the speed on that axis pass
 * 100.
 */
package com.melvavik.demo.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class OnSwipeTouchListener implements View.OnTouchListener {

    private GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context ctx) {
        gestureDetector = new GestureDetector(ctx, new SwipeGestureListener());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns the detector's result, which is true for each down event because onDown accepts
        // it; this keeps the rest of the gesture arriving here.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Each callback does nothing by default, so a subclass overrides only the directions it needs.
     */
    public void onSwipeLeft() {

    }

    public void onSwipeRight() {

    }

    public void onSwipeUp() {

    }

    public void onSwipeDown() {

    }

    private final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Minimum travel in pixels along the dominant axis. VELOCITY_THRESHOLD is the minimum
         * speed on that axis, in pixels per second.
         */
        private static final int THRESHOLD = 100;
        private static final int VELOCITY_THRESHOLD = 100;

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
            	float differenceY = e2.getY() - e1.getY();
            	float differenceX = e2.getX() - e1.getX();

                // Example: dx -150, dy 40 and velocityX -800 count as horizontal, pass both limits
                // and call onSwipeLeft. Equal distances on both axes go to the vertical branch.
                if (Math.abs(differenceX) > Math.abs(differenceY)) {
                    if (Math.abs(differenceX) > THRESHOLD && Math.abs(velocityX) > VELOCITY_THRESHOLD) {
                        if (differenceX > 0)
                            onSwipeRight();
                        else
                            onSwipeLeft();
                    }
                } else {
                    if (Math.abs(differenceY) > THRESHOLD && Math.abs(velocityY) > VELOCITY_THRESHOLD) {
                        if (differenceY > 0)
                            onSwipeDown();
                        else
                            onSwipeUp();
                    }
                }
                // Returns false even after a callback fires, so the fling is not reported as
                // consumed.
                return false;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return false;
        }
    }

}
