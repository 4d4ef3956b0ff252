/*
 * Inflates a ministry detail screen into this layout and exposes methods that set its texts and
 * attach click handlers to its buttons and navigation bar. The constructor looks up each child
 * view once, so the later methods rely on those references. The constructor attaches no click
 * handlers, so involvedClick, shareClick, requestClick and backToAll must be called before the
 * matching button reacts.
 */
package com.melvavik.demo.modules.ministries.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.widgets.NavigationBar;

public class MinistriesOpenLayout extends RelativeLayout {
	
	private NavigationBar navigationBar;
	private Button requestButton;
	private Button shareButton;
	private Button involvedButton;
	
	private WebView contentView;
	
	private TextView title;

	public MinistriesOpenLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater layoutInflater = LayoutInflater
				.from(context);
		// Passing this with attachToRoot true makes the inflated views children of this layout,
		// which is why findViewById on this finds them below.
		layoutInflater.inflate(R.layout.ministries_open_layout, this, true);
		navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
		shareButton = (Button) findViewById(R.id.ministrieShareLayout);
		requestButton = (Button) findViewById(R.id.ministrieRequestLayout);
		involvedButton = (Button) findViewById(R.id.ministrieInvolvedLayout);
		contentView = (WebView) findViewById(R.id.ministriesOpenText);
		title = (TextView) findViewById(R.id.ministriesOpenTitle);
	}
	
	/**
	 * Picks the target view by exact, case-sensitive key: "bar" sets the navigation bar title and
	 * "title" sets the heading, while any other key changes nothing. A null field throws
	 * NullPointerException, because equals is called on it.
	 */
	public void setText(String field, String text) {
		if (field.equals("bar")) {
			navigationBar.setTitle(text);
		} else if (field.equals("title")) {
			title.setText(text);
		} else if (field.equals("text")) {
			
		}
	}
	
	public void involvedClick() {
		involvedButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	}
	
	public void shareClick() {
		shareButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	}
	
	public void requestClick() {
		requestButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	}
	
	/**
	 * MinistriesOpenLayout.this is needed because a bare this inside the listener would be the
	 * anonymous listener. GONE hides the whole layout and frees its space until its visibility is
	 * set again.
	 */
	public void backToAll() {
		navigationBar.setBackButtonOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				MinistriesOpenLayout.this.setVisibility(View.GONE);
				
			}
		});
	}
}
