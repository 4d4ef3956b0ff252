/*
 * Lists the notes stored behind Note.CONTENT_URI and lets the user add or delete them. onCreate
 * queries the provider into a managed cursor and binds it through NotesAdapter, which also takes
 * item taps. A long press asks for confirmation, deletes the row at that position, requeries the
 * same cursor and binds a new adapter to it. The tool button inserts an empty note and opens
 * NoteCardActivity, while the back button and back key play the book rotate-out animation on
 * notes_layout.
 */
package com.melvavik.demo.modules.bible;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.melvavik.demo.R;
import com.melvavik.demo.modules.bible.adapters.NotesAdapter;
import com.melvavik.demo.modules.bible.listeners.BookAnimationListener;
import com.melvavik.demo.modules.bible.objects.Note;
import com.melvavik.demo.widgets.NavigationBar;

public class NotesActivity extends ListActivity implements View.OnClickListener,
		AdapterView.OnItemLongClickListener {
	private NavigationBar           navigationBar;
	private BookAnimationListener   bookAnimationListener;
	/**
	 * Shared by onCreate, the delete dialog and the tool button; deletion reads row values from it
	 * and the tool button reads its row count.
	 */
	private Cursor                  notesCursor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.bible_notes);
		
		navigationBar = (NavigationBar) findViewById(R.id.bible_notes_navigation_bar);
		navigationBar.setBackButtonOnClickListener(backButtonListener);
		navigationBar.setToolButtonOnClickListener(toolButtonListener);
		
		bookAnimationListener = BookAnimationListener.getInstance();
	
		ListView listView = getListView();
		notesCursor = getContentResolver().query(Note.CONTENT_URI, Note.projection, null, null, null);
        startManagingCursor(notesCursor);
        
		NotesAdapter notesAdapter = new NotesAdapter(this, notesCursor);
		listView.setAdapter(notesAdapter);
        listView.setOnItemClickListener(notesAdapter);
        listView.setOnItemLongClickListener(this);		
	}

	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		
		// The entry animation runs after onCreate has set the layout that holds notes_layout, and
		// is skipped when getInstance gave null.
		if (bookAnimationListener != null)
			bookAnimationListener.rotateInAnimation(this, R.id.notes_layout);
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		
		}
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back is consumed here and only starts the rotate-out animation, so the default back
		// handling does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			bookAnimationListener.rotateOutAnimation(this, R.id.notes_layout);
			result = true;
		}
		else 
			result = super.onKeyDown(keyCode, event);	
		return result;
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		navigationBar.setToolButtonOnClickListener(toolButtonListener);
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		
		new AlertDialog.Builder(this)
		.setTitle("Delete note")
	    .setMessage("Delete this note?")
	    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				
	        // position is the one captured at the long press; the value in column 0 of that row
	        // goes into the selection, so a row holding 7 gives "_id=7".
	        public void onClick(DialogInterface dialog, int which) {
	            notesCursor.moveToPosition(position);
	        	getContentResolver().delete(Note.CONTENT_URI, "_id=" + notesCursor.getString(0), null);
				// The cursor is refreshed after the delete and a new adapter is set so the list
				// redraws from it; the long-click listener stays on the list view.
				notesCursor.requery();
			    startManagingCursor(notesCursor);
				ListView listView = getListView();
				NotesAdapter notesAdapter = new NotesAdapter(NotesActivity.this, notesCursor);
				listView.setAdapter(notesAdapter);
				listView.setOnItemClickListener(notesAdapter);
	        }
	     })
	     .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
	         public void onClick(DialogInterface dialog, int which) { 
	             dialog.dismiss();
	         }
	     })
	    .create().show();
   
		// Returning true consumes the long press so the item click handler does not also fire.
		return true;
	}
	
	
	/**
	 * Field initializers run when the activity object is built, before onCreate, so both listeners
	 * exist when onCreate hands them to the navigation bar.
	 */
	View.OnClickListener backButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			bookAnimationListener.rotateOutAnimation(NotesActivity.this, R.id.notes_layout);
		}
	};


	View.OnClickListener toolButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			ContentValues newNote = new ContentValues();
			newNote.put("text", "");
			getContentResolver().insert(Note.CONTENT_URI, newNote);			
			
			Intent noteCardIntent = new Intent(NotesActivity.this, NoteCardActivity.class);
			// With 3 notes in the cursor this passes 3, one past the last index.
			noteCardIntent.putExtra("pos", notesCursor.getCount());
			
		    startActivity(noteCardIntent);
		}
	};
	
	
	@Override
	protected void onStart() {
		super.onStart();
		// Each start opens an analytics session that onStop closes.
		FlurryAgent.onStartSession(this, this.getString(R.string.flurry_apikey));
	}
	
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
