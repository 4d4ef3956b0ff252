/*
 * Flips a view from edge-on to flat around the X axis, hinged on its top edge, using a Camera to
 * build a 3D matrix. initialize fixes a 400 ms run after a 200 ms delay, keeps the final pose and
 * accelerates.
 */
package com.melvavik.demo.modules.live.customclock;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class BottomHalfAnimation extends Animation {

	private Camera camera;
	private float pivotY;

	public BottomHalfAnimation() {
		camera = new Camera();
	}

	//TODO：旋转方式，0.0f如果取反，动画会有变化，调试根据情况而定
	protected void applyRotation(float interpolatedTime, Transformation t) {
		final Matrix matrix = t.getMatrix();
		camera.save();
		// The angle goes from -90 to 0 degrees: it is -90 (edge-on) at 0, -45 at 0.5 and 0 (flat)
		// at 1.
		camera.rotateX(-90.0f + 90.0f * interpolatedTime);
		camera.getMatrix(matrix);
		// Translating by -pivotY before and +pivotY after moves the rotation axis to y = pivotY.
		// Here that is 0, the top edge.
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
		pivotY = 0.0f;
		// You could make this configurable or just set a constant, up to you
		setDuration(400);
		setStartOffset(200);
		// Filling after keeps the view flat once the animation ends instead of snapping back to
		// edge-on.
		setFillAfter(true);
		setInterpolator(new AccelerateInterpolator());
	}
}
