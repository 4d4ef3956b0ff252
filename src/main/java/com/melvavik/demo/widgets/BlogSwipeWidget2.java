/*
 * A simpler swipe reader that wraps a standard ViewPager over a caller-supplied adapter.
 * setAdapter must be called before the move methods, which read the adapter's count and step one
 * page at a time without passing either end. A press released with no event in between is reported
 * as a click on the widget itself, while touch handling otherwise proceeds normally.
 */
package com.melvavik.demo.widgets;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.melvavik.demo.R;

/**
 * 左右轮转阅读器
 * 
 */
public class BlogSwipeWidget2 extends RelativeLayout {

	private ViewPager pager;
	private Context context;
	private int startPosition;
	private SharedPreferences preferences;
	private boolean swipeEnabled = true;

	public BlogSwipeWidget2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public BlogSwipeWidget2(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public BlogSwipeWidget2(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.blog_slide_panel2, this, true);
		preferences = context.getSharedPreferences("blogswipewidget2", Context.MODE_PRIVATE);
		this.context = context;
		pager = (ViewPager) findViewById(R.id.pager);
	}

	public void moveToPrevious() {
		int i = pager.getCurrentItem();
		if (i > 0) {
			pager.setCurrentItem(i - 1);
		}
	}

	/**
	 * With 5 pages, moving from index 4 does nothing; moving from 3 goes to 4.
	 */
	public void moveToNext() {
		int count = pager.getAdapter().getCount();
		int i = pager.getCurrentItem();
		if (i < count - 1) {
			pager.setCurrentItem(i + 1);
		}
	}

	private boolean touchPressed = false;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A click needs a DOWN followed directly by an UP. Any other event in between, such as a
		// drag's MOVE, clears the flag, so swipes are not reported as clicks. The super result is
		// returned, so touches are never intercepted here.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			touchPressed = true;
		} else if (ev.getAction() == MotionEvent.ACTION_UP && touchPressed) {
			performClick();
			touchPressed = false;
		} else {
			touchPressed = false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	public void setAdapter(BlogPagerAdapter adapter, int currentPosition) {
		this.startPosition = currentPosition;
		pager.setAdapter(adapter);
		pager.setPageMargin(20);
		// Jumps to the start page without animation, then hides the progress indicator.
		pager.setCurrentItem(this.startPosition, false);
		View progressBar = findViewById(R.id.progress);
		progressBar.setVisibility(GONE);
	}

	/**
	 * Adds the listener rather than replacing one, so repeated calls accumulate listeners.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener callBack) {
		pager.addOnPageChangeListener(callBack);
	}

}
