/*
 * Wraps an AlertDialog with a title, an on/off switch button and a TimePicker, seeded with a
 * stored active flag and an {hour, minute} pair. The switch only flips a local flag and its
 * background. Nothing is reported until Save, which calls onSet with the picked time if the switch
 * is on, or onCancel if it is off. The dialog is built in the constructor, so show can be called
 * right after.
 */
package com.melvavik.demo.modules.reminder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import com.melvavik.demo.R;

public class ReminderTimePicker {
	private AlertDialog dialog;
	private TimePicker timePicker;
	private Button toggleButton;
	private final String title;
	private OnSetReminderListener listener;

	private boolean active;
	/**
	 * {hour, minute} in 24-hour form, read only while the dialog is built; it needs at least two
	 * elements.
	 */
	private int[] time;

	public interface OnSetReminderListener {
		public void onSet(int hour, int min);
		public void onCancel();
	}

	public ReminderTimePicker(final Context context, final String title, final boolean active, final int[] time, final OnSetReminderListener listener) {
		this.title = title;
		this.listener = listener;
		this.active = active;
		this.time = time;
		onCreateDialog(context);
	}

	private void saveReminder() {
		// Only the flag's value at save time counts, so toggling several times before Save reports
		// just the final state.
		if (active) {
			listener.onSet(timePicker.getCurrentHour(), timePicker.getCurrentMinute());
		} else {
			listener.onCancel();
		}
	}

	private void updateSwitch(boolean active) {
		toggleButton.setBackgroundResource(active ? R.drawable.switch_on : R.drawable.switch_off);
	}

	private void toggleActive() {
		active = !active;
		updateSwitch(active);
	}

	public void onCreateDialog(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.reminder_dialog, null);
		TextView titleView = (TextView) view.findViewById(R.id.title);
		timePicker = (TimePicker) view.findViewById(R.id.time_picker);
		toggleButton = (Button) view.findViewById(R.id.bt_switch);

		titleView.setText(title);
		updateSwitch(active);
		// setCurrentHour takes 0–23, which matches the Calendar.HOUR_OF_DAY value ReminderManeger
		// supplies.
		timePicker.setCurrentHour(time[0]);
		timePicker.setCurrentMinute(time[1]);

		toggleButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleActive();
			}
		});

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(view);
		builder.setPositiveButton(context.getString(R.string.reminder_dialog_bt_save), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				saveReminder();
			}
		});
		// With no listener the button just dismisses the dialog; neither callback runs, so the
		// stored reminder is unchanged.
		builder.setNegativeButton(context.getString(R.string.reminder_dialog_bt_cancel), null);

		dialog = builder.create();
	}

	public void show() {
		dialog.show();
	}
}
