package com.melvavik.demo.widgets;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * One page per item; subclasses build each page's fragment in getItem.
 */
public abstract class BlogPagerAdapter<T> extends FragmentStatePagerAdapter {

	protected final List<T> items;

	public BlogPagerAdapter(FragmentManager fm, List<T> items) {
		super(fm);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}
}
