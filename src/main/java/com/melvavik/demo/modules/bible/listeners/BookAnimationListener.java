/*
 * Drives the reader's 3D page-turn animations and decides what happens once an outward turn
 * finishes. The rotate-out methods record a target in bookReader.state, or remember the activity
 * to close, and attach this listener. When the turn ends, onAnimationEnd reads that state and
 * either finishes the remembered activity or opens the bookmarks, notes, sermon notes or compare
 * screen for a result. The rotate-in methods turn a view back to face the user with no listener
 * attached. The state field on the reader is shared with BookListener, which reads it to route
 * taps.
 */
package com.melvavik.demo.modules.bible.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.animation.Animation;

import com.melvavik.demo.R;
import com.melvavik.demo.modules.bible.BookCompareActivity;
import com.melvavik.demo.modules.bible.BookReaderActivity;
import com.melvavik.demo.modules.bible.BookmarksActivity;
import com.melvavik.demo.modules.bible.NotesActivity;
import com.melvavik.demo.modules.bible.objects.CheckButton;
import com.melvavik.demo.modules.sermonnotes.SermonNotesActivity;

/**
 * BookAnimationListener
 * <p>
 * Listens for the Book animation event.
 */

public class BookAnimationListener implements Animation.AnimationListener {
    /**
     * Each construction overwrites this, so getInstance returns the most recently created
     * listener, or null before the first one.
     */
    private static BookAnimationListener instance;
    /**
     * Set only by rotateOutAnimation(Activity, int) and read only by the NORMAL and MARKER branch
     * of onAnimationEnd.
     */
    private Activity activity;
    private BookReaderActivity bookReader;

    public BookAnimationListener(BookReaderActivity bookReader) {
        this.bookReader = bookReader;
        instance = this;
    }

    public static BookAnimationListener getInstance() {
        return instance;
    }

    /**
     * Dispatches on bookReader.state, which the rotate-out methods set before the animation
     * starts. NORMAL and MARKER close the activity passed to rotateOutAnimation(Activity, int);
     * COMPARE, BOOKMARKS, NOTES and SERMON_NOTES open a screen. Any other state does nothing.
     */
    public void onAnimationEnd(Animation animation) {
        switch (bookReader.state) {
            case BookReaderActivity.NORMAL:
            case BookReaderActivity.MARKER: {
                Intent selectLibraryIntent = new Intent();

                // When the activity is embedded in a parent, the result is set on the parent
                // instead, so it comes back with the outer activity.
                if (activity.getParent() == null)
                    activity.setResult(Activity.RESULT_OK, selectLibraryIntent);
                else
                    activity.getParent().setResult(Activity.RESULT_OK, selectLibraryIntent);
                activity.finish();
                // Called right after finish so the platform's default exit transition is replaced
                // by none, and the turn is the only visible movement.
                activity.overridePendingTransition(0, 0);

                break;
            }


            case BookReaderActivity.BOOKMARKS: {
                Intent bookmarksIntent = new Intent(bookReader, BookmarksActivity.class);
                // The result of this screen returns to the reader's onActivityResult under
                // BookReaderActivity.REQUEST_CODE, the same code used by the notes, sermon notes
                // and compare branches.
                bookReader.startActivityForResult(bookmarksIntent, BookReaderActivity.REQUEST_CODE);
                bookReader.overridePendingTransition(0, 0);

                break;
            }


            case BookReaderActivity.NOTES: {
                Intent notesIntent = new Intent(bookReader, NotesActivity.class);
                bookReader.startActivityForResult(notesIntent, BookReaderActivity.REQUEST_CODE);
                bookReader.overridePendingTransition(0, 0);

                break;
            }


            case BookReaderActivity.SERMON_NOTES: {
                Intent notesIntent = new Intent(bookReader, SermonNotesActivity.class);
                // Only this branch adds an extra: a boolean "from_bible" set to true.
                notesIntent.putExtra("from_bible", true);
                bookReader.startActivityForResult(notesIntent, BookReaderActivity.REQUEST_CODE);
                bookReader.overridePendingTransition(0, 0);

                break;
            }


            case BookReaderActivity.COMPARE: {
                Intent compareIntent = new Intent(bookReader, BookCompareActivity.class);
                bookReader.startActivityForResult(compareIntent, BookReaderActivity.REQUEST_CODE);
                bookReader.overridePendingTransition(0, 0);

                break;
            }
        }
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }

    /**
     * Turns the reader back in from 90 to 0 degrees. No listener is attached, so onAnimationEnd
     * does not run.
     */
    public void rotateInAnimation() {
        // The pivot is the centre of the display, not of the view; on a 1080 by 1920 display it is
        // (540, 960). This is the reverse of rotateOutAnimation(int), which turns the same
        // container from 0 to 90.
        Rotate3dAnimation animation = new Rotate3dAnimation(
                90.0f,
                0.0f,
                bookReader.getWindowManager().getDefaultDisplay().getWidth() / 2.0f,
                bookReader.getWindowManager().getDefaultDisplay().getHeight() / 2.0f);

        bookReader.findViewById(R.id.main_container).startAnimation(animation);

        CheckButton marker = (CheckButton) bookReader.findViewById(R.id.btnMarker);

        // Once the reader is back, state falls back to MARKER or NORMAL from the marker button, so
        // taps are routed as they were before the turn.
        if (marker.isChecked())
            bookReader.state = BookReaderActivity.MARKER;
        else
            bookReader.state = BookReaderActivity.NORMAL;
    }

    /**
     * Turns another activity's content view in from -90 to 0, the reverse of
     * rotateOutAnimation(Activity, int). The pivot still comes from the reader's display size, and
     * no listener is attached.
     */
    public void rotateInAnimation(Activity activity, int contentId) {
        Rotate3dAnimation animation = new Rotate3dAnimation(
                -90.0f,
                0.0f,
                bookReader.getWindowManager().getDefaultDisplay().getWidth() / 2.0f,
                bookReader.getWindowManager().getDefaultDisplay().getHeight() / 2.0f);

        activity.findViewById(contentId).startAnimation(animation);
    }

    /**
     * The state is written first because onAnimationEnd reads it when the 500 ms turn ends. For
     * example, BOOKMARKS here leads to BookmarksActivity opening after the container has turned
     * edge-on.
     */
    public void rotateOutAnimation(int state) {
        bookReader.state = state;

        Rotate3dAnimation animation = new Rotate3dAnimation(
                0.0f,
                90.0f,
                bookReader.getWindowManager().getDefaultDisplay().getWidth() / 2.0f,
                bookReader.getWindowManager().getDefaultDisplay().getHeight() / 2.0f);
        animation.setAnimationListener(this);

        bookReader.findViewById(R.id.main_container).startAnimation(animation);
    }

    public void rotateOutAnimation(Activity activity, int contentId) {
        // Stored before the animation starts, because the end handler finishes whichever activity
        // this field holds when the turn completes.
        this.activity = activity;

        Rotate3dAnimation animation = new Rotate3dAnimation(
                0.0f,
                -90.0f,
                bookReader.getWindowManager().getDefaultDisplay().getWidth() / 2.0f,
                bookReader.getWindowManager().getDefaultDisplay().getHeight() / 2.0f);
        animation.setAnimationListener(this);

        activity.findViewById(contentId).startAnimation(animation);

        // The state is reset as soon as the animation starts. Unless it changes before the
        // animation ends, the end handler takes the finish branch.
        CheckButton marker = (CheckButton) bookReader.findViewById(R.id.btnMarker);

        if (marker.isChecked())
            bookReader.state = BookReaderActivity.MARKER;
        else
            bookReader.state = BookReaderActivity.NORMAL;
    }
}
