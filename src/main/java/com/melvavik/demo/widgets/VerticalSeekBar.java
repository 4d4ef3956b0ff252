/*
 * Forwards the progress-change and touch-tracking hooks of its base class to one optional
 * listener. Each call passes the bar itself, and progress changes also pass the clamped value and
 * whether the user caused the change.
 */
package com.melvavik.demo.widgets;

import android.content.Context;
import android.util.AttributeSet;

public class VerticalSeekBar extends AbsVerticalSeekBar {

	public interface OnSeekBarChangeListener {
		void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);

		void onStartTrackingTouch(VerticalSeekBar seekBar);

		void onStopTrackingTouch(VerticalSeekBar seekBar);
	}

	/**
	 * Null means the hooks do nothing; setting a new listener replaces the old one.
	 */
	private OnSeekBarChangeListener listener;

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		this.listener = listener;
	}

	@Override
	void onProgressRefresh(boolean fromUser) {
		if (listener != null) {
			listener.onProgressChanged(this, getProgress(), fromUser);
		}
	}

	@Override
	void onStartTrackingTouch() {
		if (listener != null) {
			listener.onStartTrackingTouch(this);
		}
	}

	@Override
	void onStopTrackingTouch() {
		if (listener != null) {
			listener.onStopTrackingTouch(this);
		}
	}
}
