/*
 * Acts on the paragraph last marked in the reader's text. It can share that paragraph through
 * ShareCenter by Facebook, Twitter, email or SMS, or copy it to the clipboard. It can also save it
 * as a bookmark or note and then turn out to the matching screen. Every action starts from
 * bookText.getLastSelectedParagraph(), and a click while that returns null does nothing.
 * References are built from the 0-based indices in BibleSessionStore as book name, chapter and
 * verse, with chapter and verse shown 1-based.
 */
package com.melvavik.demo.modules.bible.listeners;

import android.content.ContentValues;
import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import com.melvavik.demo.R;
import com.melvavik.demo.modules.bible.BookReaderActivity;
import com.melvavik.demo.modules.bible.BookmarksActivity;
import com.melvavik.demo.modules.bible.adapters.BookmarksListAdapter;
import com.melvavik.demo.modules.bible.objects.BibleSessionStore;
import com.melvavik.demo.modules.bible.objects.BookTextView;
import com.melvavik.demo.modules.bible.objects.Bookmark;
import com.melvavik.demo.modules.bible.objects.Library;
import com.melvavik.demo.modules.bible.objects.Note;
import com.melvavik.demo.share.ShareCenter;

/**
 * MarkerPanelListener
 * <p>
 * Listens for the Buttons on the Marker Panel
 */

public class MarkerPanelListener implements View.OnClickListener {
    private final BookReaderActivity bookReader;
    private final BookTextView bookText;
    private final ShareCenter shareCenter;

    public MarkerPanelListener(BookReaderActivity bookReader) {
        this.bookReader = bookReader;

        // The text view is looked up once, so the reader's layout must be set before this listener
        // is built.
        bookText = (BookTextView) this.bookReader.findViewById(R.id.txtBook);
        shareCenter = new ShareCenter(this.bookReader);

        this.bookReader.findViewById(R.id.btnFacebook).setOnClickListener(this);
        this.bookReader.findViewById(R.id.btnTwitter).setOnClickListener(this);
        this.bookReader.findViewById(R.id.btnMail).setOnClickListener(this);
        this.bookReader.findViewById(R.id.btnSms).setOnClickListener(this);
        this.bookReader.findViewById(R.id.btnClipboard).setOnClickListener(this);
        this.bookReader.findViewById(R.id.btnBookmarksBottom).setOnClickListener(this);
        this.bookReader.findViewById(R.id.btnNotesBottom).setOnClickListener(this);
    }

    public void onClick(View v) {
        Bookmark bookmark;
        ContentValues values;

        // Read once per click, before the id is checked, so with nothing selected none of the
        // seven buttons reacts.
        String selectedText = bookText.getLastSelectedParagraph();

        if (selectedText != null) {
            int id = v.getId();

            if (id == R.id.btnFacebook) {
                shareCenter.shareToFacebookNew(selectedText);
            } else if (id == R.id.btnTwitter) {
                shareCenter.shareToTwitter(selectedText, bookReader);
            } else if (id == R.id.btnMail) {
                // The email subject is a reference: chapter index 2 and verse index 15 give the
                // book name followed by 3:16.
                String chapter = Library.getInstance().versions.get(BibleSessionStore.bibleVersion).books
                        .get(BibleSessionStore.bibleBook).name
                        + " " + (BibleSessionStore.bibleChapter + 1) + ":" + (bookText.getLastSelectedVerseIndex() + 1);
                shareCenter.shareToEmail("", chapter, selectedText);
            } else if (id == R.id.btnSms) {
                shareCenter.shareBySMS("", selectedText, bookReader);
            } else if (id == R.id.btnClipboard) {
                // The android.text ClipboardManager holds plain text, and setText replaces
                // whatever was on the clipboard.
                ClipboardManager clipboard = (ClipboardManager) bookReader
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(selectedText);

                Toast.makeText(bookReader, bookReader.getString(R.string.clipboard), Toast.LENGTH_SHORT)
                        .show();
            } else if (id == R.id.btnBookmarksBottom) {
                // The title uses the same 1-based reference as the email subject, while setLink
                // below keeps the raw 0-based version, book, chapter and verse indices.
                bookmark = new Bookmark(Library.getInstance().versions.get(BibleSessionStore.bibleVersion).books
                        .get(BibleSessionStore.bibleBook).name
                        + " " + (BibleSessionStore.bibleChapter + 1) + ":" + (bookText.getLastSelectedVerseIndex() + 1),
                        selectedText, Bookmark.ITEM);
                bookmark.setLink(BibleSessionStore.bibleVersion, BibleSessionStore.bibleBook,
                        BibleSessionStore.bibleChapter, bookText.getLastSelectedVerseIndex());

                // Set before the rotation, because BookmarksActivity is opened only when the
                // animation ends.
                BookmarksActivity.scrollTo = BookmarksListAdapter.addBookmark(bookmark, bookReader, true);

                bookReader.animationListener.rotateOutAnimation(BookReaderActivity.BOOKMARKS);
            } else if (id == R.id.btnNotesBottom) {
                values = new ContentValues();
                values.put("text", selectedText);
                // The note is stored with only its text before the notes screen opens.
                bookReader.getContentResolver().insert(Note.CONTENT_URI, values);

                // The notes screen opens only when the turn ends, after the insert above has been
                // issued.
                bookReader.animationListener.rotateOutAnimation(BookReaderActivity.NOTES);
            }
        }
    }
}
