/*
 * Advances a list of CustomAnalogTimer objects once per second on the UI thread of an Activity.
 * startTimer stores the context, builds a new java.util.Timer if the previous one was cancelled,
 * and schedules a fixed-rate task that posts each tick to the UI thread. Each tick calls tick() on
 * the timers in list order. The schedule shuts itself down when the activity is finishing or the
 * list is empty, so the context passed in must be an Activity.
 */
package com.melvavik.demo.modules.live.customclock;

import android.app.Activity;
import android.content.Context;

import com.melvavik.demo.modules.live.CustomAnalogTimer;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AlarmClockTimer {
	private Timer refreshTimer;
	private Context context;
	private List<CustomAnalogTimer> timers;
	private int timerCount;

	public AlarmClockTimer() {
		timers = new ArrayList<CustomAnalogTimer>();
		createTimer();
	}

	public AlarmClockTimer(List<CustomAnalogTimer> timers) {
		this.timers = timers;
		createTimer();
	}

	private void createTimer() {
		refreshTimer = new Timer();
	}

	private void cancelTimer() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
		}
		// Nulling the field lets startTimer build a fresh Timer later, because a cancelled
		// java.util.Timer cannot be scheduled again.
		refreshTimer = null;
	}

	private void scheduleTicks() {
		// The first run has no delay, and later runs come every 1000 ms.
		refreshTimer.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {
				((Activity) context).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (((Activity) context).isFinishing()) {
							cancelTimer();
							return;
						}
						timerCount = timers.size();
						if (timerCount != 0) {
							for (int i = 0; i < timerCount; i++) {
								timers.get(i).tick();
								// The size is read again after each tick, so a timer removed
								// during its own tick shortens the loop instead of overrunning the
								// list.
								timerCount = timers.size();
							}
						} else {
							cancelTimer();
						}
					}
				});
			}
		}, 0, 1000);
	}

	/**
	 * 增加闹钟
	 * 
	 * @param timer
	 */
	public void addTimer(CustomAnalogTimer timer) {
		this.timers.add(timer);
	}

	/**
	 * 删除闹钟
	 * 
	 * @param timer
	 */
	public void deletetTimer(CustomAnalogTimer timer) {
		this.timers.remove(timer);
	}

	/**
	 * 启动定时器
	 */
	public void startTimer(Context context) {
		this.context = context;
		if (refreshTimer == null) {
			createTimer();
		}
		scheduleTicks();
	}
}
