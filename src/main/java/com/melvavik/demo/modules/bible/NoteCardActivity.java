/*
 * Shows and edits notes one at a time, paging through a managed cursor over the note content
 * provider. showNote moves the cursor to a position and fills the title, editor and arrow buttons.
 * currentPosition records that position, because saveNote and the delete paths requery the cursor
 * and then move back. Each text change is written straight to the provider; an empty note is
 * deleted when leaving it with back or the arrows. The tool button adds a blank note at the end,
 * and the trash button deletes the current note, closing the screen once none are left.
 */
package com.melvavik.demo.modules.bible;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.flurry.android.FlurryAgent;
import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.modules.bible.objects.Note;
import com.melvavik.demo.player.CompactPlayer;
import com.melvavik.demo.widgets.NavigationBar;

/**
 * Registered in onCreate as the editor's own TextWatcher; only afterTextChanged has a body.
 */
public class NoteCardActivity extends BaseActivity implements TextWatcher {

    private NavigationBar navigationBar;
    /**
     * Cursor over all notes: column 0 is the row id and column 1 the text.
     */
    private Cursor noteCursor;
    /**
     * Last position passed to showNote; the cursor is moved back to it after each requery and in
     * onResume.
     */
    private int currentPosition;

    //OnClickListener for the tool button of the NavigationBar. Creates a new note and shows it.
    View.OnClickListener toolButtonListener = new View.OnClickListener() {
        public void onClick(View v) {
            // A new note is added only when the current one has text, so blank notes do not pile
            // up; the new note is shown at getCount() - 1, the last row of the requeried cursor.
            if (!"".equals(((EditText) findViewById(R.id.noteText)).getText().toString())) {
                ContentValues cv = new ContentValues();
                cv.put("text", "");
                getContentResolver().insert(Note.CONTENT_URI, cv);
                noteCursor.requery();
                showNote(noteCursor.getCount() - 1);
            }
        }
    };

    /**
     * Shows the note at the specified position
     *
     * @param position The position to display
     */
    private void showNote(int position) {
        currentPosition = position;
        noteCursor.moveToPosition(position);
        String noteText = noteCursor.getString(1);
        // The title is the note's first line, or the whole text when it has no line break; for
        // example, "Psalm notes\nverse 1" is titled "Psalm notes".
        if (noteText.indexOf('\n') != -1) {
            navigationBar.setTitle(noteText.substring(0, noteText.indexOf('\n')));
        } else {
            navigationBar.setTitle(noteText);
        }
        ((EditText) findViewById(R.id.noteText)).setText(noteText);
        // The arrows are dimmed to alpha 100 and disabled at the first and last note; with a
        // single note, both are.
        if (noteCursor.isFirst()) {
            ((ImageButton) findViewById(R.id.btnLeft)).setAlpha(100);
            ((ImageButton) findViewById(R.id.btnLeft)).setEnabled(false);
        } else {
            (findViewById(R.id.btnLeft)).setEnabled(true);
            ((ImageButton) findViewById(R.id.btnLeft)).setAlpha(255);
        }
        if (noteCursor.isLast()) {
            ((ImageButton) findViewById(R.id.btnRight)).setAlpha(100);
            (findViewById(R.id.btnRight)).setEnabled(false);
        } else {
            (findViewById(R.id.btnRight)).setEnabled(true);
            ((ImageButton) findViewById(R.id.btnRight)).setAlpha(255);
        }
    }

    /**
     * Saves/Updates a note
     *
     * @param text The text of the note
     */
    private void saveNote(String text) {
        ContentValues cv = new ContentValues();
        cv.put("text", text);
        // Updates the row whose id is in column 0 at the cursor's current position.
        getContentResolver().update(Note.CONTENT_URI, cv, "_id=?", new String[]{noteCursor.getString(0)});
        // The update is not visible through the cursor until it is requeried, so it is requeried
        // and moved back to the same position.
        noteCursor.requery();
        noteCursor.moveToPosition(currentPosition);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit is saved at once; the setText in showNote also fires this and writes the
        // just-loaded text back unchanged.
        saveNote(s.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onBackPressed() {
        // Back deletes the current note if the editor is empty, then leaves.
        if (((EditText) findViewById(R.id.noteText)).getText().toString().length() == 0) { //Delete empty note
            getContentResolver().delete(Note.CONTENT_URI, "_id=?", new String[]{noteCursor.getString(0)});
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bible_note_card);
        player = new CompactPlayer(this, R.id.main_container);

        navigationBar = (NavigationBar) findViewById(R.id.bible_note_card_navigation_bar);
        navigationBar.setBackButtonOnClickListener(backClickListener);
        navigationBar.setToolButtonOnClickListener(toolButtonListener);

        // startManagingCursor lets the activity deactivate and requery the cursor with its
        // lifecycle, which can move it; onResume moves it back to currentPosition.
        noteCursor = getContentResolver().query(Note.CONTENT_URI, Note.projection, null, null, null);
        startManagingCursor(noteCursor);
        Intent intent = getIntent();
        if (intent != null) {
            // Only an intent with pos selects a note; without it nothing is shown and
            // currentPosition stays 0.
            if (intent.hasExtra("pos")) {
                showNote(intent.getIntExtra("pos", 0));
            }
        }
        // Restore state on rotation
        if (savedInstanceState != null) {
            ((EditText) findViewById(R.id.noteText)).setText(savedInstanceState.getString("noteText"));
        }
        ((EditText) findViewById(R.id.noteText)).addTextChangedListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the cursor row, which saveNote and the delete paths read through column 0.
        noteCursor.moveToPosition(currentPosition);
    }

    View.OnClickListener backClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            onBackPressed();
        }
    };

    /**
     * Saves the current note text so it can be restored on rotation
     *
     * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the editor text is saved; the note position comes from the intent again when the
        // activity is recreated.
        outState.putString("noteText", ((EditText) findViewById(R.id.noteText)).getText().toString());
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // An empty note is deleted before moving back; otherwise it is saved first. Moving to
            // currentPosition - 1 relies on the left button being disabled at the first note.
            case R.id.btnLeft:  // handle "before" button
                String text = ((EditText) findViewById(R.id.noteText)).getText().toString();
                if (text.length() == 0) { //Delete empty note
                    getContentResolver().delete(Note.CONTENT_URI, "_id=?", new String[]{noteCursor.getString(0)});
                    noteCursor.requery();
                    showNote(currentPosition - 1);
                } else {
                    saveNote(text);
                    showNote(currentPosition - 1);
                }
                break;
            case R.id.btnRight: // handle "after" button
                text = ((EditText) findViewById(R.id.noteText)).getText().toString();
                // After a delete, the next note moves up into the current position, so showNote
                // gets currentPosition rather than currentPosition + 1.
                if (text.length() == 0) { //Delete empty note
                    getContentResolver().delete(Note.CONTENT_URI, "_id=?", new String[]{noteCursor.getString(0)});
                    noteCursor.requery();
                    showNote(currentPosition);
                } else {
                    saveNote(text);
                    showNote(currentPosition + 1);
                }
                break;
            case R.id.btnMail:  // handle mail button
                // The mail subject is the note's first line and the body is the whole note, with
                // no recipient.
                String noteText = noteCursor.getString(1);
                String theTitle = "";
                if (noteText.indexOf('\n') != -1) {
                    theTitle = noteText.substring(0, noteText.indexOf('\n'));
                } else {
                    theTitle = noteText;
                }
                shareToEmail("", theTitle, noteText);
                break;
            case R.id.btnTrash:  // handle trash button
                getContentResolver().delete(Note.CONTENT_URI, "_id=?", new String[]{noteCursor.getString(0)});
                // isLast is read before requerying, since the requeried cursor no longer contains
                // the deleted row.
                boolean isLastNote = noteCursor.isLast();
                noteCursor.requery();
                // With no notes left the screen closes. If the last note was deleted, the view
                // moves back one, so deleting position 4 of 5 shows position 3. Otherwise the
                // following note takes over currentPosition.
                if (noteCursor.getCount() == 0) {
                    finish();
                } else if (isLastNote) {
                    showNote(noteCursor.getCount() - 1);
                } else {
                    showNote(currentPosition);
                }
                break;
        }
    }

    public String shareToEmail(String recipient, String subject,
                               String message) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/html");
        // EXTRA_EMAIL is added only when a recipient is given; the chooser lets the user pick the
        // sending app.
        if (!recipient.equals(""))
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{recipient});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        startActivity(Intent.createChooser(intent, "Send email with..."));
        return "1";
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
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
