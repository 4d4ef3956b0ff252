/*
 * Lists every bookmark together with its sermon's title and author through BookmarkElemView, and
 * shows an empty-state text when there are none. The cursor is opened in onActivityCreated, its
 * count is read in onResume, and it is closed in onDestroyView.
 */
package com.melvavik.demo.player.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melvavik.demo.R;
import com.melvavik.demo.player.adapters.BookmarkElemView;
import com.melvavik.demo.player.providers.Bookmarks;
import com.melvavik.demo.widgets.NavigationBar;

public class BookmarksFragment extends Fragment implements View.OnClickListener {

	private FragmentActivity activity;
	/**
	 * Owned by this fragment: opened in onActivityCreated, released and set to null in
	 * onDestroyView.
	 */
	private Cursor bookmarksCursor;
	private NavigationBar navigationBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.player_bookmarks_list, container,
				false);
	}

	@Override
	public void onResume() {
		super.onResume();
		 // onResume runs after onActivityCreated, so the cursor is already set. INVISIBLE keeps
		 // the text's layout space. The count comes from the cursor's last query, because there is
		 // no requery here.
		 if(bookmarksCursor.getCount()==0)(activity.findViewById(R.id.emptyText))
			 .setVisibility(View.VISIBLE);
			  else (activity.findViewById(R.id.emptyText))
			 .setVisibility(View.INVISIBLE);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();

		navigationBar = (NavigationBar) activity
				.findViewById(R.id.navigation_bar);
        navigationBar.setTitle(activity.getString(R.string.tab_bookmarks));
		navigationBar.getBackButton().showLinePosition(1);
		navigationBar.setBackButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				activity.onBackPressed();
			}
		});
		navigationBar
				.setBackButtonTitleSize(getResources().getDimension(
						R.dimen.nav_bar_icon_text_size));

		
		
		// The selection "Sermon_ID=Sermons._id" joins each bookmark to its sermon for the title
		// and author columns. Rows are ordered by bookmark id, oldest first.
		bookmarksCursor = activity.getContentResolver().query(
				Bookmarks.Bookmark.CONTENT_URI,

				new String[] { "Bookmarks._id", "Sermon_ID", "Added", "Time",
						"Sermons.Title", "Sermons.Author" },
				"Sermon_ID=Sermons._id", null,
				"Bookmarks._id ASC");
		// A managed cursor follows the activity's lifecycle, which is why onDestroyView stops
		// managing it before closing it.
		activity.startManagingCursor(bookmarksCursor);
		BookmarkElemView adapter = new BookmarkElemView(activity,
				bookmarksCursor);
		ListView listView = (ListView) activity.findViewById(R.id.listView1);

		listView.setAdapter(adapter);
		
		
		
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Managing is stopped before closing, so the activity does not later act on a closed
		// cursor. Setting the field to null makes a repeat call do nothing.
		if (bookmarksCursor != null) {
			activity.stopManagingCursor(bookmarksCursor);
			bookmarksCursor.close();
			bookmarksCursor = null;
		}
	}

	@Override
	public void onClick(View v) {

	}
}
