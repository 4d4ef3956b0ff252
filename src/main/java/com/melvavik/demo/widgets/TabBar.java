package com.melvavik.demo.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Horizontal bar that holds the tab buttons declared inside it in the layout.
 */
public class TabBar extends LinearLayout {

	public TabBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}
}
