/*
 * Describes a stored note: the column names and projection for the notes content URI, and an
 * in-memory note whose creation date is kept as display text.
 */
package com.melvavik.demo.modules.bible.objects;

import android.net.Uri;

import com.melvavik.demo.modules.bible.db.BibleContentProvider;

import java.text.DateFormat;
import java.util.Date;

public class Note {
    public static final Uri CONTENT_URI = Uri.parse("content://" + BibleContentProvider.AUTHORITY + "/notes");
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.wagado.note";

    public static final String ID = "_id";
    public static final String TEXT = "text";
    public static final String DATE = "create_date";

    public static final String[] projection = {
            ID,
            TEXT,
            DATE
    };

    public String text;
    public String date;

    public Note(String text, Date date) {
        this.text = text;
        // Formatted once in the default locale's date style; the Date object itself is not kept.
        this.date = DateFormat.getDateInstance().format(date);
    }
}
