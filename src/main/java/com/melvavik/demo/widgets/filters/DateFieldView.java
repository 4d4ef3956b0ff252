/*
 * Keeps the chosen date and its locale-formatted text in step. A tap seeds a DatePickerDialog with
 * the stored date, or with today when there is none. On confirmation it stores the new date and
 * then notifies the filter listener, while setDate called on its own never notifies.
 */
package com.melvavik.demo.widgets.filters;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Filter field showing a date; a tap opens a date picker and reports the chosen date.
 */
public class DateFieldView extends BaseFilterView {

	private final TextView text;
	private Date date;

	public DateFieldView(final Activity parent, OnFieldChangeListener listener) {
		super(parent, listener);
		text = new TextView(parent);
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		text.setPadding(pad, pad, pad, pad);
		addView(text);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final Calendar calendar = Calendar.getInstance();
				if (date != null) {
					calendar.setTime(date);
				}
				new DatePickerDialog(parent, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int day) {
						// Only year, month and day change; the time of day stays that of the
						// previous date or of the moment of the tap. Months are zero-based both
						// here and in the picker.
						calendar.set(year, month, day);
						setDate(calendar.getTime());
						notifyFieldChanged();
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
	}

	public void setDate(Date date) {
		this.date = date;
		text.setText(date == null ? "" : DateFormat.getDateInstance().format(date));
	}
}
