/*
 * Builds, in code, a header text view above a full-height ListView. The cursor from queryEvents is
 * then bound to two-line rows, each showing the row's title and its dtstart formatted with
 * createDateFormat. The cursor must carry title and dtstart columns, which bindView reads by name.
 * With a null cursor no adapter is set and the list stays empty. getSortOrder offers subclasses an
 * ascending start-time order to query with.
 */
package com.melvavik.demo.modules.event.calendar;

import android.app.ListActivity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.melvavik.demo.R;

import java.text.DateFormat;
import java.util.Date;

/**
 * A list of calendar events (title and start time) under a header; subclasses supply the cursor
 * and the date format.
 */
public abstract class AbstractEventsListActivity extends ListActivity {

	abstract Cursor queryEvents();

	abstract DateFormat createDateFormat();

	String getSortOrder() {
		return "dtstart ASC";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView header = new TextView(this);
		header.setId(R.id.list_header);
		root.addView(header);
		ListView list = new ListView(this);
		// ListActivity finds its list by this id, so it must stay android.R.id.list.
		list.setId(android.R.id.list);
		root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(root);

		// Created once and captured by the adapter, so every row shares one formatter.
		final DateFormat dateFormat = createDateFormat();
		Cursor cursor = queryEvents();
		if (cursor != null) {
			// Flag 0 means the adapter neither requeries nor observes the cursor, so later
			// calendar changes do not appear on their own.
			setListAdapter(new ResourceCursorAdapter(this, android.R.layout.simple_list_item_2, cursor, 0) {
				@Override
				public void bindView(View view, Context context, Cursor c) {
					((TextView) view.findViewById(android.R.id.text1)).setText(c.getString(c.getColumnIndex("title")));
					((TextView) view.findViewById(android.R.id.text2)).setText(
							dateFormat.format(new Date(c.getLong(c.getColumnIndex("dtstart")))));
				}
			});
		}
	}
}
