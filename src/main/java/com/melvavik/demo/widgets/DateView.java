/*
 * EditText that holds a date and shows it as day/month/year. Tapping it opens a DatePickerDialog
 * seeded from the internal Calendar, and the chosen day is written back to that Calendar before
 * the text is rebuilt from it. setDate and getDate read and write the same Calendar, which starts
 * at the current moment.
 */
package com.melvavik.demo.widgets;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import com.melvavik.demo.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateView extends EditText {

    private EditText dateEditor;
    private Calendar calendar;
    private static final SimpleDateFormat dateFormat =
            new SimpleDateFormat("dd/MM/yyyy");


    public DateView(Context context) {
        super(context, null, 0, R.style.date_view);
        init(context, null);
    }


    public DateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Typed text is never parsed back, so the Calendar changes only through the picker or setDate.
     */
    private void updateText() {
        dateEditor.setText(dateFormat.format(calendar.getTime()));
    }


    private void init(Context context, AttributeSet attrs) {
        setBackgroundResource(R.drawable.spinner_background);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setGravity(Gravity.CENTER_VERTICAL);
        calendar = Calendar.getInstance();
        // dateEditor is the view itself, so setError and updateText act on this field.
        dateEditor = this;
        dateEditor.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(getContext(), 
                        new DateSetListener(),
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)
                ).show();
            }
        });
    }

    private class DateSetListener implements DatePickerDialog.OnDateSetListener {
        /** {@inheritDoc} */
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Calendar and DatePicker both count months from 0, so the value passes straight
            // through, and month 2 is shown as 03. Only the date fields change, so getDate keeps
            // the time of day from creation or from the last setDate.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DATE, day);
            updateText();
        }
    }

    public Date getDate() {
        return calendar.getTime();
    }

    public void setDate(Date date) {
        calendar.setTime(date);
        updateText();
    }

    public void setError(String s) {
        dateEditor.setError(s);
    }

}
