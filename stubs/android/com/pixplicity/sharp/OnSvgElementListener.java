/*
 * Declares SVG drawing callbacks: one at the start and one at the end of the whole picture with
 * its bounds, plus a per-element hook that returns the element to draw and a notice after each one
 * is drawn.
 */
package com.pixplicity.sharp;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/** Stand-in for Sharp's OnSvgElementListener (com.pixplicity.sharp:library): callbacks around each drawn element. */
public interface OnSvgElementListener {

    void onSvgStart(Canvas canvas, RectF bounds);

    void onSvgEnd(Canvas canvas, RectF bounds);

    <T> T onSvgElement(String id, T element, RectF elementBounds, Canvas canvas, RectF canvasBounds, Paint paint);

    <T> void onSvgElementDrawn(String id, T element, Canvas canvas, Paint paint);
}
