/*
 * Wires the reader's search panel. The magnifier opens SelectParagraphDialog and refreshes the
 * reader when it closes. The search field starts SearchActivity with its text as the
 * SearchManager.QUERY extra and waits for a result. The help button shows HelpDialog with
 * "Bible.html".
 */
package com.melvavik.demo.modules.bible.listeners;

import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.melvavik.demo.R;
import com.melvavik.demo.modules.bible.BookReaderActivity;
import com.melvavik.demo.modules.bible.SearchActivity;
import com.melvavik.demo.modules.bible.SelectParagraphDialog;
import com.melvavik.demo.utils.dialogs.HelpDialog;
import com.melvavik.demo.widgets.CustomFontTextView;

/**
 * SearchPanelListener
 * <p>
 * Listens for the Buttons on the Search Panel
 */

public class SearchPanelListener implements DialogInterface.OnDismissListener, View.OnClickListener {
    /**
     * Results from SearchActivity arrive in the reader's onActivityResult with this code.
     */
    public static final int REQUEST_CODE = 112;

    private BookReaderActivity bookReader;

    public SearchPanelListener(BookReaderActivity bookReader) {
        this.bookReader = bookReader;

        this.bookReader.findViewById(R.id.btnMagnifir).setOnClickListener(this);
        this.bookReader.findViewById(R.id.searchText).setOnClickListener(this);
        this.bookReader.findViewById(R.id.bibleHelp).setOnClickListener(this);

    }

    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.btnMagnifir) {
            SelectParagraphDialog dialog = new SelectParagraphDialog(bookReader);
            // However the dialog closes, onDismiss calls updateContent on the reader.
            dialog.setOnDismissListener(this);
            dialog.show();
        } else if (id == R.id.searchText) {
            Intent searchIntent = new Intent(bookReader, SearchActivity.class);
            // The clicked view is cast to CustomFontTextView, so the searchText view must be one.
            CharSequence query = ((CustomFontTextView) v).getText();
            searchIntent.putExtra(SearchManager.QUERY, query);
            bookReader.startActivityForResult(searchIntent, REQUEST_CODE);
        } else if (id == R.id.bibleHelp) {
            new HelpDialog(bookReader, "Bible.html").show();
        }
    }

    public void onDismiss(DialogInterface dialog) {
        bookReader.updateContent();
    }

}
