package com.melvavik.demo.host;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.modules.menu.BaseMenuActivity;
import com.melvavik.midrange.activities.LauncherActivity;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Steps the tests share: typing, logging in, results of screens started for a result, reading rows and dialogs. */
public final class Screens {
    private Screens() {
    }

    /** Launches the app and waits for its first screen after the launcher. */
    public static Activity launch() {
        Activity screen = AppHost.start(LauncherActivity.class, null);
        for (int i = 0; i < 30 && screen instanceof LauncherActivity; i++) {
            screen = AppHost.follow(screen);
        }
        if (screen instanceof LauncherActivity) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            throw new AssertionError("the launcher stayed; dialog: " + (dialog == null ? "none" : dialog.findViewById(android.R.id.content)));
        }
        return screen;
    }

    /** Runs the main looper until the condition holds (the server may answer slowly), at most 60 s. */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            AppHost.settle(100);
        }
    }

    /** Taps the view and waits until the app starts the next screen (after a server answer), then follows. */
    public static Activity tapToNext(Activity screen, int id) {
        screen.findViewById(id).performClick();
        until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return AppHost.follow(screen);
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Hands the finished screen's result to the screen that started it, as Android does, and follows. */
    public static Activity back(Activity finished, Activity caller) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        return AppHost.follow(caller);
    }

    /** Logs in on the open LoginActivity and returns to its caller. */
    public static Activity logIn(Activity login, Activity caller, String user, String password) {
        type(login, R.id.username, user);
        type(login, R.id.password, password);
        login.findViewById(R.id.login).performClick();
        until(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        return back(login, caller);
    }

    /** Launches the app, logs in at the gate and returns the menu. */
    public static BaseMenuActivity logIn(String user, String password) {
        Activity gate = launch();
        return (BaseMenuActivity) logIn(AppHost.tap(gate, R.id.login), gate, user, password);
    }

    /** The input in the form row labelled so (forms the app builds from the server's list of fields). */
    public static View field(Activity form, String label) {
        return field(form.getWindow().getDecorView(), label);
    }

    private static View field(View view, String label) {
        if (view instanceof TableRow && ((TextView) ((TableRow) view).getChildAt(0)).getText().toString().equals(label)) {
            return ((TableRow) view).getChildAt(1);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = field(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static String error(View field) {
        CharSequence error = ((TextView) field).getError();
        return error == null ? null : error.toString();
    }

    /** Taps OK on the latest thanks dialog. */
    public static void okOnDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ok).performClick();
        AppHost.settle(300);
    }

    /** The texts of that view in every row the list's adapter binds, one a line. */
    public static String rows(ListView list, int id) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText()).append('\n');
        }
        return out.toString();
    }

    /** The texts of the dialog shown last, or "" when none shows. */
    public static String dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return "";
        }
        return texts(dialog.getWindow().getDecorView());
    }

    /** The visible texts of the view and those inside it, joined by " | ". */
    public static String texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return String.join(" | ", texts);
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
