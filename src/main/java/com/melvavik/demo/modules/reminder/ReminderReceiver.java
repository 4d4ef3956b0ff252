package com.melvavik.demo.modules.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the daily reminder alarms of ReminderManeger and hands their extras (type, hour,
 * minute) to ReminderService.
 */
public class ReminderReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, ReminderService.class).putExtras(intent));
	}
}
