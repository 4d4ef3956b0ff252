/*
 * Drives the Bible reader against the local test server: paging through chapters, jumping by book
 * and chapter, text size and night mode that survive a restart, downloading a second version from
 * the version list, and tapping a footnote link. The server is started once for the class, and a
 * BibleFresh rule wraps every test. The helpers title, text and downloadAndChooseWeb are
 * package-visible, so BibleSearchTest uses them to read the reader and to get WEB installed before
 * searching it.
 */
package com.melvavik.demo.bible;

import android.app.Activity;
import android.app.ListActivity;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.widget.ListView;
import android.preference.PreferenceManager;
import android.widget.SeekBar;

import com.melvavik.demo.R;
import com.melvavik.demo.host.AppHost;
import com.melvavik.demo.host.TestServer;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.modules.bible.BookReaderActivity;
import com.melvavik.demo.modules.bible.SelectBookActivity;
import com.melvavik.demo.modules.bible.objects.BookTextView;
import com.melvavik.demo.widgets.NavigationBar;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.melvavik.demo.bible.BibleFresh.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BibleReadTest {
    /**
     * JUnit applies this rule around every test method. Its static helpers click, run, johnThree
     * and returnTo are how the tests act on the reader.
     */
    @Rule
    public BibleFresh fresh = new BibleFresh();

    /**
     * Runs once before any test in the class, so every test reads from the same server.
     */
    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /**
     * The navigation bar's title has the form book, chapter, version in brackets, for example
     * Genesis 1 (KJV).
     */
    static String title(Activity reader) {
        return ((NavigationBar) reader.findViewById(R.id.bible_navigation_bar)).getTitle();
    }

    /**
     * Returns the whole chapter as displayed, so an assertion can search it for a verse.
     */
    static String text(Activity reader) {
        return ((BookTextView) reader.findViewById(R.id.txtBook)).getText().toString();
    }

    @Test
    public void readerOpensTheBundledBibleAndPagesThroughChaptersAndBooks() {
        Activity reader = AppHost.openMenuItem(ItemType.BIBLE);
        assertEquals("Genesis 1 (KJV)", title(reader));
        assertTrue(text(reader), text(reader).contains("1 In the beginning God created the heaven and the earth."));
        // There is nothing before the first chapter of the first book, so the left button starts
        // disabled.
        assertFalse(reader.findViewById(R.id.btnLeft).isEnabled());

        click(reader, R.id.btnRight);
        assertEquals("Genesis 2 (KJV)", title(reader));
        assertTrue(text(reader), text(reader).contains("Thus the heavens and the earth were finished"));
        click(reader, R.id.btnRight);
        assertEquals("Genesis 3 (KJV)", title(reader));
        // Two steps right from Genesis 1 reach Genesis 3, where the right button is disabled, so
        // paging stops there in this setup.
        assertFalse(reader.findViewById(R.id.btnRight).isEnabled());
        click(reader, R.id.btnLeft);
        assertEquals("Genesis 2 (KJV)", title(reader));

        // the magnifier's wheels: book John, chapter 3
        BibleFresh.johnThree(reader, R.id.btnMagnifir, 500);
        // The jump replaces both book and chapter, and the version stays KJV.
        assertEquals("John 3 (KJV)", title(reader));
        assertTrue(text(reader), text(reader).contains("There was a man of the Pharisees, named Nicodemus"));
    }

    @Test
    public void textSizeAndNightModeChangeTheDisplayAndAreKept() {
        Activity reader = AppHost.openMenuItem(ItemType.BIBLE);
        BookTextView book = (BookTextView) reader.findViewById(R.id.txtBook);
        float density = reader.getResources().getDisplayMetrics().scaledDensity;
        // getTextSize returns pixels, so a starting size of 18 sp is checked as 18 times
        // scaledDensity, for example 36 px at a density of 2.
        assertEquals(18 * density, book.getTextSize(), 0.01);
        click(reader, R.id.btnFont);
        ((SeekBar) reader.findViewById(R.id.fontSize)).setProgress(10);
        // Progress 10 on the font panel's seek bar gives 24 sp, which is again converted to
        // pixels.
        assertEquals(24 * density, book.getTextSize(), 0.01);

        click(reader, R.id.btnDaynight);
        int night = reader.getResources().getColor(R.color.text_night);
        assertEquals(night, book.getCurrentTextColor());
        // The toggle is stored under DAYNIGHT. The default passed here is true, so a missing key
        // would also fail this assertion.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(reader).getBoolean(BookReaderActivity.DAYNIGHT, true));

        // A second reader, started without an intent, must take both size and colour from storage,
        // not from the first reader's views.
        Activity again = AppHost.start(BookReaderActivity.class, null);
        BookTextView shown = (BookTextView) again.findViewById(R.id.txtBook);
        assertEquals(24 * density, shown.getTextSize(), 0.01);
        assertEquals(night, shown.getCurrentTextColor());
    }

    /** Opens the version list from the reader, downloads WEB from the server and reads it. */
    static Activity downloadAndChooseWeb(Activity reader) {
        // The books button opens the version list, and run(500) gives it time to load the versions
        // the server offers.
        Activity versions = AppHost.tap(reader, R.id.btnBooks);
        BibleFresh.run(500);
        assertTrue(AppHost.describe(versions), versions instanceof SelectBookActivity);
        String shown = AppHost.describe(versions);
        // The (?s) flag lets .* cross line breaks, so the pattern checks order: KJV under
        // Installed Versions, and WEB under Available for download.
        assertTrue(shown, shown.matches("(?s).*Installed Versions.*KJV\\s+King James Version.*Available for download.*WEB\\s+World English Bible.*"));
        ListView list = ((ListActivity) versions).getListView();
        // In the order the assertion above shows, position 3 is the WEB row. Clicking it starts
        // the download.
        list.performItemClick(null, 3, list.getItemIdAtPosition(3));
        // Polls for up to 20 seconds of wall time, advancing the looper 200 ms each round, until
        // row 2 has a non-zero id, meaning WEB has moved under Installed Versions. If that never
        // happens, the loop just ends and the next assertion fails.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && list.getItemIdAtPosition(2) == 0; ) {
            BibleFresh.run(200);
        }
        // One more run lets the list redraw before it is described.
        BibleFresh.run(200);
        shown = AppHost.describe(versions);
        // The trailing \s* allows only whitespace after the last header, so no version may be left
        // to download.
        assertTrue(shown, shown.matches("(?s).*Installed Versions.*KJV.*WEB.*Available for download\\s*"));
        // Row 2 is now the installed WEB. Choosing it must finish the list screen.
        list.performItemClick(null, 2, list.getItemIdAtPosition(2));
        assertTrue(versions.isFinishing());
        // Hands the list's result back to the reader that opened it, and the reader then shows the
        // chosen version.
        BibleFresh.returnTo(reader, versions);
        return reader;
    }

    @Test
    public void versionListShowsInstalledAndServerVersionsAndADownloadedOneIsRead() {
        Activity reader = downloadAndChooseWeb(AppHost.openMenuItem(ItemType.BIBLE));
        assertEquals("Genesis 1 (WEB)", title(reader));
        // The WEB wording (heavens, with a comma) differs from KJV, which shows that the
        // downloaded text is being read.
        assertTrue(text(reader), text(reader).contains("1 In the beginning, God created the heavens and the earth."));
        click(reader, R.id.btnRight);
        assertTrue(text(reader), text(reader).contains("The heavens, the earth, and all their vast array were finished."));
    }

    @Test
    public void aFootnoteWordIsALinkWhoseTapShowsItsExplanation() {
        Activity reader = downloadAndChooseWeb(AppHost.openMenuItem(ItemType.BIBLE));
        BibleFresh.johnThree(reader, R.id.btnMagnifir, 500);
        assertEquals("John 3 (WEB)", title(reader));

        // the footnote word "world" in verse 3 is a link that taps reach
        BookTextView book = (BookTextView) reader.findViewById(R.id.txtBook);
        Spanned shown = (Spanned) book.getText();
        // Takes the first occurrence of world. Adding 5 to start covers exactly its five letters.
        int start = shown.toString().indexOf("world");
        ClickableSpan[] links = shown.getSpans(start, start + 5, ClickableSpan.class);
        assertEquals(1, links.length);
        // Spans get taps only through LinkMovementMethod, so the movement method is checked as
        // well as the span.
        assertTrue(book.getMovementMethod() instanceof LinkMovementMethod);
        // Calls onClick on the span directly. The reader answers with a toast that holds the note.
        links[0].onClick(book);
        assertEquals("Greek: kosmos", ShadowToast.getTextOfLatestToast());
    }
}
