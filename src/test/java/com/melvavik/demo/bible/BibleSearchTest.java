/*
 * Checks Bible search: a query delivered as the platform's ACTION_SEARCH intent lists matching
 * verses, and choosing one returns the reader to that chapter. The second test first installs WEB
 * through BibleReadTest.downloadAndChooseWeb, then checks that the reader scrolls to the hit's
 * verse. Both tests read the reader through BibleReadTest's title and text helpers.
 */
package com.melvavik.demo.bible;

import android.app.Activity;
import android.app.ListActivity;
import android.app.SearchManager;
import android.content.Intent;
import android.text.Layout;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.melvavik.demo.R;
import com.melvavik.demo.host.AppHost;
import com.melvavik.demo.host.TestServer;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.modules.bible.SearchActivity;
import com.melvavik.demo.modules.bible.objects.BookTextView;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BibleSearchTest {
    @Rule
    public BibleFresh fresh = new BibleFresh();

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Test
    public void aWordFindsItsVersesAndAFoundVerseOpensItsChapter() {
        Activity reader = AppHost.openMenuItem(ItemType.BIBLE);
        // Tapping the search field opens SearchActivity instead of editing the text in place.
        Activity search = AppHost.tap(reader, R.id.searchText);
        assertTrue(AppHost.describe(search), search instanceof SearchActivity);
        // The launch intent is kept so it can be passed to returnTo together with both screens.
        Intent opened = search.getIntent();
        // the search box sends what was typed to the searchable activity
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(search,
                new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "beginning"));
        // Allows one simulated second for the search to finish.
        BibleFresh.run(1000);
        String found = AppHost.describe(search);
        assertTrue(found, found.matches("(?s).*Genesis 1:1\\s+In the beginning God created.*John 1:1\\s+In the beginning was the Word.*John 1:2\\s+The same was in the beginning with God.*"));
        ListView list = ((ListActivity) search).getListView();
        // In KJV there are three hits: one in Genesis 1 and two in John 1.
        assertEquals(3, list.getCount());

        // Position 2 is John 1:2. The reader must open the whole chapter, John 1.
        list.performItemClick(null, 2, list.getItemIdAtPosition(2));
        assertTrue(search.isFinishing());
        BibleFresh.returnTo(reader, search, opened);
        assertEquals("John 1 (KJV)", BibleReadTest.title(reader));
        assertTrue(BibleReadTest.text(reader).contains("In the beginning was the Word"));
        // The reader's search field still holds the query after the return.
        assertEquals("beginning", ((android.widget.TextView) reader.findViewById(R.id.searchText)).getText().toString());
    }

    @Test
    public void aHitDeepInAChapterOpensItScrolledToThatVerse() {
        Activity reader = BibleReadTest.downloadAndChooseWeb(AppHost.openMenuItem(ItemType.BIBLE));
        Activity search = AppHost.tap(reader, R.id.searchText);
        Intent opened = search.getIntent();
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(search,
                new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "perish"));
        BibleFresh.run(1000);
        ListView list = ((ListActivity) search).getListView();
        // In the installed WEB text exactly one verse contains perish, so position 0 is that hit.
        assertEquals(1, list.getCount());
        list.performItemClick(null, 0, list.getItemIdAtPosition(0));
        BibleFresh.returnTo(reader, search, opened);
        assertEquals("Psalms 1 (WEB)", BibleReadTest.title(reader));
        // the line that starts verse 6 is within the part of the chapter the reader shows
        BookTextView book = (BookTextView) reader.findViewById(R.id.txtBook);
        Layout layout = book.getLayout();
        // Maps the character offset where verse 6 starts to its line, then to that line's top in
        // pixels.
        int top = layout.getLineTop(layout.getLineForOffset(BibleReadTest.text(reader).indexOf("6 For Yahweh knows")));
        // The scroll must be non-zero, and the line top must fall inside the visible content
        // height. For example, with scrollY 400, height 800 and 40 px of padding in total, top
        // must lie between 400 and 759.
        assertTrue(book.getScrollY() + " " + top, book.getScrollY() > 0 && top >= book.getScrollY()
                && top < book.getScrollY() + book.getHeight() - book.getTotalPaddingTop() - book.getTotalPaddingBottom());
    }
}
