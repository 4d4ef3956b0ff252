/*
 * Robolectric tests of the Bible reader's verse tools: colour markers, bookmarks, notes, sharing
 * and copying. BibleFresh empties the database before each test, so counts start at zero. The
 * selectVerse helper opens Genesis 2 in marker mode and taps verse 4, and most tests start from
 * it. Results are checked both on screen and by querying the content provider with count or a
 * cursor. BibleFresh.returnTo replays the return to a screen after another one closes.
 */
package com.melvavik.demo.bible;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.melvavik.demo.R;
import com.melvavik.demo.host.AppHost;
import com.melvavik.demo.host.TestServer;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.modules.bible.BookReaderActivity;
import com.melvavik.demo.modules.bible.BookmarksActivity;
import com.melvavik.demo.modules.bible.NoteCardActivity;
import com.melvavik.demo.modules.bible.NotesActivity;
import com.melvavik.demo.modules.bible.objects.BookTextView;
import com.melvavik.demo.modules.bible.objects.Bookmark;
import com.melvavik.demo.modules.bible.objects.MarkerSelection;
import com.melvavik.demo.modules.bible.objects.Note;
import com.melvavik.demo.widgets.NavigationBar;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import static com.melvavik.demo.bible.BibleFresh.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BibleMarkTest {
    /**
     * Genesis 2:4 as the reader shows it without its verse number; shares, notes and bookmarks are
     * all compared with it.
     */
    static final String VERSE = "These are the generations of the heavens and of the earth when they were created, in the day that the LORD God made the earth and the heavens,";

    @Rule
    public BibleFresh fresh = new BibleFresh();

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /**
     * Opens Genesis 2 in marker mode and taps verse 4. It starts a paragraph: the test host
     * measures text as zero wide, so a tap hits the first character of its line.
     */
    static Activity selectVerse() {
        Activity reader = AppHost.openMenuItem(ItemType.BIBLE);
        // The right button moves the reader on one chapter, from Genesis 1 to Genesis 2.
        click(reader, R.id.btnRight);
        click(reader, R.id.btnMarker);
        BookTextView book = (BookTextView) reader.findViewById(R.id.txtBook);
        int at = book.getText().toString().indexOf("4 These are");
        Layout layout = book.getLayout();
        int line = layout.getLineForOffset(at);
        // where the page's own hit test (text widths from the line start) puts that character
        float[] widths = new float[at - layout.getLineStart(line)];
        book.getPaint().getTextWidths(book.getText().toString().substring(layout.getLineStart(line), at), widths);
        // The x offset is the sum of the character widths from the line start up to the verse;
        // with widths of 0 and 0 it is 0.
        float x = 0;
        for (float w : widths) {
            x += w;
        }
        // The top of the verse's line plus the view's top padding, 2 px lower so the point falls
        // inside the line, less the scroll so the point is in view coordinates.
        float y = layout.getLineTop(line) + book.getTotalPaddingTop() + 2 - book.getScrollY();
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 40 ms apart, make a tap.
        book.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        book.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, x, y, 0));
        BibleFresh.run(300);
        return reader;
    }

    /**
     * Counts the rows the provider returns for the URI and closes the cursor.
     */
    static int count(Activity screen, android.net.Uri uri) {
        Cursor c = screen.getContentResolver().query(uri, null, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    /**
     * Calls the list's long-click listener directly, confirms with the alert's positive button and
     * runs the clock so the deletion can finish.
     */
    static void confirmLongPress(ListView list, int position) {
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, list.getItemIdAtPosition(position));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BibleFresh.run(300);
    }

    @Test
    public void aVerseMarkedInAColourKeepsItAfterReopeningAndNoneRemovesIt() {
        Activity reader = selectVerse();
        ((RadioGroup) reader.findViewById(R.id.colorPanel)).getChildAt(5).performClick();
        Cursor row = reader.getContentResolver().query(MarkerSelection.CONTENT_URI, MarkerSelection.projection, null, null, null);
        assertTrue(row.moveToFirst());
        // Columns 1 to 4 hold version, book, chapter and verse counted from zero except the
        // version: Genesis 2:4 is stored as book 0, chapter 1, verse 3, with version 1.
        assertEquals("version, book, chapter, verse", "1 0 1 3", row.getInt(1) + " " + row.getInt(2) + " " + row.getInt(3) + " " + row.getInt(4));
        assertEquals(MarkerSelection.MARKER_RED, row.getInt(5));
        assertEquals(1, row.getCount());
        row.close();

        // A new reader built without an intent must load the marker from the database and restore
        // the last selected paragraph.
        Activity again = AppHost.start(BookReaderActivity.class, null);
        BookTextView book = (BookTextView) again.findViewById(R.id.txtBook);
        assertEquals(1, book.getMarkers().size());
        assertEquals(3, book.getMarkers().get(0).verse);
        assertEquals(MarkerSelection.MARKER_RED, book.getMarkers().get(0).color);
        assertEquals(VERSE, book.getLastSelectedParagraph());

        ((RadioGroup) again.findViewById(R.id.colorPanel)).getChildAt(6).performClick();
        // The colour at child 6 removes the marker from the page and its row from the database.
        assertEquals(0, book.getMarkers().size());
        assertEquals(0, count(again, MarkerSelection.CONTENT_URI));
    }

    @Test
    public void aTapBelowTheLastVerseMarksNoVerse() {
        Activity reader = AppHost.openMenuItem(ItemType.BIBLE);
        click(reader, R.id.btnRight);
        click(reader, R.id.btnMarker);
        BookTextView book = (BookTextView) reader.findViewById(R.id.txtBook);
        // A point 10 px below the bottom of the text layout; the assertion makes sure it still
        // lies inside the view, so the tap lands on the view but below the last verse.
        float y = book.getTotalPaddingTop() + book.getLayout().getHeight() + 10 - book.getScrollY();
        assertTrue(y + " " + book.getHeight(), y < book.getHeight());
        long now = SystemClock.uptimeMillis();
        book.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, y, 0));
        book.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 0, y, 0));
        BibleFresh.run(300);
        assertEquals(0, book.getMarkers().size());
        assertEquals(0, count(reader, MarkerSelection.CONTENT_URI));
    }

    @Test
    public void aBookmarkIsListedOpensItsVerseAndCanBeDeleted() {
        Activity reader = selectVerse();
        click(reader, R.id.btnBookmarksBottom);
        Activity list = AppHost.follow(reader);
        assertTrue(AppHost.describe(list), list instanceof BookmarksActivity);
        BibleFresh.run(300);
        String shown = AppHost.describe(list);
        // (?s) lets the dot match line breaks, since the description spans several lines.
        assertTrue(shown, shown.matches("(?s).*King James Version\\s+Genesis 2:4\\s+" + VERSE + ".*"));
        ((NavigationBar) list.findViewById(R.id.bible_bookmarks_navigation_bar)).performBackButtonClick();
        BibleFresh.run(1000);
        assertTrue(list.isFinishing());
        // Replays the reader's pause, stop, restart and resume, with the list's result, as if the
        // list had closed over it.
        BibleFresh.returnTo(reader, list);

        // Moving on to Genesis 3 makes it visible later when the bookmark opens Genesis 2 again.
        click(reader, R.id.btnRight);
        assertEquals("Genesis 3 (KJV)", BibleReadTest.title(reader));
        click(reader, R.id.btnBookmarks);
        list = AppHost.follow(reader);
        ListView rows = ((BookmarksActivity) list).getListView();
        // The bookmark is at position 1 of this list; clicking it closes the list and sends the
        // reader back to its chapter.
        rows.performItemClick(null, 1, rows.getItemIdAtPosition(1));
        BibleFresh.run(1000);
        assertTrue(list.isFinishing());
        BibleFresh.returnTo(reader, list);
        assertEquals("Genesis 2 (KJV)", BibleReadTest.title(reader));

        click(reader, R.id.btnBookmarks);
        list = AppHost.follow(reader);
        rows = ((BookmarksActivity) list).getListView();
        // Long-pressing the same row and confirming must remove it from the list and from the
        // database.
        confirmLongPress(rows, 1);
        assertFalse(AppHost.describe(list), AppHost.describe(list).contains("Genesis 2:4"));
        assertEquals(0, count(list, Bookmark.CONTENT_URI));
    }

    @Test
    public void aNoteOfAVerseIsListedOpensAndCanBeDeleted() {
        Activity reader = selectVerse();
        click(reader, R.id.btnNotesBottom);
        Activity notes = AppHost.follow(reader);
        assertTrue(AppHost.describe(notes), notes instanceof NotesActivity);
        BibleFresh.run(300);
        assertTrue(AppHost.describe(notes), AppHost.describe(notes).contains(VERSE));

        ListView rows = ((NotesActivity) notes).getListView();
        // The first note's card must hold the verse text it was made from.
        rows.performItemClick(null, 0, rows.getItemIdAtPosition(0));
        Activity card = AppHost.follow(notes);
        assertTrue(AppHost.describe(card), card instanceof NoteCardActivity);
        assertEquals(VERSE, ((EditText) card.findViewById(R.id.noteText)).getText().toString());
        ((EditText) card.findViewById(R.id.noteText)).append(" Amen.");
        // typing keeps the one cursor the card manages, so none is left open when the card closes
        assertEquals(Collections.singletonList(ReflectionHelpers.getField(card, "noteCursor")), shadowOf(card).getManagedCursors());
        // Going back closes the card, and the returned notes screen must find the appended text
        // saved.
        card.onBackPressed();
        assertTrue(card.isFinishing());
        BibleFresh.returnTo(notes, card);
        Cursor saved = notes.getContentResolver().query(Note.CONTENT_URI, Note.projection, null, null, null);
        assertTrue(saved.moveToFirst());
        assertEquals(VERSE + " Amen.", saved.getString(1));
        saved.close();

        // rows is still the notes list, so its adapter must be empty after the deletion.
        confirmLongPress(rows, 0);
        assertEquals(0, count(notes, Note.CONTENT_URI));
        assertEquals(0, rows.getAdapter().getCount());

        // a new note left empty is not kept
        ((NavigationBar) notes.findViewById(R.id.bible_notes_navigation_bar)).performToolButtonClick();
        card = AppHost.follow(notes);
        assertTrue(AppHost.describe(card), card instanceof NoteCardActivity);
        // Opening a new card already adds a row; going back with it empty must remove that row.
        assertEquals(1, count(card, Note.CONTENT_URI));
        card.onBackPressed();
        assertEquals(0, count(card, Note.CONTENT_URI));
    }

    @Test
    public void shareSendsTheSelectedVerseAndCopyPutsItOnTheClipboard() {
        Activity reader = AppHost.openMenuItem(ItemType.BIBLE);
        click(reader, R.id.btnMarker);
        click(reader, R.id.btnMail);
        // In marker mode with no verse selected, the mail button must start nothing.
        assertNull("nothing selected, nothing sent", shadowOf(reader).getNextStartedActivity());

        reader = selectVerse();
        click(reader, R.id.btnMail);
        // The started intent wraps the ACTION_SEND intent under EXTRA_INTENT; its subject is the
        // verse reference and its text the verse itself.
        Intent chooser = shadowOf(reader).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Genesis 2:4", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(VERSE, mail.getStringExtra(Intent.EXTRA_TEXT));

        // Copy must put the same verse text on the clipboard and show the clipboard toast.
        click(reader, R.id.btnClipboard);
        ClipboardManager clipboard = (ClipboardManager) reader.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(VERSE, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(reader.getString(R.string.clipboard), ShadowToast.getTextOfLatestToast());
    }
}
