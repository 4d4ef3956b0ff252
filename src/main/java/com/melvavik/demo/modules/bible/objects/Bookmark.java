/*
 * Describes one bookmark. It holds the static column names and projection for the bookmarks
 * content URI, plus an in-memory item with a caption, a text and a link to a version, book,
 * chapter and verse. type holds ITEM or SECTION, and setLink fills in the position after
 * construction.
 */
package com.melvavik.demo.modules.bible.objects;

import android.net.Uri;

import com.melvavik.demo.modules.bible.db.BibleContentProvider;

public class Bookmark {
    public static final Uri CONTENT_URI = Uri.parse("content://" + BibleContentProvider.AUTHORITY + "/bookmarks");
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.wagado.bookmark";

    public static final String ID = "_id";
    public static final String VERSION = "version";
    public static final String BOOK = "book";
    public static final String CHAPTER = "chapter";
    public static final String VERSE = "verse";
    public static final String TEXT = "text";

    public static final String[] projection = {
            Bookmark.ID,
            Bookmark.VERSION,
            Bookmark.BOOK,
            Bookmark.CHAPTER,
            Bookmark.VERSE,
            Bookmark.TEXT
    };

    public static final int ITEM = 0;
    public static final int SECTION = 1;

    public int version;
    public int book;
    public int chapter;
    public int verse;

    public String caption;
    public String text;
    public int type;

    /**
     * The name argument is stored as text; the link fields stay 0 until setLink is called.
     */
    public Bookmark(String caption, String name, int type) {
        this.caption = caption;
        this.text = name;
        this.type = type;
    }

    /**
     * Two bookmarks match when all four link fields match; caption, text and type are not
     * compared.
     */
    public boolean equals(Bookmark o) {
        if (version == o.version && book == o.book && chapter == o.chapter && verse == o.verse)
            return true;

        else return false;
    }

    public void setLink(int version, int book, int chapter, int verse) {
        this.version = version;
        this.book = book;
        this.chapter = chapter;
        this.verse = verse;
    }
}
