/*
 * Shows one album passed in the fragment arguments under "album": its title, author, date or date
 * range, cover image and track list, with share buttons and a play button that hands the album to
 * the shared player fragment. onActivityCreated wires the buttons, calls getRecords to fill the
 * header and then builds the AlbumElemView list. onResume picks the navigation title, either from
 * the "title" argument or from the first track's type. onTaskComplete reacts to a download
 * watcher: "Data geted" refreshes the list and header, and any other non-null result is loaded as
 * the cover image and its reflection. The album field is set in getRecords and read by onResume,
 * onClick and the image code, so getRecords has to run first.
 */
package com.melvavik.demo.player.fragments;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.player.MainActivity;
import com.melvavik.demo.player.adapters.AlbumElemView;
import com.melvavik.demo.player.records.AlbumRecord;
import com.melvavik.demo.player.records.TrackRecord;
import com.melvavik.demo.utils.download.AsyncTaskWatcher;
import com.melvavik.demo.share.ShareCenter;
import com.melvavik.demo.utils.ImageReflection;
import com.melvavik.demo.utils.ThemeUtils;
import com.melvavik.demo.utils.dialogs.HelpDialog;
import com.melvavik.demo.widgets.NavigationBar;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AlbumFragment extends Fragment implements View.OnClickListener,
		AsyncTaskWatcher<String> {

	/**
	 * Set in onActivityCreated. Every view lookup in this fragment goes through the host activity,
	 * not through the fragment's own root view.
	 */
	private FragmentActivity activity;
	private AlbumRecord album;
	private ShareCenter shareCenter;
	private AlbumElemView adapter;
	private String title;
	private NavigationBar navigationBar;
	/**
	 * Each try block catches and prints its own exceptions, so a missing view or a bad date leaves
	 * that part of the header unfilled and the method carries on.
	 */
	public void getRecords() {

		try {

		
			album = getArguments().getParcelable("album");
			

			// The album is handed to AlbumElemView through a static setter. It runs before the
			// adapter is built in onActivityCreated.
			AlbumElemView.setAlbum(album);
			
			TextView v = (TextView) activity.findViewById(R.id.albomNameView);
			
			TextView tv = (TextView) activity.findViewById(R.id.albomAutor);
			
			v.setText(album.title);			
			ThemeUtils.applyPlayerAlbumFragmentTextStyle(activity, v, tv);
			tv.setText(album.author);
			
		} catch (Exception e) {
			e.printStackTrace();
		}		
		
		TextView v = (TextView) activity.findViewById(R.id.updateView);

		ThemeUtils.applyPlayerAlbumFragmentTextStyle(activity, v);

		try {

			// With no end date, a single date is shown. For example, "Sun, 05 Mar 17 12:00:00
			// +0000" is reformatted to a short date such as "Sun Mar 05, 2017", in the device's
			// time zone.
			if (album.end_date == null) {
				Date date = new SimpleDateFormat(
						"EEE, dd MMM yy HH:mm:ss Z", Locale.US)
						.parse(album.date);

				v.setText(new SimpleDateFormat("EEE MMM dd, yyyy", Locale.US)
						.format(date));

			} else {
				
				String firstDate = new SimpleDateFormat(
						"EEE, dd MMM yy HH:mm:ss Z", Locale.US)
						.format(new SimpleDateFormat(
								"EEE, dd MMM yy HH:mm:ss Z", Locale.ENGLISH)
								.parse(album.date));

				String endDate = new SimpleDateFormat(
						"EEE, dd MMM yy HH:mm:ss Z", Locale.US)
						.format(new SimpleDateFormat(
								"EEE, dd MMM yy HH:mm:ss Z", Locale.ENGLISH)
								.parse(album.end_date));

				
			
				v.setText(firstDate + " \u2013 " + endDate);
				
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		final ImageView albomPicView = (ImageView) activity
				.findViewById(R.id.albomPicView);

		// TextUtils.isEmpty treats null and "" alike, so either value shows the built-in drawable
		// instead of loading a link.
		if (!TextUtils.isEmpty(album.image_link)) {

			Picasso picasso = Picasso.with(activity);

			picasso.load(album.image_link).into(albomPicView,
					new Callback() {

						@Override
						public void onError() {

							// ImageView.setAlpha(int) takes 0 to 255, so 100 is about 39% opacity.
							// onSuccess uses View.setAlpha(float), where 1f is fully opaque.
							albomPicView.setAlpha(100);

						}

						@Override
						public void onSuccess() {

							albomPicView.setAlpha(1f);
							albomPicView
									.setScaleType(ImageView.ScaleType.CENTER_CROP);
							
				          albomPicView.setDrawingCacheEnabled(true);
				          albomPicView.buildDrawingCache();
				          albomPicView.setDrawingCacheEnabled(false);						

						}
					});

		} else {

			albomPicView.setImageResource(R.drawable.sign_black);

		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Stored first because getRecords and every listener below read it.
		activity = getActivity();
		shareCenter=new ShareCenter(activity);
		
		
		
		(activity.findViewById(R.id.tweetButton))
		.setOnClickListener(this);
(activity.findViewById(R.id.fbButton))
		.setOnClickListener(this);
(activity.findViewById(R.id.mailButton))
		.setOnClickListener(this);
(activity.findViewById(R.id.smsButton))
		.setOnClickListener(this);	

		
		// Runs before the adapter is created below, so AlbumElemView already holds the album when
		// it is constructed.
		getRecords();
		
		navigationBar = (NavigationBar) activity
				.findViewById(R.id.navigation_bar);
        
		// Setting menu icon
		navigationBar.getMenuButton().showLinePosition(1);
		
		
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
		// The adapter also serves as the item click listener. The "title" argument may be null.
		adapter = new AlbumElemView(activity,
				getArguments().getString("title"));
		ListView listView = (ListView) activity
				.findViewById(R.id.albomItemsView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(adapter);

		// The playAll flag is only logged here; onClick passes it on to the player.
		if (getArguments().getBoolean("playAll", false)) {
			System.out.println("pllay all");

		}

		// Kept only when the key is present. Otherwise title stays null and onResume derives the
		// title from the tracks.
		if (getArguments().containsKey("title")) {
			title = getArguments().getString("title");
		}
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.backButton) {
			activity.finish();
		}
		if (v.getId() == R.id.btnHelp) {
			new HelpDialog(activity, "PlayerAlbum.html").show();
		}
		
		// The player fragment is the single instance held by MainActivity. Only when it is not
		// playing does it get fresh arguments: no resume, position 0, this album, and playAll
		// moved from this fragment's arguments so it applies once. setArguments throws
		// IllegalStateException once that fragment is active, and then the bundle goes through
		// MainActivity.notifyPlayerFragment instead. Either way, this fragment is swapped for the
		// player in R.id.mainplaylist on the back stack, so Back returns here.
		if (v.getId() == R.id.playButton) {

			FragmentManager manager = activity
					.getSupportFragmentManager();
			PlayerFragment playerFragment = MainActivity
					.getInstance().getPlayer();

			FragmentTransaction transaction = manager.beginTransaction();
			if (!playerFragment.isPlaying) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("resume", false);
				bundle.putBoolean("Album Play", true);
				bundle.putInt("pos", 0);
				bundle.putParcelable("album", album);
				if (getArguments().getBoolean("playAll", false)) {
					getArguments().remove("playAll");
					bundle.putBoolean("playAll", true);
				}
				bundle.putInt("num", 0);
				try {
	                playerFragment.setArguments(bundle);
	            } catch (IllegalStateException e) {
	               ((MainActivity) getActivity().getParent()).notifyPlayerFragment(bundle);
	            }

			}

			transaction.remove(this);
			transaction.add(R.id.mainplaylist,
					playerFragment);
			transaction.addToBackStack(null);
			transaction.commit();

		}
		

		// These strings are built on every click, including the play button, and they read
		// album.title.
		String shareSubject = getString(R.string.share_email_subject,getString(R.string.app_name));
		String shareMessage=getString(R.string.share_player_text,album.title,getString(R.string.app_name));

		// The checks are separate ifs, not else-ifs; each view id matches at most one of them.
		if (v.getId() == R.id.tweetButton) {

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
		

	}

	@Override
	public void onProgressChanged(int progress, int max, int taskId) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.player_album, container, false);
	}

	@Override
	public void onResume() {

		super.onResume();
		// An explicit title wins. Otherwise the first track's type chooses the title: TEACHINGS
		// uses the constant itself and the other types use the menu item title from settings. An
		// empty track list or an unmatched type leaves the bar title unchanged.
		if(title==null){
		if(album.tracks.size()!=0){
		TrackRecord t=album.tracks.get(0);
		if (t.type.equals(TrackRecord.SERMONS)) {
			
			navigationBar.setTitle(SettingsManger.getInstance()
					.getGeneralSettings().getMenu()
					.getItemTitle(ItemType.SERMONS));
		
		} else if (t.type.equals(TrackRecord.TEACHINGS)) {
			navigationBar.setTitle(TrackRecord.TEACHINGS);
			
		} else if (t.type.equals(TrackRecord.DEVOTIONALS)) {
			navigationBar.setTitle(SettingsManger.getInstance()
					.getGeneralSettings().getMenu()
					.getItemTitle(ItemType.DEVOTIONALS));
			
		} else if (t.type.equals(TrackRecord.MUSIC)) {
			navigationBar.setTitle(SettingsManger.getInstance()
					.getGeneralSettings().getMenu()
					.getItemTitle(ItemType.MUSIC));
			
		}
		}
		}else{
			navigationBar.setTitle(title);
		}
	}

	@Override
	public void onTaskComplete(String result, int what) {
		// The constant is compared first, so a null result does not throw here. The list is
		// refreshed and the header is re-read from the arguments.
		if ("Data geted".equals(result)) {
			adapter.notifyDataSetChanged();
			getRecords();
		} else {
			// result holds the path of the downloaded image file

			if (result != null) {

				// The string constructor decodes the bitmap from the file at that path. Any
				// failure below is swallowed silently.
				BitmapDrawable d = new BitmapDrawable(result);

				try {
					ImageView coverImgView = (ImageView) activity
							.findViewById(R.id.albomPicView);
					coverImgView.setAlpha(1f);
					coverImgView
							.setScaleType(ImageView.ScaleType.CENTER_CROP);
					ImageView reflectionImgView = (ImageView) activity
							.findViewById(R.id.reflection);

					coverImgView.setImageDrawable(d);
			          // The order matters: the reflection is built from the drawing cache. That
			          // cache exists only after the drawable is set and the cache is enabled and
			          // built, and it is read before the cache is disabled again.
			          coverImgView.setDrawingCacheEnabled(true);
			          coverImgView.buildDrawingCache();
			          
			          reflectionImgView.setImageBitmap(ImageReflection.giveMeOnlyReflection(activity,
			                  coverImgView.getDrawingCache()));
			          coverImgView.setDrawingCacheEnabled(false);																												
																												
				} catch (Exception e) {
				}

			}

		}

	}

}
