/*
 * Holds one lazily created, process-wide registry of loaded Bible versions in a map keyed by int.
 * Every current-position getter looks up versions by BibleSessionStore.bibleVersion, then books by
 * bibleBook and chapters by bibleChapter. The session values must therefore name a loaded version
 * and in-range indexes before these getters are called.
 */
package com.melvavik.demo.modules.bible.objects;

import java.util.HashMap;

public class Library {

    private static Library instance;

    public HashMap<Integer, Bible> versions = new HashMap<Integer, Bible>();

    public static Library getInstance() {
        if (instance==null) {
            instance = new Library();
        }
        return instance;
    }

    /**
     * Returns the book's position in the list, not its id field. An unknown name gives 0, the same
     * result as the first book.
     */
    public int getBookIdByName(String name) {
        for (Book b : versions.get(BibleSessionStore.bibleVersion).books)
            if (b.name.equals(name))
                return versions.get(BibleSessionStore.bibleVersion).books.indexOf(b);

        return 0;
    }

    public int getCurrentVersionId() {
        return versions.get(BibleSessionStore.bibleVersion).version;
    }

    public int getCurrentBookId() {
        return versions.get(BibleSessionStore.bibleVersion).books.get(BibleSessionStore.bibleBook).id;
    }

    public int getCurrentChapterId() {
        // Only an out-of-range book or chapter index is turned into -1; a missing version still
        // throws.
        try {
            return versions.get(BibleSessionStore.bibleVersion).books.get(BibleSessionStore.bibleBook).chapters.get(BibleSessionStore.bibleChapter).id;
        } catch (IndexOutOfBoundsException e) {
            return -1;
        }
    }

    public int getChapterCount(int book) {
        return versions.get(BibleSessionStore.bibleVersion).books.get(book).chapters.size();
    }

    public int getCurrentChapterCount() {
        return versions.get(BibleSessionStore.bibleVersion).books.get(BibleSessionStore.bibleBook).chapters.size();
    }

    public String getCurrentVersionName() {
        return getVersionName(BibleSessionStore.bibleVersion);
    }

    public String getVersionName(int version) {
        return versions.get(version).getShortName();
    }

    public String getCurrentBookName() {
        return versions.get(BibleSessionStore.bibleVersion).books.get(BibleSessionStore.bibleBook).name;
    }

    /**
     * num is 1-based: verse 1 is list index 0.
     */
    public Verse getVerseByNumber(int num) {
        return versions.get(BibleSessionStore.bibleVersion).books.get(BibleSessionStore.bibleBook).chapters.get(BibleSessionStore.bibleChapter).verses.get(num-1);
    }
}
