/*
 * Adds a draggable round thumb to the vertical progress bar, placing progress by height within the
 * padded area: 0 at the bottom, max at the top. Touches set progress from the finger's distance
 * above the bottom padding, and the thumb is redrawn there.
 */
package com.melvavik.demo.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Vertical progress bar with a thumb the user drags up (more) and down (less).
 */
public class AbsVerticalSeekBar extends VerticalProgressBar {

	private final ShapeDrawable thumb = new ShapeDrawable(new OvalShape());

	public AbsVerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		thumb.getPaint().setColor(0xFFFFFFFF);
		setFocusable(true);
	}

	/**
	 * Empty hooks called on touch down and after the final move; subclasses in this package can
	 * override them to react to a drag's start and end.
	 */
	void onStartTrackingTouch() {
	}

	void onStopTrackingTouch() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int size = getWidth() - getPaddingLeft() - getPaddingRight();
		// Thumb diameter is the content width, capped at 20 dp.
		size = Math.min(size, (int) (20 * getResources().getDisplayMetrics().density));
		int available = getHeight() - getPaddingTop() - getPaddingBottom();
		// Content height 200 with progress 25 of 100 gives cy = paddingTop + 150.
		int cy = getPaddingTop() + available - available * getProgress() / getMax();
		int cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
		thumb.setBounds(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
		thumb.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				setPressed(true);
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				onStartTrackingTouch();
				trackTouch(event);
				break;
			case MotionEvent.ACTION_MOVE:
				trackTouch(event);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				trackTouch(event);
				onStopTrackingTouch();
				setPressed(false);
				break;
		}
		return true;
	}

	private void trackTouch(MotionEvent event) {
		int available = getHeight() - getPaddingTop() - getPaddingBottom();
		if (available <= 0) {
			return;
		}
		float fromBottom = getHeight() - getPaddingBottom() - event.getY();
		// Inverse of the drawing formula: a touch 150 px above the bottom padding on 200 px of
		// content with max 100 gives progress 75.
		setProgress(Math.round(fromBottom * getMax() / available), true);
	}
}
