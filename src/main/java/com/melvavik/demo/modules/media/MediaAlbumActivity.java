/*
 * Shows the photos of one album, whose id comes from the "id" intent extra, in two views backed by
 * the same paged data: a grid and a full-screen ViewPager. loadNextPage fetches the next page and
 * appends it to both adapters in the same order, so a grid position is also a pager position. More
 * pages are requested when the grid's endless-scroll listener fires or when the pager builds its
 * last fragment. Back first switches from the pager to the grid and only then leaves the activity.
 */
package com.melvavik.demo.modules.media;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.melvavik.demo.R;
import com.melvavik.demo.datasource.MediaDataSource;
import com.melvavik.demo.models.PaginatedResult;
import com.melvavik.demo.models.media.Photo;
import com.melvavik.demo.utils.EndlessScrollListener;
import com.melvavik.demo.utils.adapters.MediaPhotoAdapter;
import com.melvavik.demo.utils.dialogs.CustomAlertDialog;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;
import com.melvavik.demo.widgets.NavigationBar;

import java.util.ArrayList;
import java.util.List;

public class MediaAlbumActivity extends FragmentActivity {
	private ViewPager pager;
	private MediaPhotoAdapter photoAdapter;
	private MediaPagerAdapter pagerAdapter;
	private int loadedPages = 0;
	private int totalPages = -1;

	/**
	 * This follows the same paging rule as the list screen: -1 means total unknown, and a request
	 * is made while totalPages > loadedPages. No progress dialog is shown here.
	 */
	public void loadNextPage() {
		if (loadedPages == 0) {
			photoAdapter.clear();
		}
		if (totalPages < 0 || totalPages > loadedPages) {
			Intent intent = getIntent();
			// If the extra is missing, the id defaults to 0. It is passed to the data source as a
			// string.
			String id = String.valueOf(intent.getLongExtra("id", 0));
			MediaDataSource dataSource = new MediaDataSource();
			dataSource.getPhotos(id, loadedPages + 1, new OnSuccess() {

				@Override
				public void onSuccess(final Object result) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							ArrayList<Photo> photos = ((PaginatedResult<Photo>) result).getResults();
							totalPages = ((PaginatedResult<Photo>) result).getTotalPages();
							// Both adapters receive the same photos in the same order, which keeps
							// grid indexes and pager indexes equal.
							photoAdapter.addAll(photos);
							pagerAdapter.addAll(photos);
							// loadedPages changes only on success, so a failed page is asked for
							// again with the same number.
							loadedPages++;

							photoAdapter.notifyDataSetChanged();
							pagerAdapter.notifyDataSetChanged();
						}
					});
				}
			}, new OnFailure() {

				@Override
				public void onFailure(final String message) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							new CustomAlertDialog(MediaAlbumActivity.this, "Error", message).show();
						}
					});
				}
			});
		}
	}

	@Override
	public void onBackPressed() {
		ViewPager pager = ((ViewPager) findViewById(R.id.media_photo_pager));
		// While the pager is showing, back only returns to the grid.
		if (pager.getVisibility() == View.VISIBLE) {
			findViewById(R.id.photo_grid).setVisibility(View.VISIBLE);
			pager.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.media_album_layout);

		// Set top bar
		Intent intent = getIntent();
		String title = intent.getStringExtra("caption");

		NavigationBar topBar = (NavigationBar) findViewById(R.id.media_topbar);
		topBar.setTitle(title);
		topBar.setBackButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		topBar.setBackButtonTitleSize(getResources().getDimension(R.dimen.nav_bar_icon_text_size));

		final GridView grid = (GridView) findViewById(R.id.photo_grid);
		pager = ((ViewPager) findViewById(R.id.media_photo_pager));

		photoAdapter = new MediaPhotoAdapter(MediaAlbumActivity.this, R.layout.media_photo_cell, new ArrayList<Photo>());
		grid.setAdapter(photoAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				grid.setVisibility(View.GONE);
				pager.setVisibility(View.VISIBLE);
				// Because the two lists are aligned, the tapped grid position opens the same photo
				// in the pager.
				pager.setCurrentItem(position);
			}
		});

		pagerAdapter = new MediaPagerAdapter(getSupportFragmentManager(), new ArrayList<Photo>());
		pager.setAdapter(pagerAdapter);

		grid.setOnScrollListener(new EndlessScrollListener() {

			@Override
			public void onLoadMore(int place, int page) {
				// The listener's place and page arguments are ignored. The page number comes from
				// loadedPages.
				loadNextPage();
			}
		});

		loadNextPage();
	}

	/**
	 * The class is not static, so it can call the activity's loadNextPage when the pager reaches
	 * its end.
	 */
	public class MediaPagerAdapter extends FragmentStatePagerAdapter {
		private final ArrayList<Photo> photos;

		public MediaPagerAdapter(FragmentManager fm, ArrayList<Photo> photos) {
			super(fm);
			// The adapter keeps the list it is given rather than a copy, and addAll appends to
			// that same list.
			this.photos = photos;
		}

		public void addAll(List<Photo> photos) {
			this.photos.addAll(photos);
		}

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Building the fragment for the last photo starts the next page load. For example,
			// with 20 photos loaded, building position 19 fetches page loadedPages + 1.
			if (position == getCount() - 1) {
				loadNextPage();
			}
			return MediaPhotoFragment.newInstance(photos.get(position).getUrl());
		}
	}
}
