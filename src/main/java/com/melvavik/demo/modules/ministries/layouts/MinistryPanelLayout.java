/*
 * Inflates a ministry panel with a logo, a title and an image gallery, and shows or hides the
 * gallery depending on a flag. The gallery starts hidden. setenableGallery only records the flag,
 * and setGalleryIds applies it together with a new adapter, so the flag must be set before the ids
 * for it to take effect.
 */
package com.melvavik.demo.modules.ministries.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.modules.ministries.ImageAdapter;

public class MinistryPanelLayout extends RelativeLayout {

	private Context context;
	
	private ImageView logo;
	private TextView title;
	
	private Gallery gallery;
	
	/**
	 * Static, so one value is shared by every MinistryPanelLayout: enabling it on one panel
	 * changes what the next setGalleryIds call does on any panel.
	 */
	private static boolean galleryEnabled;
	
	private Integer[] galleryIds;

	public MinistryPanelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		
		initViews();
	}
	
	private void initViews() {
		LayoutInflater layoutInflater = LayoutInflater
				.from(context);
		layoutInflater.inflate(R.layout.ministry_panel, this, true);
		
		logo = (ImageView) findViewById(R.id.ministryItemLogo);
		title = (TextView) findViewById(R.id.ministryGroupTitle);
		
		gallery = (Gallery) findViewById(R.id.ministryGallery);
		// Stays hidden until setGalleryIds applies the enabled flag.
		gallery.setVisibility(View.GONE);
		
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView parent, View v, int position, long id) {
			}
		});
	}
	
	private boolean isGalleryEnabled() {
		return galleryEnabled;
	}
	
	private void updateGalleryVisibility() {
		if (isGalleryEnabled()) {
			gallery.setVisibility(View.VISIBLE);
		} else {
			gallery.setVisibility(View.GONE);
		}
	}
	
	private void bindGallery() {
		ImageAdapter imageAdapter = new ImageAdapter(context, galleryIds);
		gallery.setAdapter(imageAdapter);
	}
	
	public void setLogo(ImageView image) {
		this.logo = image;
	}
	
	public void setTitle(String title) {
		this.title.setText(title);
	}
	
	public void setenableGallery(boolean enable) {
		MinistryPanelLayout.galleryEnabled = enable;
	}
	
	/**
	 * Stores the ids, applies the current flag, then builds a fresh ImageAdapter over them; the
	 * adapter is rebuilt even when the gallery stays hidden.
	 */
	public void setGalleryIds(Integer[] galleryIds) {
		this.galleryIds = galleryIds;
		
		updateGalleryVisibility();
		bindGallery();
	}
}
