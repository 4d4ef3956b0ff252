/*
 * Drives the app's screens through Robolectric for the give tests. go repeatedly settles the main
 * looper and the AsyncTask pool, then takes the next started intent: it builds that intent as the
 * new top activity and records it in built, or records it in browser when the intent names no
 * component. tap, tapDialog, accountRow, back and openMenuItem each perform one user action and
 * then hand a screen to go, so each returns the newest screen reached. built and browser are
 * static, so they outlive a single test; the test classes' @Before methods clear built, and two of
 * them also clear browser.
 */
package com.melvavik.demo.give;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.melvavik.demo.R;
import com.melvavik.demo.host.AppHost;
import com.melvavik.demo.host.Screens;
import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.modules.menu.BaseMenuActivity;
import com.melvavik.midrange.activities.LauncherActivity;
import com.melvavik.demo.modules.give.GiveActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import static org.robolectric.Shadows.shadowOf;

/** Like AppHost.follow, but keeps every activity it builds, delivers results and taps dialogs. */
final class Flow {
    /**
     * Every activity go has built, oldest first; last searches it from the end.
     */
    static final List<Activity> built = new ArrayList<>();
    /** Intents without a component (browser, dialer) the app started. */
    static final List<Intent> browser = new ArrayList<>();

    private Flow() {
    }

    /**
     * Follows started activities until none is pending or 20 seconds have passed, and returns the
     * newest screen. If nothing was started, that is the screen it was given.
     */
    static Activity go(Activity top) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            settle();
            // The intent is looked up on the current top first, then on the application, because
            // an intent started from a non-activity context is recorded on the application's
            // shadow.
            Intent next = shadowOf(top).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (next == null) {
                break;
            }
            // An intent without a component is kept for the test and never built; the loop goes on
            // to the next pending intent.
            if (next.getComponent() == null) {
                browser.add(next);
                continue;
            }
            try {
                // setup() runs the activity through create, start and resume with the started
                // intent, so its onCreate sees the same extras the app sent.
                top = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            } catch (ClassNotFoundException e) {
                // A started class that is not on the test classpath ends the flow with an
                // unchecked exception instead of being skipped.
                throw new IllegalStateException(e);
            }
            built.add(top);
        }
        return top;
    }

    /** Runs the main looper until it and the app's background requests (AsyncTask) stay quiet. */
    static void settle() {
        // The cast lets the loop read the pool's active count and queue. Background requests run
        // there, and their results come back through the main looper.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long quietSince = System.currentTimeMillis();
        // The app counts as settled only after 400 ms in a row with nothing to do, so a request
        // that queues follow-up work still gets waited for.
        while (System.currentTimeMillis() - quietSince < 400) {
            // Busy is read before idle() runs, so any work found on this pass restarts the quiet
            // window even if idle() then finishes it.
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
            shadowOf(Looper.getMainLooper()).idle();
            if (busy) {
                quietSince = System.currentTimeMillis();
            }
            // The 10 ms sleep gives pool threads time to run. An interrupt ends settle early
            // without restoring the interrupt flag.
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Like AppHost.openMenuItem: launch, continue as a guest at the gate if it shows, select the item. */
    static Activity openMenuItem(ItemType type) {
        Activity screen = AppHost.start(LauncherActivity.class, null);
        // The guest button only exists on the gate screen. When it is absent, the launcher already
        // shows the menu and the item is selected there.
        if (screen.findViewById(R.id.use_as_guest) != null) {
            screen = tap(screen, R.id.use_as_guest);
        }
        ((BaseMenuActivity) screen).onMenuItemSelected(SettingsManger.getInstance().getGeneralSettings().getMenu().getItem(type));
        return go(screen);
    }

    /** Menu item Give as a guest, its login dialog's "log in" and the app's login screen. */
    static Activity loginToGive(String user, String password) {
        // Opening Give as a guest shows a dialog; its login button starts the login screen, which
        // becomes the returned activity.
        Activity login = tapDialog(openMenuItem(ItemType.GIVE), R.id.login);
        Screens.type(login, R.id.username, user);
        Screens.type(login, R.id.password, password);
        tap(login, R.id.login);
        // After login, the GiveActivity recorded most recently receives the login screen's result,
        // and go follows wherever that leads.
        return back(login, last(GiveActivity.class));
    }

    /** Taps the row of the settings list (Account) under that group. */
    static Activity accountRow(Activity account, String group, String row) {
        ExpandableListView list = (ExpandableListView) account.findViewById(android.R.id.list);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            // The group test sits in the loop condition, so the children of every other group are
            // never read.
            for (int c = 0; group.equals(adapter.getGroup(g)) && c < adapter.getChildrenCount(g); c++) {
                if (row.equals(adapter.getChild(g, c))) {
                    // The group is expanded before its flat position is computed, because a child
                    // of a collapsed group has no place in the flat list.
                    list.expandGroup(g);
                    list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
                    return go(account);
                }
            }
        }
        // No group and child pair matched the given names.
        throw new AssertionError("no row " + row);
    }

    /**
     * Clicks the view with the id on the screen, then follows what it started. A missing id fails
     * with a NullPointerException.
     */
    static Activity tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        return go(screen);
    }

    static Activity tapDialog(Activity host, int id) {
        // Uses the dialog Robolectric saw shown last, whichever screen opened it. The host is
        // passed to go because a dialog starts activities through its activity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        return go(host);
    }

    /** The finished child hands its result to the parent that started it for a result. */
    static Activity back(Activity child, Activity parent) {
        // The child's own intent identifies the request that the parent made for a result, so the
        // parent's onActivityResult gets the child's code and data.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        return go(parent);
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T last(Class<T> type) {
        // Searching from the end returns the newest match, so a screen built twice yields its
        // latest instance.
        for (int i = built.size() - 1; i >= 0; i--) {
            if (type.isInstance(built.get(i))) {
                return (T) built.get(i);
            }
        }
        // Null means no activity of that type was built since built was last cleared.
        return null;
    }
}
