/*
 * Describes one Bible version. The static part names its content-provider URI and column keys, and
 * the instance part holds a version's metadata plus its ordered book list. getBookTitles keeps
 * list order, so a title's array position matches the book's list position. The testament filters
 * return compacted arrays whose positions no longer line up with books.
 */
package com.melvavik.demo.modules.bible.objects;

import android.net.Uri;

import com.melvavik.demo.modules.bible.db.BibleContentProvider;

import java.util.ArrayList;

public class Bible {
    public static final Uri CONTENT_URI = Uri.parse("content://" + BibleContentProvider.AUTHORITY + "/bibles");
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.wagado.bible";

    public static final String ID = "_id";
    public static final String VERSION = "version";
    public static final String NAME = "name";
    public static final String SHORT_NAME = "short_name";
    public static final String HASH = "hash";
    public static final String FILE = "file";
    public static final String URL = "url";
    public static final String IMAGE = "image_url";

    /**
     * Column order for queries: the same keys JsonParser writes, plus FILE.
     */
    public static String[] projection = {
            Bible.ID,
            Bible.VERSION,
            Bible.NAME,
            Bible.SHORT_NAME,
            Bible.HASH,
            Bible.FILE,
            Bible.URL,
            Bible.IMAGE
    };

    public ArrayList<Book> books = new ArrayList<Book>();
    public int id;
    public int version;
    public String name;
    public String short_name;
    public String hash;
    public String file;
    public String url;
    public String image;

    /**
     * Only id and name are set; the other metadata fields stay null or 0 until assigned directly.
     */
    public Bible(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public String[] getBookTitles() {
        String[] titles = new String[books.size()];
        int i=0;
        for (Book b : books) {
            titles[i] = b.name;
            i++;
        }
       return titles;
    }

    /**
     * Example: testaments [0, 0, 1] give a one-element array holding the third book's name. A book
     * with any testament value other than 0 or 1 appears in neither this list nor the Old one.
     */
    public String[] getNewBookTitles() {
        ArrayList<String> titles = new ArrayList<String>();
        for (Book b : books) {
            // 1 marks the New Testament
            if (b.testament == 1)
                titles.add(b.name);
        }

        String[] result = new String[titles.size()];
        return titles.toArray(result);
    }

    public String[] getOldBookTitles() {
        ArrayList<String> titles = new ArrayList<String>();
        for (Book b : books) {
            // 0 marks the Old Testament
            if (b.testament == 0)
                titles.add(b.name);
        }

        String[] result = new String[titles.size()];
        return titles.toArray(result);
    }

    public String getShortName() {
        return short_name;
    }

}
