/*
 * Displays one full-screen photo from a URL. newInstance stores the URL in the arguments, onCreate
 * reads it back, and onCreateView inflates the layout and wires the close and share buttons.
 * onActivityCreated then loads the image with Picasso, showing the progress bar until the load
 * finishes. The order matters: onActivityCreated uses the views found in onCreateView, which runs
 * before it.
 */
package com.melvavik.demo.modules.media;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.melvavik.demo.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class MediaPhotoFragment extends Fragment {
	private ImageView photoView;
	private ProgressBar progressBar;
	private ImageView closeButton;
	private ImageView shareButton;

	private String url;

	/**
	 * The URL is kept in the arguments Bundle, so a fragment re-created by the framework can still
	 * read it in onCreate.
	 */
	static MediaPhotoFragment newInstance(String url) {
		MediaPhotoFragment fragment = new MediaPhotoFragment();

		Bundle args = new Bundle();
		args.putString("url", url);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The progress bar is hidden in both the error and success callbacks, so it never stays
		// visible once the load has ended.
		progressBar.setVisibility(View.VISIBLE);

		Picasso.with(getActivity()).load(url).into(photoView, new Callback() {

			@Override
			public void onError() {
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onSuccess() {
				progressBar.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// url is null when the fragment was created without arguments.
		url = (getArguments() != null ? getArguments().getString("url") : null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.media_photo_full, container, false);
		photoView = (ImageView) view.findViewById(R.id.photo);
		progressBar = (ProgressBar) view.findViewById(R.id.progress);
		closeButton = (ImageView) view.findViewById(R.id.btn_close);
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Close delegates to the activity's back handling. In MediaAlbumActivity this
				// hides the pager and shows the grid.
				getActivity().onBackPressed();
			}
		});
		shareButton = (ImageView) view.findViewById(R.id.btn_share);
		shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				// This flag clears the chooser's activity from the task when the task is reset.
				sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				// Only the image URL is shared, as plain text, not the image data.
				sendIntent.putExtra(Intent.EXTRA_TEXT, url);
				startActivity(Intent.createChooser(sendIntent, "Share image"));
			}
		});
		return view;
	}

}
