/*
 * Describes one paragraph highlight. It holds the static column names, projection and content URI
 * for stored markers, the palette of marker colors, and an in-memory entry that pairs a stored row
 * with the Path drawn for it. BookTextView creates the entries, keeps their paths in step with its
 * Layout and persists them through CONTENT_URI.
 */
package com.melvavik.demo.modules.bible.objects;

import android.graphics.Color;
import android.graphics.Path;
import android.net.Uri;

import com.melvavik.demo.modules.bible.db.BibleContentProvider;

public class MarkerSelection {
    public static final Uri CONTENT_URI = Uri.parse("content://" + BibleContentProvider.AUTHORITY + "/markers");
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.wagado.marker";

    public static final String ID = "_id";
    public static final String VERSION = "version";
    public static final String BOOK = "book";
    public static final String CHAPTER = "chapter";
    public static final String VERSE = "verse";
    public static final String COLOR = "color";

    /**
     * A mutable shared value that starts equal to MARKER_NONE.
     */
    public static int selectionColor = 0;

    /**
     * BookTextView.selectParagraph treats this value as a request to remove the highlight, not as
     * a paint color.
     */
    public static final int MARKER_NONE = 0;
    public static final int MARKER_ORANGE = Color.parseColor("#ffd200");
    public static final int MARKER_GREEN = Color.parseColor("#00ff12");
    public static final int MARKER_TURQUOISE = Color.parseColor("#00ffde");
    public static final int MARKER_BLUE = Color.parseColor("#00b4ff");
    public static final int MARKER_PINK = Color.parseColor("#ff00fc");
    public static final int MARKER_RED = Color.parseColor("#ff0000");
    public static final int MARKER_SELECTION = Color.parseColor("#c6c6e0");

    public static final String[] projection = {
            ID,
            VERSION,
            BOOK,
            CHAPTER,
            VERSE,
            COLOR
    };

    /**
     * Three placeholders, bound in order to version, book and chapter, that select every marker of
     * one chapter.
     */
    public static final String selection = VERSION+"=? AND "+BOOK+"=? AND "+CHAPTER+"=?";

    public int id;
    public int version;
    public int book;
    public int chapter;
    /**
     * Paragraph index within the chapter, as BookTextView uses it, not the displayed verse number.
     */
    public int verse;
    public int color;

    /**
     * Drawn in view coordinates; BookTextView recomputes it into this same object when the layout
     * changes.
     */
    public Path path;

    public MarkerSelection(int id, int version, int book, int chapter, int verse, int color, Path path) {
        this.id = id;
        this.version = version;
        this.book = book;
        this.chapter = chapter;
        this.verse = verse;
        this.color = color;
        this.path = path;
    }

}
