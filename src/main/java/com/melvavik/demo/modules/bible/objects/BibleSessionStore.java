/*
 * Holds the current reading position as mutable statics shared by the whole process; Library and
 * BookTextView read them to pick the version, book and chapter. The version starts at 1 and the
 * indexes at 0, and each key string is paired with one of these values.
 */
package com.melvavik.demo.modules.bible.objects;

public class BibleSessionStore {
    public static int bibleVersion = 1;
    public static int bibleBook = 0;
    public static int bibleChapter = 0;
    public static int bibleVerse = 0;

    public static boolean changed = false;

    public static final String versionKey = "BibleVersionNewKey";
    public static final String bookKey = "BibleBookKey";
    public static final String chapterKey = "BibleChapterKey";
    public static final String verseKey = "BibleVerseKey";
    public static final String sessionKey = "BibleSessionKey";
}
