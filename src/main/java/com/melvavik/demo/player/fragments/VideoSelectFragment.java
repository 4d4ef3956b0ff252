/*
 * Shows one album passed in the "album" argument: title, author, a formatted date or date range, a
 * track list when there is more than one track, and the cover image with a reflection. All views
 * are found through the host activity. onActivityCreated wires every button to onClick and then
 * calls getRecords, which fills the views and starts a DownloadTask. The task reports back through
 * onTaskComplete, which either refills the data or draws the downloaded image. Audio playback goes
 * to the shared PlayerFragment from MainActivity, video goes to VideoActivity, and sharing goes to
 * ShareCenter.
 */
package com.melvavik.demo.player.fragments;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.player.MainActivity;
import com.melvavik.demo.player.VideoActivity;
import com.melvavik.demo.player.adapters.AlbumElemView;
import com.melvavik.demo.player.records.AlbumRecord;
import com.melvavik.demo.player.records.TrackRecord;
import com.melvavik.demo.utils.download.AsyncTaskWatcher;
import com.melvavik.demo.utils.download.DownloadTask;
import com.melvavik.demo.share.ShareCenter;
import com.melvavik.demo.utils.ImageReflection;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VideoSelectFragment extends Fragment implements AsyncTaskWatcher<String>, View.OnClickListener {

	/**
	 * Set in onActivityCreated, and every view lookup goes through it, so the fragment's layout
	 * must already be attached to the activity.
	 */
	private FragmentActivity activity;
	private AlbumElemView albumAdapter;
	private ListView listView;
	private AlbumRecord album;
	private String title;
	private ShareCenter shareCenter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		shareCenter = new ShareCenter(activity);
		activity.findViewById(R.id.playButton).setOnClickListener(this);
		activity.findViewById(R.id.backButton).setOnClickListener(this);
		activity.findViewById(R.id.tweetButton).setOnClickListener(this);
		activity.findViewById(R.id.fbButton).setOnClickListener(this);
		activity.findViewById(R.id.mailButton).setOnClickListener(this);
		activity.findViewById(R.id.smsButton).setOnClickListener(this);
		activity.findViewById(R.id.replay_button).setOnClickListener(this);
		activity.findViewById(R.id.full_button).setOnClickListener(this);
		title = getActivity().getIntent().getStringExtra("title");
		albumAdapter = new AlbumElemView(activity, title);
		listView = (ListView) activity.findViewById(R.id.albomItemsView);
		// Must come after the adapter and list view are assigned above, because getRecords
		// attaches the adapter to the list.
		getRecords();
	}

	@Override
	public void onClick(View v) {
		// No branch returns, so every click, including back and play, also builds the share
		// subject and message below; the distinct ids keep the other branches from running.
		if (v.getId() == R.id.backButton)
			activity.finish();

		if (v.getId() == R.id.playButton) {
			FragmentManager manager = activity.getSupportFragmentManager();
			PlayerFragment player = MainActivity.getInstance().getPlayer();
			FragmentTransaction transaction = manager.beginTransaction();
			// An idle player gets the album with position and track number 0; a player that is
			// already playing is shown unchanged, so its current playback goes on.
			if (!player.isPlaying) {
				Bundle args = new Bundle();
				args.putBoolean("resume", false);
				args.putBoolean("Album Play", true);
				args.putInt("pos", 0);
				args.putParcelable("album", album);
				args.putInt("num", 0);
				// If the player rejects new arguments with IllegalStateException, they are passed
				// to the parent activity's notifyPlayerFragment instead.
				try {
					player.setArguments(args);
				} catch (IllegalStateException e) {
					((MainActivity) getActivity().getParent()).notifyPlayerFragment(args);
				}
			}

			// This fragment is swapped for the player in the mainplaylist container, and the back
			// stack entry lets Back restore this fragment.
			transaction.remove(this);
			transaction.add(R.id.mainplaylist, player);
			transaction.addToBackStack(null);
			transaction.commit();
		}
		
		String subject = getString(R.string.share_email_subject, getString(R.string.app_name));
		String message = getString(R.string.share_player_text, album.title, getString(R.string.app_name));
		
		if(v.getId()==R.id.tweetButton)
			shareCenter.shareToTwitter(message, activity);
		if(v.getId()==R.id.fbButton)
			shareCenter.shareToFacebookNew(message);
		if(v.getId()==R.id.mailButton)
			shareCenter.shareToEmail("", subject, message); 
		if(v.getId()==R.id.smsButton)
			shareCenter.shareBySMS("", message, getActivity());
		
		if (v.getId() == R.id.replay_button) {
			// The track index comes from the "num" argument, or 0 when it is absent. Replay opens
			// the preview link and the full button opens video_link, both with request code 101.
			TrackRecord track = album.tracks.get(getArguments().getInt("num", 0));
			startActivityForResult(VideoActivity.intent(getActivity(), track.id, track.videoId, track.preview_video_link, 0L), 101);
		}
		if (v.getId() == R.id.full_button) {
			TrackRecord track = album.tracks.get(getArguments().getInt("num", 0));
			startActivityForResult(VideoActivity.intent(getActivity(), track.id, track.videoId, track.video_link, 0L), 101);
		}
	}

	public void getRecords() {
		try {
			album = getArguments().getParcelable("album");
			// The list adapter is attached only when the album has more than one track. Any
			// exception here, such as a missing album argument, is swallowed and leaves the views
			// unfilled.
			if (album.tracks.size()>1){
				listView.setAdapter(albumAdapter);
				listView.setOnItemClickListener(albumAdapter);
				albumAdapter.setAlbum(album);
			}
			((TextView) activity.findViewById(R.id.albomNameView)).setText(album.title);
			((TextView) activity.findViewById(R.id.albomAutor)).setText(album.author);
		} catch (Exception e) {
		}
		
		TextView updateTextView = (TextView) activity.findViewById(R.id.updateView);
		try {
			// Dates are parsed as month/day/year with a 12-hour clock and an AM/PM marker, then
			// shown as abbreviated month, day and year. Locale.ENGLISH keeps month names and AM/PM
			// independent of the device language. Without an end date only the start is shown;
			// otherwise the start and end are joined by an en dash. Parse failures are swallowed.
			if (album.end_date == null) {
				SimpleDateFormat inFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
				SimpleDateFormat outFormat = new SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH);
				Date date = inFormat.parse(album.date);
				updateTextView.setText(outFormat.format(date));
			} else {
				SimpleDateFormat inFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
				SimpleDateFormat outFormat = new SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH);
				Date date = inFormat.parse(album.date);
				String start = outFormat.format(date);
	
				inFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
				outFormat = new SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH);
				date = inFormat.parse(album.end_date);
				String end = outFormat.format(date);
				updateTextView.setText(start + " \u2013 " + end);
			}
		} catch (Exception e) {
		}
		
		// Download id 0. Its result arrives in onTaskComplete, which may call getRecords again.
		new DownloadTask(activity, this, 0).execute(album.image_link);
	}

	@Override
	public void onResume() {
		super.onResume();
		PlayerFragment player = MainActivity.getInstance().getPlayer();
		// The play button is visible when the first track has a non-empty audio link ending in mp3
		// or when the player is already playing, and hidden otherwise. With no tracks and a
		// playing player, its visibility is left as it was.
		if (album.tracks.size() != 0) {
			TrackRecord track = album.tracks.get(0);
			((TextView) activity.findViewById(R.id.captionText)).setText(track.type);
			if (track.audio_link != null && track.audio_link.length() != 0 && track.audio_link.endsWith("mp3")) {
				activity.findViewById(R.id.playButton).setVisibility(View.VISIBLE);
			} else if (!player.isPlaying) {
				activity.findViewById(R.id.playButton).setVisibility(View.INVISIBLE);
			} else {
				activity.findViewById(R.id.playButton).setVisibility(View.VISIBLE);
			}
		} else if (!player.isPlaying) {
			activity.findViewById(R.id.playButton).setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.player_video_select, container, false);
	}

	@Override
	public void onTaskComplete(String result, int id) {

		// Only the exact string "Data geted" triggers a refill of the views. Any other non-null
		// result is treated as the path of an image file to decode.
		if ("Data geted".equals(result)) {
			albumAdapter.notifyDataSetChanged();
			getRecords();
		} else {

			if (result != null) {
				BitmapDrawable background = new BitmapDrawable(result);

				try {
					ImageView imageView = (ImageView) activity.findViewById(R.id.albomPicView);
					imageView.setAlpha(1.0f);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					ImageView reflection = (ImageView) activity.findViewById(R.id.reflection);

					imageView.setImageDrawable(background);
					// The drawing cache supplies a bitmap of the image as displayed, and the
					// reflection is built from it; the cache is then switched off again. Missing
					// views and decode errors are swallowed.
					imageView.setDrawingCacheEnabled(true);
					imageView.buildDrawingCache();
					reflection.setImageBitmap(ImageReflection.giveMeOnlyReflection(activity, imageView.getDrawingCache()));
					imageView.setDrawingCacheEnabled(false);
				} catch (Exception ex) {
				}
			}
		}
	}

	@Override
	public void onProgressChanged(int progress, int total, int id) {

	}
}
