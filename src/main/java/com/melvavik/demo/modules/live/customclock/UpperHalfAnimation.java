/*
 * Folds a view away around the X axis, hinged on its bottom edge, with a Camera-built 3D matrix.
 * initialize sets the pivot to the view height and a 400 ms accelerating run that starts at once.
 * The view is not held in its end pose.
 */
package com.melvavik.demo.modules.live.customclock;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class UpperHalfAnimation extends Animation {

	private Camera camera;
	private float pivotY;

	public UpperHalfAnimation() {
		camera = new Camera();
	}

	protected void applyRotation(float interpolatedTime, Transformation t) {
		final Matrix matrix = t.getMatrix();
		camera.save();
		// The angle goes from 0 to -180 degrees: it is 0 at 0, -90 (edge-on) at 0.5 and -180
		// (flipped over) at 1.
		camera.rotateX(-180.0f * interpolatedTime);
		camera.getMatrix(matrix);
		matrix.preTranslate(0.0f, -pivotY);
		matrix.postTranslate(0.0f, pivotY);
		camera.restore();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		applyRotation(interpolatedTime, t);
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// The pivot is the view height, so the matrix translations put the rotation axis on the
		// bottom edge.
		pivotY = height;
		// You could make this configurable or just set a constant, up to you
		setDuration(400);
		setStartOffset(0);
		// Without fill-after, the view returns to its untransformed state when the animation ends.
		setFillAfter(false);
		setInterpolator(new AccelerateInterpolator());
	}
}
