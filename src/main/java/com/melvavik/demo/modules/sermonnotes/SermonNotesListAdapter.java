/*
 * Shows a paged list of sermon notes from a cursor, one row per note with title, author and a
 * reformatted date. It loads the next page when the last row is bound. It is also the list's item
 * click listener: a logged-in user opens SermonNoteCardActivity for the row's id, and anyone else
 * gets an AuthRequiredDialog whose request code is that id. The activity keeps paging state in
 * step through setPage.
 */
package com.melvavik.demo.modules.sermonnotes;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.utils.AuthUtils;
import com.melvavik.demo.utils.SafeParser;
import com.melvavik.demo.utils.dialogs.AuthRequiredDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SermonNotesListAdapter extends CursorAdapter implements AdapterView.OnItemClickListener {

    private final SermonNotesActivity activity;
    private final LayoutInflater inflater;
    /**
     * Both formats use Locale.ENGLISH, so parsing and month names don't change with the device
     * locale. The source pattern y-M-d accepts unpadded numbers, and the display pattern shows a
     * month of 3 as "Mar".
     */
    private final SimpleDateFormat sourceDateFormat;
    private final SimpleDateFormat displayDateFormat;
    private int page = 1;
    private boolean loading = false;

    public SermonNotesListAdapter(SermonNotesActivity activity, Cursor c, int page) {
        super(activity, c, true);
        this.activity = activity;
        this.page = page;
        this.inflater = (LayoutInflater) this.activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        sourceDateFormat = new SimpleDateFormat("y-M-d", Locale.ENGLISH);
        displayDateFormat = new SimpleDateFormat("MMM d, y", Locale.ENGLISH);

    }

    /**
     * Returns "" when the date can't be parsed, which leaves the date view blank.
     */
    private String formatDate(String date) {

        String dateString = "";

        try {
            dateString = displayDateFormat.format(sourceDateFormat.parse(date));
        } catch (ParseException e) {
            // ignore, return empty string
        }

        return dateString;
    }

    /**
     * Falls back to the current time on a bad date, which makes the row's age zero.
     */
    private Date parseDate(String date) {
        Date parsedDate;
        try {
            parsedDate = sourceDateFormat.parse(date);
        } catch (ParseException e) {
            parsedDate = new Date();
        }
        return parsedDate;
    }

    @Override
    public void bindView(View v, Context context, Cursor c) {

        // Binding the last cursor row requests page+1. page is incremented before the call, and
        // only setPage changes loading.
        if (c.isLast() && !loading) {
            activity.new GetSermons().execute(++page);

        }

        final String noteText = c.getString(c.getColumnIndex("title"));

        ((TextView) v.findViewById(R.id.noteText)).setText(noteText);

        final String noteAuthor = c.getString(c.getColumnIndex("author"));
        ((TextView) v.findViewById(R.id.noteAuthor)).setText(noteAuthor);

        final String dateText = c.getString(c.getColumnIndex("date"));
        ((TextView) v.findViewById(R.id.noteDate)).setText(formatDate(dateText));

        final Calendar cal = Calendar.getInstance();
        // The age threshold is three days: 3*24*60*60*1000 = 259,200,000 ms.
        if ((cal.getTimeInMillis() - parseDate(dateText).getTime()) >
                3 * 24 * 60 * 60 * 1000L) {
            View noteBody = v.findViewById(R.id.note_body);
            noteBody.setBackgroundColor(Color.WHITE);
        } else {
            View noteBody = v.findViewById(R.id.note_body);
            noteBody.setBackgroundColor(Color.WHITE);
        }


    }

    @Override
    public View newView(Context arg0, Cursor arg1, ViewGroup arg2) {

        return inflater.inflate(R.layout.sermon_note_list_row, null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {


        // Both branches read the note id from column 0 of the row's cursor. Without login it is
        // parsed to an int for the dialog's request code, with -1 when it isn't a number.
        if (!AuthUtils.isLoggedIn()) {
            new AuthRequiredDialog(activity)
                    .setRequestCode(SafeParser.parseInt(((Cursor) getItem(position)).getString(0), -1))
                    .show();
        } else {
            Intent intent = new Intent(activity, SermonNoteCardActivity.class
            );
            intent.putExtra("id", ((Cursor) getItem(position)).getString(0));
            activity.startActivity(intent);
        }

    }

    /**
     * Lets the activity set the current page and whether a page load is running.
     */
    public void setPage(int page, boolean loading) {
        this.page = page;
        this.loading = loading;
    }

}
