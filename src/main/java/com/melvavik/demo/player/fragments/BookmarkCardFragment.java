/*
 * Shows one bookmark, chosen by the "bookmarkid" argument. It loads the bookmark row, then the
 * matching sermon row as a TrackRecord, fills in the play time, title, author, album, date and
 * time added, and the note, and downloads the cover. The buttons share the sermon, edit the note
 * and write it back to the provider, or start the player at the bookmarked position. The track,
 * descView and bookmarkTime fields are set in onActivityCreated, so onClick depends on that having
 * run.
 */
package com.melvavik.demo.player.fragments;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.player.MainActivity;
import com.melvavik.demo.player.providers.Bookmarks;
import com.melvavik.demo.player.providers.Sermons;
import com.melvavik.demo.player.records.TrackRecord;
import com.melvavik.demo.utils.download.AsyncTaskWatcher;
import com.melvavik.demo.utils.download.DownloadTask;
import com.melvavik.demo.share.ShareCenter;
import com.melvavik.demo.utils.ImageReflection;
import com.melvavik.demo.widgets.NavigationBar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BookmarkCardFragment extends Fragment implements View.OnClickListener,
		AsyncTaskWatcher<String> {

	private FragmentActivity activity;
	private TextView descView;
	/**
	 * Milliseconds, as the division by 1000 below shows. Passed to the player by the play button.
	 */
	private int bookmarkTime;
	private int bookmarkId;
	private TrackRecord track;
	private String timeText;
	private NavigationBar navigationBar;
	private ShareCenter shareCenter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.player_bookmark_card, container, false);
	}

	@Override
	public void onProgressChanged(int progress, int max, int taskId) {
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onTaskComplete(String result, int what) {
		// result is a file path given to BitmapDrawable; null leaves the cover as it is.
		if (result != null) {

			BitmapDrawable d = new BitmapDrawable(result);

			try {
				ImageView coverImgView = (ImageView) activity
						.findViewById(R.id.albomPicView);
				coverImgView.setAlpha(1f);
				// FIT_CENTER keeps the whole cover visible, unlike the CENTER_CROP used in
				// AlbumFragment.
				coverImgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				ImageView reflectionImgView = (ImageView) activity
						.findViewById(R.id.reflection);

				coverImgView.setImageDrawable(d);
				// The reflection is read from the drawing cache, so the cache must be enabled and
				// built before giveMeOnlyReflection and disabled only afterwards.
				coverImgView.setDrawingCacheEnabled(true);
				coverImgView.buildDrawingCache();

				reflectionImgView.setImageBitmap(ImageReflection
						.giveMeOnlyReflection(activity,coverImgView.getDrawingCache()));
				coverImgView.setDrawingCacheEnabled(false);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();	
		
		shareCenter=new ShareCenter(activity);
		navigationBar = (NavigationBar) activity
				.findViewById(R.id.navigation_bar);
        navigationBar.setTitle(activity.getString(R.string.tab_bookmarks));
		navigationBar.getBackButton().showLinePosition(1);
		navigationBar.setBackButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				// Back pops the fragment back stack instead of calling onBackPressed.
				activity.getSupportFragmentManager().popBackStack();
			}
		});
		navigationBar
				.setBackButtonTitleSize(getResources().getDimension(
						R.dimen.nav_bar_icon_text_size));

		
		(activity.findViewById(R.id.play1Button))
		.setOnClickListener(this);

		(activity.findViewById(R.id.noteButton))
		.setOnClickListener(this);
		
(activity.findViewById(R.id.twButton))
.setOnClickListener(this);
(activity.findViewById(R.id.fbButton))
.setOnClickListener(this);
(activity.findViewById(R.id.mailButton))
.setOnClickListener(this);
(activity.findViewById(R.id.smsButton))
.setOnClickListener(this);

		
		((TextView) activity.findViewById(R.id.descText))
				.setMovementMethod(new ScrollingMovementMethod());
		// getInt returns 0 when the key is missing.
		bookmarkId = getArguments().getInt("bookmarkid");
		// The projection order fixes the column positions read below: 0 Sermon_ID, 1 Added, 2
		// Time, 3 Note. The result of moveToFirst is not checked, so the row is assumed to exist.
		Cursor bCursor = activity.getContentResolver().query(
				Bookmarks.Bookmark.CONTENT_URI,

				new String[] { "Sermon_ID", "Added", "Time", "Note" },
				"Bookmarks." + "_id" + " = "
						+ Integer.toString(bookmarkId), null, null);
		bCursor.moveToFirst();
		
		// The sermon is looked up by the id in bookmark column 0. If no row matches, track stays
		// null.
		final Cursor sCursor = activity.getContentResolver()

		.query(Sermons.Sermon.CONTENT_URI, Sermons.Sermon.PROJECTION,
				"_id" + "=" + bCursor.getString(0), null, null);
		if(sCursor.moveToFirst()){
			
			// Columns are read by name. The type is fixed to SERMONS, and two string fields are
			// passed as empty.
			track = new TrackRecord(sCursor.getInt(0),
					sCursor.getString(sCursor.getColumnIndex("Title")),
					sCursor.getString(sCursor.getColumnIndex("Author")),
					sCursor.getString(sCursor.getColumnIndex("Summary")),
					sCursor.getString(sCursor.getColumnIndex("Album_title")),
					sCursor.getString(sCursor.getColumnIndex("Image_link")),
					sCursor.getString(sCursor.getColumnIndex("Audio_link")),
					sCursor.getInt(sCursor.getColumnIndex("audioId")), "",
					sCursor.getString(sCursor.getColumnIndex("Video_link")),
					sCursor.getInt(sCursor.getColumnIndex("videoId")), "",
					sCursor.getString(sCursor.getColumnIndex("Published")),
					sCursor.getInt(sCursor.getColumnIndex("Duration")), 0,TrackRecord.SERMONS);
			
		}
		String time = "";
		// Time is in milliseconds. For example, 125000 gives 125 s, which shows as "02:05".
		// Minutes are not wrapped at 60, so 3725000 shows as "62:05".
		time += String.format("%02d",
				(bCursor.getInt(2) / 1000) / 60);
		time += ":";
		time += String.format("%02d", (bCursor.getInt(2) / 1000) % 60);
        
		timeText=time;
		TextView c = (TextView) activity.findViewById(R.id.timeView);
		c.setText(time);
		
		c = (TextView) activity.findViewById(R.id.trackNameView);
		c.setText(track.title);

		c = (TextView) activity.findViewById(R.id.albomAutor);
		c.setText(track.author);
		
		c = (TextView) activity.findViewById(R.id.albomName);

		// The album title is shown only when non-empty, prefixed by " \ " (the "\\" in the literal
		// is one backslash).
		if (track.album_title.length() > 0)
			c.setText(" \\ " + track.album_title);

        // Added is stored as "HH:mm dd.MM.yyyy". For example, "14:30 05.03.2017" shows as "3/5/17"
        // and "14:30" below.
        Date date = null;
		try {
			date = new SimpleDateFormat("HH:mm dd.MM.yyyy", Locale.ENGLISH)

			.parse(bCursor.getString(1));
		
		} catch (Exception e) {
		}

		c = (TextView) activity.findViewById(R.id.dateBView);
		c.setText(new SimpleDateFormat("M/d/yy", Locale.ENGLISH)
				.format(date));
		
		c = (TextView) activity.findViewById(R.id.timeBView);
		c.setText(new SimpleDateFormat("HH:mm", Locale.ENGLISH)
				.format(date));
		
		descView = (TextView) activity.findViewById(R.id.descText);
		descView.setText(bCursor.getString(3));
		bookmarkTime = bCursor.getInt(2);
		
		

		// Task id 0 with this fragment as watcher; onTaskComplete receives the downloaded image
		// path.
		new DownloadTask(activity, this, 0).execute(track.image_link);

		// Both cursors are closed only after every read from them.
		bCursor.close();

		sCursor.close();

	}

	@Override
	public void onClick(View v) {
		
		
		
		String shareSubject = getString(R.string.share_email_subject,getString(R.string.app_name));
		String shareMessage=getString(R.string.share_player_text,track.title,getString(R.string.app_name));

		if (v.getId() == R.id.twButton) {

		  shareCenter.shareToTwitter(shareMessage,activity);
		
		}
		
		 if (v.getId() == R.id.fbButton) {
	    
		shareCenter.shareToFacebookNew(shareMessage);
		}
		 if (v.getId() == R.id.mailButton) {
		    
		shareCenter.shareToEmail("",shareSubject,shareMessage);
		}
		 if (v.getId() == R.id.smsButton) {
				
		shareCenter.shareBySMS("",shareMessage,getActivity());
		}
		

		
		// The dialog opens with the current note. OK updates the text view and the Note column of
		// this bookmark's row; Cancel changes nothing.
		if (v.getId() == R.id.noteButton) {

			final EditText noteEdit = new EditText(activity);
			noteEdit.setText(descView.getText());
			new AlertDialog.Builder(activity)
					.setTitle("Edit note")
					.setView(noteEdit)
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									descView.setText(noteEdit.getText()
											.toString());
									ContentValues bookmark = new ContentValues();
									bookmark.put("Note", noteEdit.getText()
											.toString());
									activity.getContentResolver().update(
											Bookmarks.Bookmark.CONTENT_URI,
											bookmark,
											"_id" + " = " + bookmarkId, null);

								}
							})
					.setNegativeButton(android.R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create().show();

		}
		// Switches the parent MainActivity's tab, then hands the player this track and the
		// bookmarked position in milliseconds.
		if (v.getId() == R.id.play1Button) {

			((MainActivity) activity.getParent()).switchTab();

			MainActivity.getInstance().getPlayer()
			.setBookmark(track,
					bookmarkTime);

		}
	}
}
