package com.melvavik.demo.prayer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.melvavik.demo.host.AppHost;
import com.melvavik.demo.host.Screens;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.modules.prayer.PrayerWallActivity;

import java.util.ArrayList;
import java.util.List;

/** Steps a user takes on the prayer screens. */
final class Prayers {
    private Prayers() {
    }

    /** Opens the PRAYERS menu item, as a guest (email null) or after logging in at the gate. */
    static PrayerWallActivity open(String email, String password) {
        if (email != null) {
            Screens.logIn(email, password);
        }
        return (PrayerWallActivity) AppHost.openMenuItem(ItemType.PRAYERS);
    }

    static void tab(PrayerWallActivity wall, int index) {
        ((ViewGroup) wall.mTabs.getChildAt(0)).getChildAt(index).performClick();
        AppHost.settle(500);
    }

    static void click(View view) {
        view.performClick();
        AppHost.settle(500);
    }

    static void type(View parent, int id, String text) {
        ((EditText) parent.findViewById(id)).setText(text);
    }

    /** Taps the row at that position, as a user taps a list item. */
    static void tapRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        AppHost.settle(500);
    }

    /** A leftward swipe over the view, as the rows' delete gesture expects. */
    static void swipeLeft(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 50, 10, 0));
        AppHost.settle(300);
    }

    /** Scrolls the list by its height at a time until its last row shows. */
    static void scrollToEnd(ListView list) {
        while (list.getLastVisiblePosition() < list.getAdapter().getCount() - 1) {
            list.scrollListBy(list.getHeight());
        }
        AppHost.settle(1000);
    }

    /** Scrolls the list by half its height at a time until its first row is out of sight. */
    static void scrollPastFirstRow(ListView list) {
        while (list.getFirstVisiblePosition() == 0) {
            list.scrollListBy(list.getHeight() / 2);
        }
        AppHost.settle(300);
    }

    /** The texts of a row as the list shows it. */
    static String row(ListView list, int position) {
        return Screens.texts(list.getAdapter().getView(position, null, list));
    }

    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(row(list, i));
        }
        return rows;
    }

    static int indexOf(ListView list, String words) {
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(words)) {
                return i;
            }
        }
        throw new AssertionError("no row with \"" + words + "\" in " + rows);
    }

    /** Stands in for the device's calendar provider: keeps the rows the app inserts. */
    public static class Calendar extends ContentProvider {
        static final List<ContentValues> events = new ArrayList<>();
        static final List<ContentValues> reminders = new ArrayList<>();

        @Override
        public boolean onCreate() {
            events.clear();
            reminders.clear();
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            List<ContentValues> table = uri.getPath().startsWith("/events") ? events : reminders;
            table.add(new ContentValues(values));
            return Uri.withAppendedPath(uri, String.valueOf(table.size()));
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }
}
