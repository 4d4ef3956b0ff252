package com.melvavik.demo.host;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.models.configuration.settings.menu.item.Item;
import com.melvavik.demo.modules.menu.AbstractMenuView;
import com.melvavik.demo.modules.menu.BaseMenuActivity;
import com.melvavik.midrange.activities.LauncherActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, as Android would play it: the application from the manifest, the launcher
 * activity, and every activity the app starts after it. Run it after starting the server (see
 * README); it prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    /** The launcher under the screen it opened without finishing (the app tour), until it comes back. */
    private static Activity launcher;

    /**
     * Prints the first screen; -Dhost.tap=ID taps the view of that id there and prints the next,
     * then the screen a second launch of the app reaches.
     */
    @Test
    public void run() {
        Activity screen = start(LauncherActivity.class, null);
        System.out.println(describe(screen));
        String tap = System.getProperty("host.tap");
        if (tap != null && !tap.isEmpty()) {
            System.out.println(describe(tap(screen, screen.getResources().getIdentifier(tap, "id", screen.getPackageName()))));
            System.out.println("Second launch:\n" + describe(start(LauncherActivity.class, null)));
        }
    }

    /** Starts the activity and follows the activities it starts until the app settles. */
    public static Activity start(Class<? extends Activity> type, Intent intent) {
        ActivityController<? extends Activity> controller = intent == null
                ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent);
        return follow(controller.setup().get());
    }

    /**
     * Launches the app with the settings the server sends edited by the test: the edit is stored
     * as the app stores the server's answer, before the start-up chain goes on.
     */
    public static Activity launch(Edit edit) throws Exception {
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        Activity launcher;
        try {
            launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
            background.runAll();
        } finally {
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
        JSONObject settings = new JSONObject(PreferenceManager.getDefaultSharedPreferences(launcher)
                .getString(SettingsManger.SETTINGS_PREF_NAME, "{}"));
        edit.apply(settings);
        SettingsManger.getInstance().saveGeneralSettings(settings.toString());
        return follow(launcher);
    }

    /** A change to the settings the app receives. */
    public interface Edit {
        void apply(JSONObject settings) throws Exception;
    }

    /** Launches the app, continues as a guest and taps the menu item of that type. */
    public static Activity openMenuItem(ItemType type) {
        Activity screen = start(LauncherActivity.class, null);
        if (screen.findViewById(R.id.use_as_guest) != null) {
            screen = tap(screen, R.id.use_as_guest);
        }
        Item item = SettingsManger.getInstance().getGeneralSettings().getMenu().getItem(type);
        ((BaseMenuActivity) screen).onMenuItemSelected(item);
        return follow(screen);
    }

    /** Taps the view and follows what the app starts. */
    public static Activity tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        return follow(screen);
    }

    /**
     * Selects the tab and plays the part of TabHost and LocalActivityManager that Robolectric
     * leaves out: the tab's intent runs as a child activity of the host (kept under its tag), its
     * window shows in the host's tab content; then follows what it starts.
     */
    public static Activity openTab(android.app.TabActivity host, String tag) {
        host.getTabHost().setCurrentTabByTag(tag);
        ViewGroup content = (ViewGroup) host.findViewById(android.R.id.tabcontent);
        for (int i = 0; i < content.getChildCount(); i++) {
            content.getChildAt(i).setVisibility(View.GONE);
        }
        Activity child = host.getLocalActivityManager().getActivity(tag);
        if (child == null) {
            Intent intent = org.robolectric.shadow.api.Shadow.<org.robolectric.shadows.ShadowTabHost.ShadowTabSpec>extract(
                    shadowOf(host.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
            try {
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
                shadowOf(controller.get()).setParent(host);
                child = controller.create().start().postCreate(null).resume().get();
                Class<?> record = Class.forName("android.app.LocalActivityManager$LocalActivityRecord");
                java.lang.reflect.Constructor<?> make = record.getDeclaredConstructor(String.class, Intent.class);
                make.setAccessible(true);
                Object r = make.newInstance(tag, intent);
                java.lang.reflect.Field activity = record.getDeclaredField("activity");
                activity.setAccessible(true);
                activity.set(r, child);
                java.lang.reflect.Field records = android.app.LocalActivityManager.class.getDeclaredField("mActivities");
                records.setAccessible(true);
                ((java.util.Map<String, Object>) records.get(host.getLocalActivityManager())).put(tag, r);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            content.addView(child.getWindow().getDecorView());
        }
        child.getWindow().getDecorView().setVisibility(View.VISIBLE);
        return follow(child);
    }

    /** Follows the activities the app starts from this one until it settles. */
    public static Activity follow(Activity top) {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            settle(1500);
            Intent service;
            while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                try {
                    Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service).create().startCommand(0, 1);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            Intent next = shadowOf(top).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (next == null || next.getComponent() == null) {
                // The launcher always moves on to the next screen or shows why it cannot.
                if (next == null && top instanceof LauncherActivity && !top.isFinishing()
                        && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing())) {
                    continue;
                }
                // The screen the launcher opened closed: Android brings the launcher back.
                if (next == null && launcher != null && launcher.getApplication() == top.getApplication() && top.isFinishing()) {
                    controllerOf(launcher).restart().resume();
                    top = launcher;
                    launcher = null;
                    continue;
                }
                break;
            }
            if (top instanceof LauncherActivity && !top.isFinishing()) {
                launcher = top;
                controllerOf(launcher).pause().stop();
            }
            try {
                top = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return top;
    }

    private static ActivityController<?> controllerOf(Activity activity) {
        return ReflectionHelpers.getField(shadowOf(activity), "controller");
    }

    /** Runs the main looper as time goes by and waits for background work until nothing happens for quietMs. */
    public static void settle(long quietMs) {
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < quietMs) {
            java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (busy) {
                quietSince = System.currentTimeMillis();
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** The activity, its title and the visible texts on its screen. */
    public static String describe(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"\n  " + String.join("\n  ", texts);
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        int before = texts.size();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        // Menus that draw their titles on a canvas: the titles of the items they draw, if on screen.
        if (view instanceof AbstractMenuView && texts.size() == before && ((AbstractMenuView) view).getItems() != null
                && view.getGlobalVisibleRect(new Rect())) {
            for (Item item : ((AbstractMenuView) view).getItems()) {
                texts.add(item.getTitle());
            }
        }
    }
}
