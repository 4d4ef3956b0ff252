/*
 * Searches Bible verse text and shows the matches in a list. handleIntent either records an
 * ACTION_SEARCH query in recent suggestions and starts GetSearchResults, or opens the search box
 * for any other intent. The task closes the previous result cursor and database helper, opens the
 * current database and runs a LIKE query joining verse, chapter and book tables on a worker
 * thread, then binds the cursor to SearchListAdapter. The back key, onBackPressed and the
 * navigation back button all go through sendIntent, which returns the last query as a RESULT_OK
 * extra, closes the cursor and database and finishes.
 */
package com.melvavik.demo.modules.bible;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.melvavik.demo.R;
import com.melvavik.demo.modules.bible.adapters.SearchListAdapter;
import com.melvavik.demo.modules.bible.db.DataBaseHelper;
import com.melvavik.demo.modules.bible.db.DataBaseManager;
import com.melvavik.demo.player.CompactPlayer;
import com.melvavik.demo.widgets.NavigationBar;

public class SearchActivity extends ListActivity {
	private NavigationBar navigationBar;
	private CompactPlayer player;

	private Cursor resultCursor;
	private DataBaseHelper databaseHelper;
	private ListView listView;
    /**
     * Latest search text, returned by sendIntent; it stays empty if no search intent has arrived.
     */
    private String query = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.bible_search);

		player = new CompactPlayer(this, R.id.main_container);
		
		navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
		
		navigationBar.setBackButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
		        sendIntent();
			}
		});

		listView = getListView();
		handleIntent(getIntent());
    } 
	
	
    @Override
    protected void onNewIntent(Intent intent) {
    	setIntent(intent);
    	// setIntent keeps getIntent in step with the newest search before it is handled.
    	handleIntent(intent);
    }

    
	@Override
	protected void onPause() {
		super.onPause();
		player.onPause();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		player.onResume();
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			sendIntent();
			result = true;
		}
		else 
			result = super.onKeyDown(keyCode, event);	
		return result;
	}
	
	
	@Override
	public void onBackPressed() {
	    sendIntent();
	}
    
	
    private void handleIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            this.query = query;
            SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this,
                    "com.igivings.midrange.modules.bible.SuggestionProvider", 1);
            suggestions.saveRecentQuery(query, null);
    		new GetSearchResults().execute(query);
        } else {
            // Any other intent opens the search UI prefilled with its query extra, if one is
            // present, with the text selected and global search off.
            startSearch(intent.getStringExtra(SearchManager.QUERY), true, null, false);
        }
    }
    
    
    public void sendIntent() {
    	Intent resultIntent = new Intent();
    	
    	if (getParent() == null) {
    	    setResult(RESULT_OK, resultIntent);
    	} 
    	else {  
    	    getParent().setResult(RESULT_OK, resultIntent);  
    	}     	
        resultIntent.putExtra(SearchManager.QUERY, query);
    
        // Closing here covers the back paths; onDestroy repeats the same checks for other ways the
        // activity ends.
        if (resultCursor != null && !resultCursor.isClosed()) {
			resultCursor.close();
		}
		if (databaseHelper != null) {
			databaseHelper.close();
		}							
		finish();
    }
    
    
	public class GetSearchResults extends AsyncTask<String, Void, Cursor> {

		/**
		 * A new task is built for each search, so each search gets its own dialog tied to the
		 * activity.
		 */
		private final ProgressDialog progressDialog = new ProgressDialog(SearchActivity.this);
		
		protected Cursor searchVerses(String... queries) {
			
			// Runs on the worker thread; the old cursor and helper are closed before the helper is
			// fetched again, so each search uses whichever database DataBaseManager currently
			// reports.
			if (resultCursor != null && !resultCursor.isClosed()){
				resultCursor.close();
			}	
			if (databaseHelper != null) {
				databaseHelper.close();
			}
			
			databaseHelper = DataBaseManager.getInstance().getCurrentDatabase();
			databaseHelper.openDataBase();
			
			String tableName = "ZCOVBIBLEBOOKSEGMENT AS VERSE, ZCOVBIBLEBOOKCHAPTER AS CHAPTER, ZCOVBIBLEBOOK AS BOOK"; 
			
			// The aliases give the joined rows fixed column names, with the verse key exposed as
			// _id.
			String[] projection = new String[]{
					"VERSE.Z_PK AS _id",
					"VERSE.ZNUMBER AS verse",
					"CHAPTER.ZNUMBER AS chapter",
					"BOOK.ZNAME AS book",
					"VERSE.ZTEXT as text",
					"BOOK.ZNUMBER as book_id"};
			
			// '?' and '*' in the query act as single and multi character wildcards
			String selection = "VERSE.ZCHAPTER=CHAPTER.Z_PK AND CHAPTER.ZBOOK=BOOK.Z_PK AND VERSE.ZTEXT LIKE ?";
			
			// Example: "lov* o?" becomes "%lov% o_%", matching that text anywhere in a verse; a %
			// or _ typed by the user already acts as a LIKE wildcard.
			String[] selectionArgs = new String[]{"%" + queries[0].replace('?', '_').replace('*', '%') + "%"};
			
			resultCursor = databaseHelper.selectData(true, tableName, projection, selection ,selectionArgs, null,null,null,null);
			return resultCursor;		
		}
		
		
		protected void showResults(Cursor cursor) {
			// Runs on the UI thread after doInBackground; each search builds a new adapter over
			// the new cursor, then closes the dialog opened in onPreExecute.
			super.onPostExecute(cursor);
			SearchListAdapter searchListAdapter = new SearchListAdapter(SearchActivity.this, cursor);
			listView.setAdapter(searchListAdapter);
			listView.setOnItemClickListener(searchListAdapter);
			progressDialog.dismiss();
		}

	
		@Override
		protected Cursor doInBackground(String... params) {
			return searchVerses(params);
		}

		
		@Override
		protected void onPostExecute(Cursor result) {
			showResults(result);
		}
		
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Detach the previous results so the list no longer reads the cursor closed in searchVerses.
			listView.setAdapter(null);
	        progressDialog.setIndeterminate(true);
	        progressDialog.setCancelable(false);
	        progressDialog.setMessage("Searching...");
	        progressDialog.show();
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
	
	
	@Override
	protected void onDestroy() {
		// Releases the cursor and database when the activity is destroyed without passing through
		// sendIntent.
		if (resultCursor != null && !resultCursor.isClosed()) {
			resultCursor.close();
		}
		if (databaseHelper != null) {
			databaseHelper.close();
		}
		super.onDestroy();
	}
}
