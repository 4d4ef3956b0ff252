/*
 * Lists the saved bookmarks and lets the reader jump to one. onCreate queries the bookmark content
 * provider and adds one item per row to BookmarksListAdapter's static list, labelled with the book
 * name and a one-based chapter and verse. Tapping an item copies its version, book, chapter and
 * verse into BibleSessionStore and sets changed, so the reader reloads the chapter when it
 * resumes. The tap then plays the rotate-out animation; back plays the same animation without
 * changing the passage.
 */
package com.melvavik.demo.modules.bible;

import android.app.ListActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.melvavik.demo.R;
import com.melvavik.demo.modules.bible.adapters.BookmarksListAdapter;
import com.melvavik.demo.modules.bible.listeners.BookAnimationListener;
import com.melvavik.demo.modules.bible.objects.BibleSessionStore;
import com.melvavik.demo.modules.bible.objects.Bookmark;
import com.melvavik.demo.modules.bible.objects.Library;
import com.melvavik.demo.player.CompactPlayer;
import com.melvavik.demo.widgets.NavigationBar;

/**
 * <p>
 * Activity representing bookmarks.
 */
public class BookmarksActivity extends ListActivity implements AdapterView.OnItemClickListener {

    private CompactPlayer player;

    private BookAnimationListener animationListener;
    /**
     * A list position to select on the next onCreate; -1 means none, and it is reset to -1 once
     * used.
     */
    public static int scrollTo = -1;


    private NavigationBar navigationBar;

    /**
     * Loads all bookmarks and adds them into adapter
     */
    private void loadBookmarks() {
        // Columns are read by index from Bookmark.projection: 1 version, 2 book, 3 chapter, 4
        // verse, 5 text; this order must match that projection.
        Cursor cursor = getContentResolver().query(Bookmark.CONTENT_URI, Bookmark.projection, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                int version = cursor.getInt(1);
                int book = cursor.getInt(2);
                int chapter = cursor.getInt(3);
                int verse = cursor.getInt(4);
                String text = cursor.getString(5);
                // Stored chapter and verse are zero-based, so chapter 2 verse 9 is labelled as
                // 3:10 after the book name.
                Bookmark bm = new Bookmark(Library.getInstance().versions.get(version).books.get(book).name + " "
                        + (chapter + 1) + ":" + (verse + 1), text, Bookmark.ITEM);
                bm.setLink(version, book, chapter, verse);
                BookmarksListAdapter.addBookmark(bm, BookmarksActivity.this, false);
            } while (cursor.moveToNext());

        }
        // The cursor is closed after the loop; an empty result skips the loop and is still closed.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Creates the activity
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bible_bookmarks);

        player = new CompactPlayer(this, R.id.main_container);

        navigationBar = (NavigationBar) findViewById(R.id.bible_bookmarks_navigation_bar);
        navigationBar.setPrevButtonEnabled(true);
        navigationBar.getPrevButton().showLinePosition(1);
        navigationBar.setBackButtonOnClickListener(backButtonListener);
        navigationBar.setTitle(getResources().getString(R.string.bookmarks));

        // Uses the shared animation listener instance for the rotate-in and rotate-out animations
        // on main_container.
        this.animationListener = BookAnimationListener.getInstance();

        ListView list = getListView();
        BookmarksListAdapter adapter = new BookmarksListAdapter(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        // The adapter also handles long clicks on items.
        list.setOnItemLongClickListener(adapter);
        loadBookmarks();

        // Applied after loadBookmarks so the selected position exists in the list.
        if (scrollTo != -1) {
            list.setSelection(scrollTo);
            scrollTo = -1;
        }
    }

    /**
     * Handles click on an item of bookmark
     *
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View,
     *      int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter's static records list, which must be in the same order as
        // the rows shown.
        Bookmark result = BookmarksListAdapter.records.get(position);
        BibleSessionStore.bibleVersion = result.version;
        BibleSessionStore.bibleBook = result.book;
        BibleSessionStore.bibleChapter = result.chapter;
        BibleSessionStore.bibleVerse = result.verse;
        // changed makes the reader's updateContent reload the chapter when that screen resumes.
        BibleSessionStore.changed = true;
        animationListener.rotateOutAnimation(this, R.id.main_container);
    }

    /**
     * Handler for the back button
     *
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back is consumed and replaced by the rotate-out animation; other keys get the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            animationListener.rotateOutAnimation(this, R.id.main_container);
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Overridden onPause method for cleanup
     *
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The compact player is paused and resumed together with the activity.
        player.onPause();

    }

    /**
     * Overridden onPostCreate method. Used for animations
     *
     * @see android.app.Activity#onPostCreate(android.os.Bundle)
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The rotate-in animation runs in onPostCreate, once the content view is in place.
        animationListener.rotateInAnimation(this, R.id.main_container);
    }


    // Listeners for navigation bar
    View.OnClickListener backButtonListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Reuses the back-key path with a null event, which onKeyDown does not read for
            // KEYCODE_BACK.
            onKeyDown(KeyEvent.KEYCODE_BACK, null);
        }
    };

    /**
     * Overridden onResume() method
     *
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        player.onResume();

    }

    // flurry
    @Override
    protected void onStart() {
        super.onStart();
        // The analytics session runs from onStart to onStop.
        FlurryAgent.onStartSession(this, getString(R.string.flurry_apikey));
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

}
