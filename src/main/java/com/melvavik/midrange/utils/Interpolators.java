/*
 * Each factory call builds a new interpolator through PathInterpolatorCompat, with the curve fixed
 * at (0,0) and (1,1) and the two given points as control points.
 */
package com.melvavik.midrange.utils;

import android.support.v4.view.animation.PathInterpolatorCompat;
import android.view.animation.Interpolator;

/**
 * Cubic bezier interpolators for CSS-like timing function names.
 */

public class Interpolators {
	public static Interpolator cubicBezier(float x1, float y1, float x2, float y2) {
		return PathInterpolatorCompat.create(x1, y1, x2, y2);
	}

	public static Interpolator fromName(String name) {
		if ("ease".equals(name)) {
			return Interpolators.ease();
		} else if ("ease-in".equals(name)) {
			return Interpolators.easeIn();
		} else if ("ease-out".equals(name)) {
			return Interpolators.easeOut();
		} else if ("ease-in-out".equals(name)) {
			return Interpolators.easeInOut();
		}

		// default
		return Interpolators.easeIn();
	}

	public static Interpolator ease() {
		// These control points match the CSS "ease" curve. The other three methods use the
		// standard CSS ease-in, ease-in-out and ease-out values.
		return cubicBezier(0.25F, 0.1F, 0.25F, 1.0F);
	}

	public static Interpolator easeIn() {
		return cubicBezier(0.42F, 0F, 1.0F, 1.0F);
	}

	public static Interpolator easeInOut() {
		return cubicBezier(0.42F, 0F, 0.58F, 1.0F);
	}

	public static Interpolator easeOut() {
		return cubicBezier(0F, 0F, 0.58F, 1.0F);
	}
}
