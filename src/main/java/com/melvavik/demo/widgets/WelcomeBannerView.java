/*
 * Builds a dark translucent row with a stretching title and a fixed-width close mark, and
 * configure attaches it to the given root and wires both parts. Each tap detaches the banner from
 * that root before calling the listener, so the listener sees the banner already gone.
 */
package com.melvavik.demo.widgets;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Banner with a title and a close mark, added on top of a root view; a tap on the title or the
 * close mark reports it and removes the banner.
 */
public class WelcomeBannerView extends LinearLayout {

	public interface BannerActionListener {
		void onClicked();

		void onClosed();
	}

	private final TextView title;
	private final TextView close;

	public WelcomeBannerView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(0xE0303030);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		title = new TextView(context);
		title.setTextColor(Color.WHITE);
		title.setPadding(pad, pad, pad, pad);
		// Width 0 with weight 1 lets the title take all the space the close mark leaves.
		addView(title, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		close = new TextView(context);
		close.setText("\u00d7");
		close.setTextColor(Color.WHITE);
		close.setTextSize(20);
		close.setPadding(pad, 0, pad, 0);
		addView(close, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Call this once per banner, because a second call would add a view that already has a parent,
	 * which ViewGroup.addView rejects. The listener may be null.
	 */
	public void configure(String text, String url, final BannerActionListener listener, final ViewGroup root) {
		title.setText(text);
		title.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				root.removeView(WelcomeBannerView.this);
				if (listener != null) {
					listener.onClicked();
				}
			}
		});
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				root.removeView(WelcomeBannerView.this);
				if (listener != null) {
					listener.onClosed();
				}
			}
		});
		root.addView(this);
	}
}
