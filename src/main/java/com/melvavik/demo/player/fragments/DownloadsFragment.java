/*
 * Lists downloaded sermons, with their state, in a swipe-menu list; swiping a row right reveals a
 * trash item that deletes it through DownloadsElemView. The cursor joins downloads to sermons and
 * is opened in onActivityCreated. onResume requeries it so changes made elsewhere show up and the
 * empty-state text is right. onDestroyView stops managing the cursor and closes it.
 */
package com.melvavik.demo.player.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.melvavik.demo.R;
import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.player.adapters.DownloadsElemView;
import com.melvavik.demo.player.providers.Downloads;
import com.melvavik.demo.widgets.NavigationBar;

public class DownloadsFragment extends Fragment implements View.OnClickListener {

	private FragmentActivity activity;
	/**
	 * Owned by this fragment: opened in onActivityCreated, released and set to null in
	 * onDestroyView.
	 */
	private Cursor downloadsCursor;
	private NavigationBar navigationBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.player_downloads, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Requerying before the count is read means downloads added or removed while away are
		// reflected in both the list and the empty-state text.
		downloadsCursor.requery();
		  if(downloadsCursor.getCount()==0)(activity.findViewById(R.id.emptyText))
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
        navigationBar.setTitle(activity.getString(R.string.tab_downloads));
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

		// The selection joins each download to its sermon for title, author and links. Rows are
		// ordered by download id, oldest first.
		downloadsCursor = activity.getContentResolver().query(
				Downloads.Download.CONTENT_URI, new String[] { "Sermon_ID", "Added", "State",
						"Sermons.Title", "Sermons.Author",
						"Audio_link", "Downloads._id", "Image_link" },
				"Sermon_ID=Sermons._id", null,
				"Downloads._id ASC");
		activity.startManagingCursor(downloadsCursor);

		// Every row's menu gets the same single item: a 60dp-wide trash button.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create the trash item
				SwipeMenuItem item = new SwipeMenuItem(
						activity.getApplicationContext());
				// Takes a color resource id, not a color value.
				item.setBackground(
						R.color.prayers_detail_panel_bg);
				// Converts 60dp to pixels for the current screen density.
				item.setWidth((int) MidrangeApp.pxFromDp(activity, 60));
				item.setIcon(R.drawable.ico_trash);
				menu.addMenuItem(item);

			}
		};

		final DownloadsElemView adapter = new DownloadsElemView(activity,
				downloadsCursor);
		SwipeMenuListView listView = (SwipeMenuListView) activity
				.findViewById(R.id.downloadsElemView);
		listView.setMenuCreator(creator);
		listView.setAdapter(adapter);
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				// Index 0 is the trash item, the only item the creator adds. Position is the list
				// row to delete.
				switch (index) {
				case 0:
					// delete
					adapter.deleteItem(position);

					break;
				}
				// Returning false lets the swipe menu close after the click.
				return false;
			}
		});	
		// Rows open their menu when swiped to the right.
		listView.setSwipeDirection(SwipeMenuListView.DIRECTION_RIGHT);
		listView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
			@Override
			public void onSwipeStart(int i) {
				 Log.d("DW", "onSwipeStart() returned: " + "start"  );
			}

			@Override
			public void onSwipeEnd(int i) {

			}
		});
		

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Same cleanup as BookmarksFragment: stop managing before closing, then set to null so a
		// repeat call does nothing.
		if (downloadsCursor != null) {
			activity.stopManagingCursor(downloadsCursor);
			downloadsCursor.close();
			downloadsCursor = null;
		}
	}

	@Override
	public void onClick(View v) {

	}
}
