/*
 * Routes the reader's bottom-panel clicks. The chapter arrows go to the reader's BookListener, and
 * the books and sermon notes buttons start their screens directly. The bookmarks and notes buttons
 * start the outward turn that opens their screen when it ends. The constructor registers this
 * object on six buttons and applies the theme from the general settings to four of them.
 */
package com.melvavik.demo.modules.bible.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import com.melvavik.demo.R;
import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.models.configuration.settings.Settings;
import com.melvavik.demo.modules.bible.BookReaderActivity;
import com.melvavik.demo.modules.bible.SelectBookActivity;
import com.melvavik.demo.modules.sermonnotes.SermonNotesActivity;
import com.melvavik.demo.utils.ThemeUtils;

/**
 * BottomPanelListener
 * <p>
 * Listens for the Buttons on the Bottom Panel
 */

public class BottomPanelListener implements View.OnClickListener {
    private BookReaderActivity bookReader;

    public BottomPanelListener(BookReaderActivity bookReader) {
        this.bookReader = bookReader;

        ImageButton[] buttons = new ImageButton[]{
                (ImageButton) this.bookReader.findViewById(R.id.btnBooks),
                (ImageButton) this.bookReader.findViewById(R.id.btnBookmarks),
                (ImageButton) this.bookReader.findViewById(R.id.btnNotes),
                (ImageButton) this.bookReader.findViewById(R.id.btnSermonNotes)
        };

        this.bookReader.findViewById(R.id.btnLeft).setOnClickListener(this);
        this.bookReader.findViewById(R.id.btnSermonNotes).setOnClickListener(this);
        this.bookReader.findViewById(R.id.btnRight).setOnClickListener(this);

        // Settings are read once, when the listener is built, so the styling of these buttons
        // reflects the settings at that moment.
        Settings settings = MidrangeApp.from(this.bookReader).generalSettings().getSettings();

        for (ImageButton button : buttons) {
            button.setOnClickListener(this);

            ThemeUtils.applyImageButtonStyle(button, settings);
        }
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnLeft) {
            // Arrow clicks go through BookListener, so they get the same slide, title update and
            // arrow enabling as a swipe.
            bookReader.bookListener.getPrevChapter();
        } else if (id == R.id.btnBooks) {
            Intent selectBookIntent = new Intent(bookReader, SelectBookActivity.class);
            // Started without a request code, so the reader gets no result back from book
            // selection.
            bookReader.startActivity(selectBookIntent);
        } else if (id == R.id.btnBookmarks) {
            // Bookmarks and notes open only after the rotate-out animation ends, through
            // BookAnimationListener. Books and sermon notes open at once, with no
            // animation and no result.
            bookReader.animationListener.rotateOutAnimation(BookReaderActivity.BOOKMARKS);
        } else if (id == R.id.btnNotes) {
            bookReader.animationListener.rotateOutAnimation(BookReaderActivity.NOTES);
        } else if (id == R.id.btnSermonNotes) {
            Intent sermonNotesIntent = new Intent(bookReader, SermonNotesActivity.class);
            // As with books, no result is requested.
            bookReader.startActivity(sermonNotesIntent);
        } else if (id == R.id.btnRight) {
            bookReader.bookListener.getNextChapter();
        }
    }

}
