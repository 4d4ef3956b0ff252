/*
 * Turns a view about the vertical axis through a fixed point, optionally moving it in depth, by
 * building each frame's matrix with a Camera. The four-argument constructor, the one
 * BookAnimationListener uses, sets 500 ms, fill-after, decelerating timing and zero depth.
 */
package com.melvavik.demo.modules.bible.listeners;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

/**
 * Rotate3dAnimation
 * <p>
 * Implements the animation for rotating the Activity
 */

public class Rotate3dAnimation extends Animation {
    private final float fromDegrees;
    private final float toDegrees;

    private final float centerX;
    private final float centerY;
    private final float depth;
    private final boolean reverse;

    private Camera camera;

    public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY) {
        this(fromDegrees, toDegrees, centerX, centerY, 0.0f, false);

        setDuration(500L);
        // Fill-after keeps the final angle, so a view turned to 90 stays edge-on until another
        // animation turns it back.
        setFillAfter(true);
        setInterpolator(new DecelerateInterpolator());
    }

    public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float depth, boolean reverse) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;

        this.centerX = centerX;
        this.centerY = centerY;
        this.depth = depth;
        this.reverse = reverse;
    }

    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final float fromDegrees = this.fromDegrees;
        // The angle is linear in interpolated time: going from 0 to 90, time 0.5 gives 45 degrees.
        // The decelerate interpolator makes early times advance faster.
        float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;

        final float centerX = this.centerX;
        final float centerY = this.centerY;
        final Camera camera = this.camera;

        final Matrix matrix = t.getMatrix();

        camera.save();

        // With reverse set, the view moves from z 0 to depth; otherwise it moves from depth back
        // to 0. At depth 0 nothing moves.
        if (reverse)
            camera.translate(0, 0, depth * interpolatedTime);
        else
            camera.translate(0, 0, depth * (1.0f - interpolatedTime));

        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();

        // Shifting the pivot to the origin before the camera matrix and back after it makes the
        // turn happen around (centerX, centerY) instead of the view's top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // applyTransformation uses this camera, which exists only after the framework has called
        // initialize.
        camera = new Camera();
    }
}
