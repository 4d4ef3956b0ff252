package com.melvavik.demo.news;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvavik.demo.R;

import static org.robolectric.Shadows.shadowOf;

/** Reads the screens of the news, blog and tweet lists and their reading pages. */
public final class Pages {
    private Pages() {
    }

    /** The first text of the content of the reading page titled so (the pager keeps its neighbours too). */
    public static TextView body(Activity screen, String title) {
        return body(screen.getWindow().getDecorView(), title);
    }

    private static TextView body(View view, String title) {
        TextView titleView = view.findViewById(R.id.tvblog_title);
        if (view.getId() == R.id.svBlogScroller && titleView != null && title.contentEquals(titleView.getText())) {
            return (TextView) ((ViewGroup) view.findViewById(R.id.viewContainer)).getChildAt(0);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = body(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view's text size in dp. */
    public static float dp(TextView view) {
        return view.getTextSize() / view.getResources().getDisplayMetrics().density;
    }

    /** Taps that target of the share bar (1 Facebook, 2 Twitter, 3 e-mail, 4 SMS) and returns what the app hands over. */
    public static Intent share(Activity screen, int target) {
        ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.shareBar)).getChildAt(0)).getChildAt(target - 1).performClick();
        Intent sent = shadowOf(screen).getNextStartedActivity();
        return Intent.ACTION_CHOOSER.equals(sent.getAction()) ? (Intent) sent.getParcelableExtra(Intent.EXTRA_INTENT) : sent;
    }
}
