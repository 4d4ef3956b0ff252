/*
 * Lays each child out side by side, one view width apiece, and pages by scrolling the whole group,
 * so page i sits at scrollX = i * width. Touches are intercepted once a horizontal move exceeds
 * the touch slop. Drags then scroll within the pages' bounds. On release the page is picked by
 * position or fling speed and reached by a Scroller animation that computeScroll drives. Snapping
 * to the last page calls loadEvents on the context if it implements ILoadEvents. childList mirrors
 * the views added through addViewToList.
 */
package com.melvavik.demo.modules.event;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal pager of day pages: one child per screen, swiped left or right and snapped to the
 * nearest page. Reaching the last page asks the ILoadEvents context for more events.
 */
public class EventsDragableSpace extends ViewGroup {

	/**
	 * Fling speed in pixels per second above which a release moves one page from the starting
	 * page, whatever the position.
	 */
	private static final int SNAP_VELOCITY = 500;

	private final Scroller scroller;
	private final int touchSlop;
	private final List<View> childList = new ArrayList<View>();
	private VelocityTracker velocityTracker;
	private int currentScreen;
	/**
	 * Page remembered by save() and reapplied by restore().
	 */
	private int savedScreen;
	private float lastX;
	private boolean dragging;

	public EventsDragableSpace(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void addViewToList(View view) {
		childList.add(view);
		addView(view);
	}

	public void clearViewList() {
		childList.clear();
		removeAllViews();
	}

	public List<View> getChildList() {
		return childList;
	}

	/** Jumps to a page without animation. */
	public void setToScreen(int index) {
		// Clamped to the existing pages; with no children the upper bound is -1, and max(0, ...)
		// yields 0.
		currentScreen = Math.max(0, Math.min(index, getChildCount() - 1));
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}
		scrollTo(currentScreen * getWidth(), 0);
	}

	public void save() {
		savedScreen = currentScreen;
	}

	public void restore() {
		setToScreen(savedScreen);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Every page is forced to exactly the group's own measured size.
		int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(w, h);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		// Only when no snap is animating, so a relayout does not cut one short; it keeps the
		// current page aligned after a width change.
		if (scroller.isFinished()) {
			scrollTo(currentScreen * width, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = ev.getX();
			// A touch that lands while a snap is still animating is taken over at once.
			dragging = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			// Small jitter under the slop leaves the touch with the child, so taps on a page still
			// work.
			if (Math.abs(ev.getX() - lastX) > touchSlop) {
				dragging = true;
				lastX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving left gives a positive dx and scrolls forward; the result is clamped
			// to 0 .. (pages - 1) * width.
			int dx = (int) (lastX - x);
			lastX = x;
			int max = Math.max(0, (getChildCount() - 1) * getWidth());
			scrollTo(Math.max(0, Math.min(getScrollX() + dx, max)), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			float velocity = velocityTracker.getXVelocity();
			// Nearest page by the half-width rule: with width 1000 and scrollX 1400, (1400 + 500)
			// / 1000 = 1. Positive velocity is a rightward fling and goes back one page from
			// currentScreen.
			int target = getWidth() == 0 ? currentScreen : (getScrollX() + getWidth() / 2) / getWidth();
			if (velocity > SNAP_VELOCITY && currentScreen > 0) {
				target = currentScreen - 1;
			} else if (velocity < -SNAP_VELOCITY && currentScreen < getChildCount() - 1) {
				target = currentScreen + 1;
			}
			snapToScreen(target);
			// The tracker is returned to the pool here and obtained afresh on the next touch.
			velocityTracker.recycle();
			velocityTracker = null;
			dragging = false;
			break;
		}
		return true;
	}

	private void snapToScreen(int index) {
		currentScreen = Math.max(0, Math.min(index, getChildCount() - 1));
		int dx = currentScreen * getWidth() - getScrollX();
		// The duration is twice the distance in ms, capped at 600; a 200 px move takes 400 ms.
		scroller.startScroll(getScrollX(), 0, dx, 0, Math.min(Math.abs(dx) * 2, 600));
		invalidate();
		// Runs on every snap that ends on the last page, including a snap back onto it, so
		// loadEvents can be requested repeatedly.
		if (currentScreen == getChildCount() - 1 && getContext() instanceof ILoadEvents) {
			((ILoadEvents) getContext()).loadEvents();
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}
}
