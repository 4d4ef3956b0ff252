package com.melvavik.demo.auth;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.host.AppHost;

import com.melvavik.midrange.activities.LauncherActivity;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Steps the auth and account tests share: typing, results of screens started for a result. */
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

    /** The input of the registration form row with this label. */
    public static View field(Activity form, String label) {
        ViewGroup rows = (ViewGroup) form.findViewById(R.id.fields_container);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TableRow row = (TableRow) rows.getChildAt(i);
            if (label.equals(((TextView) row.getChildAt(0)).getText().toString())) {
                return row.getChildAt(1);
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
}
