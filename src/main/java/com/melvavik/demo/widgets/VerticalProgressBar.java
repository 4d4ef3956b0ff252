/*
 * Turns max and progress into a level on a two-layer drawable, whose upper layer is clipped to
 * show from the bottom up, and draws it as a narrow centred track. setProgress clamps into 0..max,
 * and only on a real change does it refresh the level and call the onProgressRefresh hook that
 * subclasses override.
 */
package com.melvavik.demo.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

/**
 * Progress bar that fills from the bottom up. Reads android:max and android:progress.
 */
public class VerticalProgressBar extends View {

	private static final int[] ATTRS = {android.R.attr.max, android.R.attr.progress};

	private int max = 100;
	private int progress;
	private final Drawable progressDrawable;

	public VerticalProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
		// Layout values are taken as given here; unlike setMax, a max of 0 is not raised to 1, and
		// refreshLevel guards against it.
		max = a.getInt(0, 100);
		progress = a.getInt(1, 0);
		a.recycle();
		progressDrawable = new LayerDrawable(new Drawable[]{new ColorDrawable(0xFF555555),
				new ClipDrawable(new ColorDrawable(0xFFDDDDDD), Gravity.BOTTOM, ClipDrawable.VERTICAL)});
		// The callback together with verifyDrawable lets the drawable invalidate this view.
		progressDrawable.setCallback(this);
		refreshLevel();
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = Math.max(1, max);
		// Re-clamps the current progress to the new max; progress 80 followed by setMax(50)
		// becomes 50 and fires onProgressRefresh.
		setProgress(progress);
		refreshLevel();
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		setProgress(progress, false);
	}

	void setProgress(int value, boolean fromUser) {
		value = Math.max(0, Math.min(max, value));
		if (value != progress) {
			progress = value;
			refreshLevel();
			onProgressRefresh(fromUser);
		}
	}

	void onProgressRefresh(boolean fromUser) {
	}

	public Drawable getProgressDrawable() {
		return progressDrawable;
	}

	private void refreshLevel() {
		// The level runs from 0 to 10000: progress 30 of max 100 gives 3000, so the upper layer
		// covers the bottom 30% of the track.
		progressDrawable.setLevel(max == 0 ? 0 : progress * 10000 / max);
		invalidate();
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		return who == progressDrawable || super.verifyDrawable(who);
	}

	/** Width of the track; subclasses centre it. */
	int trackWidth() {
		return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				(int) (6 * getResources().getDisplayMetrics().density));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) (24 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(size * 4, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int track = trackWidth();
		// Centres the track in the padded width: width 100, padding 10 on each side and track 12
		// give left = 10 + (80 - 12) / 2 = 44.
		int left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - track) / 2;
		progressDrawable.setBounds(left, getPaddingTop(), left + track, getHeight() - getPaddingBottom());
		progressDrawable.draw(canvas);
	}
}
