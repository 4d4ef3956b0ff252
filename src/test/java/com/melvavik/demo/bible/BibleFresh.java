package com.melvavik.demo.bible;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import com.melvavik.demo.R;
import com.melvavik.demo.host.AppHost;
import com.melvavik.demo.modules.bible.BookReaderActivity;
import com.melvavik.demo.modules.bible.SelectBookActivity;
import com.melvavik.demo.modules.bible.adapters.BookmarksListAdapter;
import com.melvavik.demo.modules.bible.db.BibleContentProvider;
import com.melvavik.demo.modules.bible.objects.BibleSessionStore;
import com.melvavik.demo.modules.bible.objects.Library;
import com.melvavik.demo.modules.bible.objects.MarkerSelection;
import com.melvavik.demo.utils.wheel.WheelView;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

/**
 * Gives each test the state of a fresh install: the databases the app keeps at the absolute path
 * /data/data/<package>/databases/ are removed, the Bible provider is created again over the empty
 * folder, and the process-wide Bible state that a new process would not have is cleared.
 */
public class BibleFresh extends ExternalResource {
    @Override
    protected void before() {
        File dir = new File("/data/data/" + RuntimeEnvironment.getApplication().getPackageName() + "/databases");
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
        ProviderInfo info = new ProviderInfo();
        info.authority = RuntimeEnvironment.getApplication().getString(com.melvavik.demo.R.string.bible_provider);
        Robolectric.buildContentProvider(BibleContentProvider.class).create(info);
        BookReaderActivity.dataBaseManager = null;
        Library.getInstance().versions.clear();
        BibleSessionStore.bibleVersion = 1;
        BibleSessionStore.bibleBook = 0;
        BibleSessionStore.bibleChapter = 0;
        BibleSessionStore.bibleVerse = 0;
        BibleSessionStore.changed = false;
        MarkerSelection.selectionColor = 0;
        BookmarksListAdapter.records.clear();
        BookmarksListAdapter.sections.clear();
        ((Map<?, ?>) ReflectionHelpers.getStaticField(SelectBookActivity.class, "downloadTasks")).clear();
    }

    /** Taps the view and lets the app's clock run for its animations and posted work. */
    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        run(1000);
    }

    /** Opens the magnifier's wheels with the button and picks John 3 (the third book's third chapter). */
    static void johnThree(Activity screen, int button, long ms) {
        click(screen, button);
        Dialog wheels = ShadowDialog.getLatestDialog();
        ((WheelView) wheels.findViewById(R.id.book)).setCurrentItem(2);
        ((WheelView) wheels.findViewById(R.id.chapter)).setCurrentItem(2);
        wheels.findViewById(R.id.btnDone).performClick();
        run(ms);
    }

    /** Runs the main looper for that much app time. */
    static void run(long ms) {
        AppHost.settle(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        AppHost.settle(300);
    }

    /**
     * What Android does when a screen closes: the screen below, stopped while the other covered
     * it, restarts, gets the closing screen's result and resumes.
     */
    static void returnTo(Activity below, Activity closed) {
        returnTo(below, closed, closed.getIntent());
    }

    static void returnTo(Activity below, Activity closed, Intent opened) {
        ReflectionHelpers.callInstanceMethod(below, "performPause");
        ReflectionHelpers.callInstanceMethod(below, "performStop", from(boolean.class, false), from(String.class, "covered"));
        ReflectionHelpers.callInstanceMethod(below, "performRestart", from(boolean.class, true));
        if (shadowOf(closed).getResultIntent() != null) {
            shadowOf(below).receiveResult(opened, shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
        }
        ReflectionHelpers.callInstanceMethod(below, "performResume", from(boolean.class, false), from(String.class, "back"));
        run(500);
    }
}
