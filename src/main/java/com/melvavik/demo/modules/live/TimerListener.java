package com.melvavik.demo.modules.live;

/**
 * Told when a CustomAnalogTimer's countdown reaches zero.
 */
public interface TimerListener {
	void onTimerFinished(CustomAnalogTimer timer);
}
