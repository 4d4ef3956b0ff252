/*
 * Shows a paged list of track records fetched through MediaDataSource. onCreate builds a
 * non-cancelable progress dialog, the player, the navigation bar and the list adapter, then
 * requests the first page. Each loadNextPage call asks for page loadedPages + 1 and appends the
 * results on the UI thread, and the reply also updates totalPages. Tapping a row opens
 * MediaAlbumActivity with that row's id and caption.
 */
package com.melvavik.demo.modules.media;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.datasource.MediaDataSource;
import com.melvavik.demo.models.PaginatedResult;
import com.melvavik.demo.models.media.TrackRecords;
import com.melvavik.demo.player.CompactPlayer;
import com.melvavik.demo.utils.adapters.MediaAdapter;
import com.melvavik.demo.utils.dialogs.CustomAlertDialog;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;
import com.melvavik.demo.widgets.NavigationBar;

import java.util.ArrayList;

public class MediaActivity extends BaseActivity {
	private MediaAdapter adapter;
	private ProgressDialog loadingDialog;
	private int loadedPages = 0;
	private int totalPages = -1;

	/**
	 * totalPages starts at -1, meaning unknown, so the first request is always sent. After that,
	 * pages are requested only while loadedPages < totalPages. For example, with totalPages 3 and
	 * loadedPages 3 the call does nothing.
	 */
	public void loadNextPage() {
		if (loadedPages == 0) {
			// The adapter is cleared only before the first page, so later pages append to the rows
			// already shown.
			adapter.clear();
		}

		if (totalPages < 0 || loadedPages < totalPages) {
			// The dialog cannot be cancelled by the user, so both callbacks must dismiss it or the
			// screen stays blocked.
			loadingDialog.show();

			MediaDataSource dataSource = new MediaDataSource();
			dataSource.getSeries(loadedPages + 1, new OnSuccess() {

				@Override
				public void onSuccess(final Object result) {
					// The callback is moved to the UI thread because it changes the adapter and
					// the paging counters.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							for (TrackRecords record : ((PaginatedResult<TrackRecords>) result).getResults()) {
								adapter.add(record);
							}
							totalPages = ((PaginatedResult<TrackRecords>) result).getTotalPages();
							// The counter rises only on success, so after a failure the next call
							// asks for the same page number again.
							loadedPages++;

							loadingDialog.dismiss();
						}
					});
				}
			}, new OnFailure() {

				@Override
				public void onFailure(final String message) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Errors show an alert and leave loadedPages unchanged.
							new CustomAlertDialog(MediaActivity.this, "Error", message).show();

							loadingDialog.dismiss();
						}
					});
				}
			});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.media_layout);
		// 弹出框
		loadingDialog = new ProgressDialog(MediaActivity.this);
		loadingDialog.setCancelable(false);
		loadingDialog.setIndeterminate(true);
		loadingDialog.setMessage(getString(R.string.downloading));

		player = new CompactPlayer(this, R.id.main_container);

		NavigationBar bar = (NavigationBar) findViewById(R.id.media_topbar);
		// menuItem and player are not declared in this class and are inherited fields.
		bar.setTitle(menuItem.getTitle());
		bar.setMenuButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		ListView listView = (ListView) findViewById(R.id.media_list);
		adapter = new MediaAdapter(MediaActivity.this, R.layout.media_list_row, new ArrayList<TrackRecords>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MediaActivity.this, MediaAlbumActivity.class);
				// The row id is stored as a long. MediaAlbumActivity reads it back with
				// getLongExtra.
				intent.putExtra("id", id);
				intent.putExtra("caption", adapter.getItem(position).getCaption());
				MediaActivity.this.startActivity(intent);
			}
		});
		loadNextPage();
	}
}
