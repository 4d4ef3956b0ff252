/*
 * Feeds a list of versions from a database cursor and splits it under two header rows: the first
 * installedCount cursor rows (those whose "file" column is non-empty) follow the header at
 * position 0, and the rest follow the header at position installedCount + 1. List positions are
 * mapped back to cursor rows by subtracting one or two header rows. getItem hands out the shared
 * cursor moved to that row, so each call repositions it for every holder. Download progress
 * arrives through the AsyncTaskWatcher callbacks, is kept per cursor row and is redrawn by
 * getView. Installed rows open on tap and offer deletion on a sideways swipe, and both deletion
 * and a finished download end with the activity reloading the versions.
 */
package com.melvavik.demo.modules.bible.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.StaleDataException;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.modules.bible.SelectBookActivity;
import com.melvavik.demo.modules.bible.db.DataBaseManager;
import com.melvavik.demo.modules.bible.objects.BibleSessionStore;
import com.melvavik.demo.modules.bible.objects.Library;
import com.melvavik.demo.utils.download.AsyncTaskWatcher;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class SelectBookAdapter extends BaseAdapter implements AsyncTaskWatcher<String> {

    private SelectBookActivity activity;
	private LayoutInflater inflater;
	/**
	 * Download percent per cursor row, where -1 means there is no progress to show; it is indexed
	 * by cursor row, not by list position.
	 */
	private ArrayList<Integer> progressValues;
	private View placeholderView;
	/**
	 * Number of rows with a non-empty file column; it also fixes where the second header sits, at
	 * position installedCount + 1.
	 */
	private int installedCount = 0;
	private Cursor cursor;

    public SelectBookAdapter(SelectBookActivity activity, Cursor dbDataSet, View placeholder) {
		this.activity = activity;
    	inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	this.cursor = dbDataSet;
    	this.placeholderView = placeholder;
    	
    	// One pass counts installed rows and seeds every progress slot with -1; on an empty cursor
    	// progressValues is never allocated.
    	if (cursor.moveToFirst()) { 
    		progressValues = new ArrayList<Integer>(cursor.getCount());
    		do {
    			progressValues.add(-1);
    			
    			String fileName = cursor.getString(cursor.getColumnIndex("file"));
    			if (fileName != null && fileName.length() != 0) {
    				installedCount++;
    			}
    		} while (cursor.moveToNext());
    	}
    	
    	// The placeholder is hidden as soon as any row is not installed; when every row is
    	// installed, or the cursor is empty, its visibility is left as it was.
    	if (installedCount != cursor.getCount()) {
    		this.placeholderView.setVisibility(View.GONE);
    	}
    }
	
	@Override
    public int getCount() {
		// two extra rows for the section headers
        return cursor.getCount() + 2;
    }
	
	@Override
    public Cursor getItem(int position) {
		// Example with installedCount 3: positions 1–3 give cursor rows 0–2, position 4 is the
		// second header, and position 5 gives row 3 (5 − 2). Header positions return null.
		if (position != 0 && position != installedCount + 1) {
			// skip the section headers before this row
			position = (position > installedCount) ? (position - 2) : (position - 1);
			// The adapter's single cursor is moved and returned, so a later getItem or getItemId
			// call moves it again under anyone still holding it.
			cursor.moveToPosition(position);
	        return cursor;
		} else {
			return null;
		}        
    }
    
    @Override
    public long getItemId(int position) {
    	if (position != 0 && position != installedCount + 1) {
			position = (position > installedCount) ? (position - 2) : (position - 1);
    		cursor.moveToPosition(position);
    		// The version column doubles as the row id, and the tap handler below passes it to the
    		// activity's onItemClick; header rows report 0.
    		int version = cursor.getInt(cursor.getColumnIndex("version"));
    		return version;
		} else {
			return 0;
		}        
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View vi;

		if (position != 0 && position != installedCount + 1) {
			// A fresh row is inflated on every call instead of reusing convertView, so touch
			// listeners from an earlier binding never carry over.
			vi = inflater.inflate(R.layout.bible_select_book_row, null);
			
	        Cursor current = getItem(position);
	        String shortName = current.getString(current.getColumnIndex("short_name"));
	        String fullName = current.getString(current.getColumnIndex("name"));

	        TextView txtCode = (TextView) vi.findViewById(R.id.bookCode);
	        txtCode.setText(shortName);

	        TextView txtTitle = (TextView) vi.findViewById(R.id.bookTitle);
	        txtTitle.setText(fullName);

	        ImageView imgDownload;

	        if (position > installedCount) {
	        	int pos = (position > installedCount) ? (position - 2) : (position - 1);
	        	
	        	Integer progress = progressValues.get(pos);
	            if ( progress  != -1) {
	            	TextView txtProgress = (TextView) vi.findViewById(R.id.txtProgress);
	                txtProgress.setText(progress.toString());
	                txtProgress.setVisibility(View.VISIBLE);

	        	    imgDownload = (ImageView) vi.findViewById(R.id.imgDownload);
	                imgDownload.setImageResource(R.drawable.ico_bible_download);
	                // Only rows past the second header show progress; a percent from 0 to 100 is
	                // scaled to image level 0–12, so 50% gives 50 * 12 / 100 = 6.
	                imgDownload.setImageLevel(progress * 12 / 100);
	            } else {
	                imgDownload = (ImageView) vi.findViewById(R.id.imgDownload);
	                imgDownload.setImageResource(R.drawable.bible_ico_dowload);
	            }
	        }
	        
	        String imgUrl = current.getString(current.getColumnIndex("image_url"));
	        // An empty value and the literal text "null" stored in the column both skip the image
	        // load.
	        if(!TextUtils.isEmpty(imgUrl) && !"null".equals(imgUrl)) {
	        	Picasso.with(activity).load(imgUrl).into((ImageView) vi.findViewById(R.id.imgBook));
	        }
	        
	        // Only installed rows get gesture handling; downloadable rows get no touch listener at
	        // all.
	        if (position <= installedCount) {
	        
		        final GestureDetector gesure = new GestureDetector(new GestureDetector.OnGestureListener() {
					
					@Override
					public void onShowPress(MotionEvent e) {}
					
					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						activity.onItemClick(null, null, position, getItemId(position));			
						return true;
					}
					
					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
						return false;
					}
					
					@Override
					public void onLongPress(MotionEvent e) {}
					
					// A fling counts as sideways only when horizontal speed beats vertical by more
					// than 500 px/s and vertical stays under 500; for example, 1200 and 300
					// qualify, but 900 and 600 do not.
					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
						// horizontal swipe on an installed version offers deletion
						if (Math.abs(velocityX) - Math.abs(velocityY) > 500 && Math.abs(velocityY) < 500) {				
							confirmDeleteVersion(position);						
						}
						
						return true;
					}
					
					@Override
					public boolean onDown(MotionEvent e) {							
						return false;
					}
				});
		        gesure.setIsLongpressEnabled(true);
		        // The listener declines ACTION_DOWN because onDown returns false, so being
		        // long-clickable lets the view's own onTouchEvent claim the down event. That keeps
		        // the later move and up events, and with them taps and flings, flowing to the
		        // detector.
		        vi.setLongClickable(true);
		        
		        vi.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return gesure.onTouchEvent(event);
					}
		        });
		        
			}

		} else {
			vi = inflater.inflate(R.layout.bible_version_section, null);

			TextView txtCaption = (TextView) vi.findViewById(R.id.sectionCaption);
			txtCaption.setText((position == 0)? "Installed Versions" : "Available for download");
		}

        return vi;
    }
	
	/**
	 * Refuses to delete the version that BibleSessionStore holds as current and otherwise asks for
	 * confirmation; the position is a list position and is mapped through getItem.
	 */
	private void confirmDeleteVersion(final int position) {
		Cursor current = getItem(position);
		final int version = current.getInt(current.getColumnIndex("version"));

		if (BibleSessionStore.bibleVersion == version) {
			AlertDialog dialogChangeVersion = new AlertDialog.Builder(activity)
					.setMessage("Sorry, but we can't delete the Bible version.")
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {					
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();

			dialogChangeVersion.show();			

		} else {
			AlertDialog dialogConfirmDeleteVersion = new AlertDialog.Builder(activity)
					.setTitle("Delete Bible Version")
					.setMessage("Delete this Bible version?")
					.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {					
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String path = Library.getInstance().versions.get(version).file;
							// The file is deleted from disk only for a real path, skipping an
							// empty path and the "copy_from_assets" marker. The entry's file is
							// cleared in every case before GetVersions reloads the list.
							if (path != null && path.length() > 0 && !path.equals("copy_from_assets")) {
								File file = new File(path);
								file.delete();
							}

							Library.getInstance().versions.get(version).file = "";

							activity.new GetVersions().execute();
						}
					})
					.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {					
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();

			dialogConfirmDeleteVersion.show();
		}
	}
    
    @Override
   	public void onProgressChanged(int progress, int max, int position) {
       	// The position is a list position and is mapped to a cursor row as in getItem. The percent
       	// is integer, so 512 of 2048 gives 25, and the list is redrawn only when that value
       	// changes.
       	Integer currentProgress = this.progressValues.get((position > installedCount) ? (position - 2) : (position - 1));
       	int percent = progress * 100 / max;
       	if (currentProgress == -1 || currentProgress != percent) {
       		this.progressValues.set((position > installedCount) ? (position - 2) : (position - 1), percent);
    		try {
    			// A StaleDataException from redrawing over a cursor that is no longer valid is
    			// ignored; the stored percent has already been updated.
    			notifyDataSetChanged();
    		} catch (StaleDataException e) {
    			
    		}       		
       	}    	
   	}
    
    @Override
	public void onTaskComplete(String result, int position) {
    	try {
    		// A non-null result is stored as the version's file before getVersionInfo is called
    		// for it; a null result records nothing.
    		if (result != null) {
		    	Cursor current = getItem(position);
		    	int version = current.getInt(current.getColumnIndex("version"));
		    	
		    	Library.getInstance().versions.get(version).file = result;
		    	DataBaseManager.getInstance().getVersionInfo(version);
    		}
		} catch (Exception e) {
			// Failures while recording are logged and swallowed so that the reload below still
			// runs.
			Log.e("SelectBookAdapter", "Could not record downloaded version", e);
		}
		// Reloads the versions whether or not the download produced a result.
		this.activity.new GetVersions().execute();
	}
}
