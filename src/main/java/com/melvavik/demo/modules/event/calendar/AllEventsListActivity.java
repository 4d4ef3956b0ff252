/*
 * Lists calendar events for AbstractEventsListActivity by querying the content URI passed as the
 * Intent's data, and shows how many matched in the header.
 */
package com.melvavik.demo.modules.event.calendar;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.melvavik.demo.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class AllEventsListActivity extends AbstractEventsListActivity {

    @Override
    Cursor queryEvents() {
        Cursor listCursor = null;
        Uri listUri = getIntent().getData();
        if (listUri != null) {
            String selection;
            if (getIntent().hasExtra("calendar_id")) {
                selection = "calendar_id=" + getIntent().getLongExtra("calendar_id", -1);
            } else {
                selection = null;
            }
            listCursor = managedQuery(listUri, PeriodBrowsingActivity.getAugmentedProjection(getIntent()), selection, null, getSortOrder());
            ((TextView) findViewById(R.id.list_header)).setText(listCursor.getCount()+" event(s)");
        }
        return listCursor;
    }

    @Override
    DateFormat createDateFormat() {
        return new SimpleDateFormat("EEEE, MMMM dd, yyyy hh:mm a");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
