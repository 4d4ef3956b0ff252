/*
 * Shows the text of an initial prayer request in a panel inflated from
 * R.layout.prayer_initial_request, hosted by a PrayerWallActivity. A caller sets the text with
 * setText and then calls setPrayerInitial. That marks the praise section's current layout as
 * "initial" and leaves the navigation bar with only a back button and a title.
 */
package com.melvavik.demo.modules.prayer.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.modules.prayer.PrayerWallActivity;

public class PrayerInitialRequest extends RelativeLayout {
    private final PrayerWallActivity activity;
    private TextView textView;

    public PrayerInitialRequest(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The cast fails unless the host is a PrayerWallActivity, whose nav bar and state setters
        // this panel drives.
        activity = (PrayerWallActivity) context;

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.prayer_initial_request, this, true);

        initViews();
    }

    private void initViews() {
        textView = (TextView)findViewById(R.id.prayer_initial_middle_textview);
    }

    public void setPrayerInitial(){
        activity.setCurrentPraiseLayout("initial");
        activity.mNavBar.setMenuButtonVisibility(View.INVISIBLE);
        activity.mNavBar.setBackButtonVisibility(View.VISIBLE);
        activity.setTextForNavBarTitle("Initial Request");
        activity.mNavBar.setPrevButtonVisibility(View.INVISIBLE);
        activity.mNavBar.setNextButtonVisibility(View.INVISIBLE);
        activity.mNavBar.setToolButtonVisibility(View.INVISIBLE);
    }

    public void setText(String text) {
        textView.setText(text);
    }
}
