/*
 * Lays tabs out in a horizontal row that fills at least the viewport width and scrolls when wider.
 * replace resets the row and wires each tab's click to setSelectedTab with its index. As a
 * ViewPager page change listener, page selection calls the same method, skipped when that tab is
 * already selected so the listener is not told twice.
 */
package com.melvavik.demo.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontally scrolling row of TabButtons with one selected tab; follows a ViewPager when added
 * as its page change listener.
 */
public class ScrollableTabs extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	public interface OnTabSelectedListener {
		void onTabSelected(TabButton tab, int position);
	}

	private final LinearLayout container;
	private final List<TabButton> tabs = new ArrayList<TabButton>();
	private OnTabSelectedListener listener;
	/**
	 * -1 means no tab selected, as after replace.
	 */
	private int selectedIndex = -1;

	public ScrollableTabs(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);
		addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void replace(List<TabButton> newTabs) {
		container.removeAllViews();
		tabs.clear();
		selectedIndex = -1;
		for (int i = 0; i < newTabs.size(); i++) {
			final TabButton tab = newTabs.get(i);
			final int index = i;
			tab.setSelected(false);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setSelectedTab(index);
				}
			});
			tabs.add(tab);
			// Weight 1 shares spare width evenly when the tabs are narrower than the view.
			container.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
	}

	public void setOnTabSelectedListener(OnTabSelectedListener listener) {
		this.listener = listener;
	}

	/** Selects the tab, scrolls it into view and always reports it. */
	public void setSelectedTab(int index) {
		selectedIndex = index;
		// An out-of-range index deselects every tab but is still stored and reported, with a null
		// tab.
		final TabButton tab = index >= 0 && index < tabs.size() ? tabs.get(index) : null;
		for (TabButton t : tabs) {
			t.setSelected(t == tab);
		}
		if (tab != null) {
			// Posted so it runs after layout, when the tab's position and width are known; the
			// offset centres the tab in the view.
			post(new Runnable() {
				@Override
				public void run() {
					smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
				}
			});
		}
		if (listener != null) {
			listener.onTabSelected(tab, index);
		}
	}

	@Override
	public void onPageSelected(int position) {
		if (position != selectedIndex) {
			setSelectedTab(position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
