/*
 * Shows the Bible versions the server offers and lets the user pick or download one. GetVersions
 * fetches the list, keeps the local file name for versions whose hash still matches, writes all
 * rows into the Bible provider and binds the result, downloaded versions first, to
 * SelectBookAdapter above a footer with a reload button. Tapping a version with no file starts or
 * cancels a DownloadTask kept in the static downloadTasks map. Tapping a downloaded one switches
 * the reading session to it or, in compare mode, returns its id. Each new adapter is handed to
 * every stored task so downloads report to the current list.
 */
package com.melvavik.demo.modules.bible;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.melvavik.demo.R;
import com.melvavik.demo.modules.groups.net.API;
import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.modules.bible.adapters.SelectBookAdapter;
import com.melvavik.demo.modules.bible.db.DataBaseManager;
import com.melvavik.demo.modules.bible.net.JsonParser;
import com.melvavik.demo.modules.bible.objects.Bible;
import com.melvavik.demo.modules.bible.objects.BibleSessionStore;
import com.melvavik.demo.modules.bible.objects.Library;
import com.melvavik.demo.player.CompactPlayer;
import com.melvavik.demo.utils.download.DownloadTask;
import com.melvavik.demo.widgets.NavigationBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class SelectBookActivity extends ListActivity implements AdapterView.OnItemClickListener {
	
	private CompactPlayer           player;
	private NavigationBar           navigationBar;
	private SelectBookAdapter       bookAdapter;
	/**
	 * Static, so running downloads outlive this activity. Keys are version ids, and
	 * showVersions points every task at the newest adapter.
	 */
	private	static HashMap<Integer, DownloadTask> downloadTasks = new HashMap<Integer, DownloadTask>();
	
	private View footerView;
	/**
	 * Read from the "compare" intent extra; when true a chosen version is returned to the caller
	 * instead of changing the session.
	 */
	private boolean compare = false;

	/**
	 * Ends the activity with RESULT_CANCELED, the same way cancelListener does.
	 */
	public void onClick(View v) {
		Intent resultIntent = new Intent();
    	if (getParent() == null) {
    	    setResult(RESULT_CANCELED, resultIntent);
    	} 
    	else {  
    	    getParent().setResult(RESULT_CANCELED, resultIntent);  
    	}     	
		finish();
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bible_select_book);
		player = new CompactPlayer(this, R.id.main_container);
		
		navigationBar = (NavigationBar) findViewById(R.id.bible_version_navigation_bar);
		navigationBar.setPrevButtonEnabled(true);
		navigationBar.getPrevButton().showLinePosition(2);
		navigationBar.setBackButtonOnClickListener(cancelListener);
		navigationBar.setBackButtonTitleSize(getResources().getDimension(R.dimen.nav_bar_icon_text_size));
		navigationBar.setTitle(getResources().getString(R.string.bible_bible_versions_text));
		
		Intent intent = getIntent();
		if (intent != null) {
			compare = intent.getBooleanExtra("compare", false);
		}
		
		ListView listView = getListView();
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = inflater.inflate(R.layout.bible_version_footer, listView, false);
		footerView.findViewById(R.id.btnReload).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new GetVersions().execute();
			}
		});
		// The footer is added before any adapter is set, since ListView on older Android releases
		// only accepts footers added before setAdapter.
		listView.addFooterView(footerView);
		
		new GetVersions().execute();
	}


	@Override
	public void onItemClick(AdapterView<?> arg0, final View arg1, final int position, final long id) {
		if (id != 0) { 	
			// The row id is the version key used for the Library lookup, the download map and the
			// session; a version missing from Library is added through DataBaseManager and looked
			// up again.
			Bible version = Library.getInstance().versions.get((int)id);
			if (version == null) {		
				DataBaseManager.getInstance().addVersionToList((int)id);
				version = Library.getInstance().versions.get((int)id);
			}
			// A null or empty file means the version is not downloaded. The first tap starts a
			// download and a second tap on the same version cancels it.
			if (version.file == null || version.file.length() == 0) {
				DownloadTask running = downloadTasks.get((int)id);
				// A finished entry counts as absent, so a completed or failed download can be
				// started again; the new task gets the adapter and row position to report to,
				// along with "/databases".
				if (running == null || running.getStatus() == AsyncTask.Status.FINISHED) {
					DownloadTask task = new DownloadTask(this, bookAdapter, position, "/databases");
					downloadTasks.put((int)id, task);
					task.execute(version.url);
				}
				else {
					// Removing the entry before cancelling lets the next tap on this version start
					// a new task.
					DownloadTask task = downloadTasks.remove((int)id);
					task.cancel(true);
				}
			}
			else {
				if (!compare) {
					// Choosing a different version resets book, chapter and verse to 0 and sets
					// changed; choosing the current one keeps the reading position.
					if (BibleSessionStore.bibleVersion != id) {
						BibleSessionStore.bibleVersion = (int)id;
						BibleSessionStore.bibleBook = 0;
						BibleSessionStore.bibleChapter = 0;
						BibleSessionStore.bibleVerse = 0;
						BibleSessionStore.changed = true;
					}
				}
				else {
					Intent resultIntent = new Intent();
					if (getParent() == null) {
				    	setResult(RESULT_OK, resultIntent);
				    } 
				    else {  
				    	getParent().setResult(RESULT_OK, resultIntent);  
				    }
		        	// Both branches reach finish, so tapping a downloaded version always closes
		        	// the picker.
		        	resultIntent.putExtra("version", (int)id);
				}		    	
				finish();
			}
		}
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		player.onResume();
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		player.onPause();
	}
	
	
	View.OnClickListener cancelListener = 
	new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			Intent resultIntent = new Intent();
	    	if (getParent() == null) {
	    	    setResult(RESULT_CANCELED, resultIntent);
	    	} 
	    	else {  
	    	    getParent().setResult(RESULT_CANCELED, resultIntent);  
	    	}     	
			finish();	
		}
	};

	
	public class GetVersions extends AsyncTask<Void, Void, Cursor> {
		private ProgressDialog progressDialog;
	
		protected Cursor fetchVersions(Void... unused) {
			String response = API.sendRequest("GET", getString(R.string.server_url) + "bible?device_token=" + MidrangeApp.getInstance().getDeviceToken(), null);
			ArrayList<ContentValues> serverVersions = JsonParser.parseVersions(response);
	
			for (ContentValues version : serverVersions) {
				// The entry whose short_name is KJV is stored with the fixed _id 200001.
				if (version.get("short_name").equals("KJV")) {
					version.put("_id", 200001);
				}
				Bible clientVersion = Library.getInstance().versions.get(version.get("version"));
				// The local file is kept only when the hash matches, so a version changed on the
				// server shows as not downloaded again.
				if (clientVersion != null && clientVersion.hash.equals(version.get("hash")) && clientVersion.file != null && clientVersion.file.length() > 0) {
					version.put("file", clientVersion.file);
				}	
			}
			ContentResolver contentResolver = getContentResolver();
			contentResolver.bulkInsert(Bible.CONTENT_URI, 
				serverVersions.toArray(new ContentValues[serverVersions.size()]));			
			// Sorting by file DESC puts rows with a file name before rows whose file is null,
			// since SQLite orders nulls lowest.
			return contentResolver.query(Bible.CONTENT_URI, Bible.projection, null, null, "file DESC");
		}
		
		
		protected void showVersions(Cursor cursor) {
			// The cursor is tied to the activity lifecycle, and every stored download is pointed
			// at the new adapter so progress shows in the current list.
			startManagingCursor(cursor);
			ListView listView = getListView();
			bookAdapter = new SelectBookAdapter(SelectBookActivity.this, cursor, footerView);
			listView.setAdapter(bookAdapter);
			listView.setOnItemClickListener(SelectBookActivity.this);

			for (Iterator<DownloadTask> i = downloadTasks.values().iterator(); i.hasNext();) {
				DownloadTask task = i.next();
				task.setWatcher(bookAdapter);
			}
			
			progressDialog.dismiss();
			super.onPostExecute(cursor);
		}
		
		@Override
		protected Cursor doInBackground(Void... arg0) {
			return fetchVersions(arg0);
		}
		
		@Override
		protected void onPostExecute(Cursor result) {
			showVersions(result);
		}
	
		@Override
		protected void onPreExecute() {
			// A new dialog for each task, not cancelable, stays up until showVersions dismisses
			// it.
			progressDialog = new ProgressDialog(SelectBookActivity.this);
			progressDialog.setIndeterminate(true);
			progressDialog.setMessage(getString(R.string.async_task_msg));
			progressDialog.setCancelable(false);
			progressDialog.show();
			super.onPreExecute();
		}
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, this.getString(R.string.flurry_apikey));
	}
	
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
