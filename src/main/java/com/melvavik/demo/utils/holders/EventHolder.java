/*
 * Looks up the header, description and time text views of one list row once, then fills them
 * through setters.
 */
package com.melvavik.demo.utils.holders;

import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import java.util.Date;

/**
 * Holds the views of one event row. The date must be non-null before setDate reads it.
 */
@SuppressWarnings("ALL")
public class EventHolder {

    private View itemView;
    private TextView headerView;
    private TextView descriptionView;
    private TextView timeView;
    private Date date;

    /**
     * The date is only stored here, and the time text stays as the layout left it until setDate or
     * setTime is called.
     */
    public EventHolder(View view, int headerResourceId, int descriptionResourceId, int timeResourceId, Date date) {

        itemView = view;
        headerView = (TextView) itemView.findViewById(headerResourceId);
        descriptionView = (TextView) itemView.findViewById(descriptionResourceId);
        timeView = (TextView) itemView.findViewById(timeResourceId);
        this.date = date;
    }

    public void setDate(Date date) {
        this.date = date;
        // The format "h:mm\naa" puts the 12-hour time on one line and the AM/PM marker on the
        // next, so 14:05 shows as 2:05 and then PM.
        timeView.setText(DateFormat.format("h:mm\naa", this.date.getTime()));
    }

    public void setDescription(String description) {
        descriptionView.setText(description);
    }

    public void setHeader(String header) {
        headerView.setText(header);
    }

    /**
     * Writes raw text over anything setDate formatted and leaves the stored date unchanged.
     */
    public void setTime(String date) {
        timeView.setText(date);
    }
}
