/*
 * Cursor adapter for the bookmark list. bindView fills each row from the bookmark cursor and
 * attaches a gesture detector to it. A rightward fling asks to delete the bookmark, and a single
 * tap opens its BookmarkCardFragment in the mainbookmarks container. Each row captures its cursor
 * position at bind time, and both actions move mCursor back to that row before reading its id from
 * column 0. Deletion goes through the content resolver, requeries the cursor and shows or hides
 * the activity's empty-list text.
 */
package com.melvavik.demo.player.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.CursorAdapter;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.player.fragments.BookmarkCardFragment;
import com.melvavik.demo.player.providers.Bookmarks;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Adapter class that representing data in bookmark list
 */
public class BookmarkElemView extends CursorAdapter {

    public static BookmarkElemView mInstance;

    private FragmentActivity activity;
    private LayoutInflater inflater;

    public BookmarkElemView(FragmentActivity act, Cursor c) {
        // Passing true for autoRequery makes the adapter follow content changes in the cursor.
        super(act, c, true);

        this.activity = act;

        mInstance = this;

        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * position is the cursor row captured in bindView; the row's id is read only after the user
     * confirms.
     */
    private void showDeleteDialog(final int position) {
        new AlertDialog.Builder(activity)
                .setTitle("Delete bookmark")
                .setMessage("Delete this bookmark?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mCursor.moveToPosition(position);

                        activity.getContentResolver().delete(Bookmarks.Bookmark.CONTENT_URI, "_id=" + mCursor.getString(0), null);
                        // The requery refreshes mCursor in place so the deleted row leaves the
                        // list, and the empty text then follows the new count.
                        mCursor.requery();
                        if (mCursor.getCount() == 0) {
                            activity.findViewById(R.id.emptyText).setVisibility(View.VISIBLE);
                        } else {
                            activity.findViewById(R.id.emptyText).setVisibility(View.INVISIBLE);
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // Captured for the listeners below, which run later and move mCursor themselves. Column 3
        // is shown as minutes and seconds after dividing by 1000, so 125000 appears as "02:05".
        final int position = cursor.getPosition();
        ((TextView) view.findViewById(R.id.nameView)).setText(cursor.getString(4));
        ((TextView) view.findViewById(R.id.autorView)).setText(cursor.getString(5));
        ((TextView) view.findViewById(R.id.timeView)).setText(
                String.format("%02d", cursor.getInt(3) / 1000 / 60) + ":" + String.format("%02d", cursor.getInt(3) / 1000 % 60));
        Date date = null;
        try {
            // Column 2 holds the bookmark time as "HH:mm dd.MM.yyyy"; it is shown as a separate
            // date label and time label.
            date = new SimpleDateFormat("HH:mm dd.MM.yyyy", Locale.ENGLISH).parse(cursor.getString(2));
        } catch (Exception ex) {
        }

        ((TextView) view.findViewById(R.id.bookmarkedDateView)).setText(
                new SimpleDateFormat("EEE MMM d, yyyy",
                        Locale.ENGLISH).format(date));
        ((TextView) view.findViewById(R.id.bookmarkedTimeView)).setText(
                new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(date));

        // A new detector is built on every bind so that its callbacks close over this row's
        // position.
        final GestureDetector gestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {


            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2,
                                   float velocityX, float velocityY) {
                // Only a mostly horizontal fling to the right counts: velocityX 900 with velocityY
                // -200 gives 900 - 200 = 700 > 500 and 200 < 500, so the dialog opens, while a
                // leftward fling has a negative velocityX and never does.
                if ((velocityX - Math.abs(
                        velocityY) > 500) && (
                        Math.abs(velocityY) < 500)) {
                    showDeleteDialog(position);
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                    float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Opens the card for this row's bookmark id and adds it to the back stack, so Back
                // returns to the list.
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                Fragment fragment = new BookmarkCardFragment();
                Bundle args = new Bundle();
                mCursor.moveToPosition(position);
                args.putInt("bookmarkid", mCursor.getInt(0));
                fragment.setArguments(args);

                // Insert the fragment by replacing any existing fragment
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.mainbookmarks, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                return false;
            }

        });
        view.setLongClickable(true);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);

                // Returning false lets the list still handle the touch; the detector only observes
                // it.
                return false;
            }
        });
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflated without a parent; bindView sets all of the content.
        return inflater.inflate(R.layout.player_bookmarks_list_item, null);
    }
}
