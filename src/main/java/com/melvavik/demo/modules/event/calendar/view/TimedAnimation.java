package com.melvavik.demo.modules.event.calendar.view;

/** Simple animation class. */
public class TimedAnimation
{
	/**
	 * Uses the same clock units as startTime. It is a float so the fraction is not truncated by
	 * integer division.
	 */
	float duration;
	long startTime;

	TimedAnimation (long startTime, float duration) {
		this.startTime = startTime;
		this.duration = duration;
	}
	
	/** Fraction of duration that has elapsed at currentTime. */
	public float getFraction (long currentTime) {
		// Capped at 1 and negative before startTime. For example, start 1000, duration 200 and
		// time 1100 give 0.5.
		return Math.min (1f, (currentTime - startTime) / duration);
	}
	
	/** Return true if currentTime is after this animation ends. */
	public boolean isFinished (long currentTime) {
		return currentTime >= startTime + duration;
	}
}
