/*
 * Draws a vertical picker whose centre row holds currentItem, with neighbours shifted by the
 * partial drag kept in scrollOffset. Item views come from a WheelViewAdapter and are cached per
 * index; item 0's measured height sets the row height and the view height. Touch moves feed
 * scrollBy, which turns each whole row of drag into a currentItem step; on release, fling velocity
 * adds rows and setCurrentItem snaps, clears the offset and tells listeners of any change. In
 * cyclic mode indexes wrap modulo the item count.
 */
package com.melvavik.demo.utils.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.melvavik.demo.utils.wheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical drum picker: drag or fling to move, snaps to an item, wraps when cyclic; the centre
 * item is the current one.
 */
public class WheelView extends View {

	private WheelViewAdapter adapter;
	/**
	 * Each index's view is built once and reused on every draw until a new adapter is set.
	 */
	private final SparseArray<View> itemViews = new SparseArray<View>();
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint linePaint = new Paint();
	private int currentItem;
	private int visibleItems = 5;
	private boolean cyclic;
	private int itemHeight;
	/**
	 * Pixels of drag not yet turned into an item step; positive shows earlier items. scrollBy
	 * keeps it under one row and setCurrentItem resets it to 0.
	 */
	private float scrollOffset;
	private float lastY;
	private VelocityTracker velocityTracker;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setColor(0xFF888888);
		linePaint.setStrokeWidth(2);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		this.adapter = adapter;
		// Dropping cached views and the height makes both rebuild from the new adapter on the next
		// measure.
		itemViews.clear();
		itemHeight = 0;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	public void setCurrentItem(int index, boolean animated) {
		int count = getCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			// Wraps negatives too: with count 5, -1 gives ((-1 % 5) + 5) % 5 = 4 and 7 gives 2.
			index = ((index % count) + count) % count;
		}
		// Clears the partial drag so the chosen item lands exactly in the centre row.
		scrollOffset = 0;
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private View getItemView(int index) {
		View view = itemViews.get(index);
		if (view == null) {
			view = adapter.getItem(index, null, null);
			itemViews.put(index, view);
		}
		return view;
	}

	private int getItemHeight() {
		if (itemHeight == 0) {
			View view = getCount() > 0 ? getItemView(0) : null;
			if (view != null) {
				view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				itemHeight = view.getMeasuredHeight();
			}
			// Falls back to 40 dp when there are no items or item 0 measures zero, so layout and
			// the divisions by row height never see 0.
			if (itemHeight <= 0) {
				itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
			}
		}
		return itemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getSuggestedMinimumWidth();
		View view = getCount() > 0 ? getItemView(0) : null;
		if (view != null) {
			view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			width = Math.max(width, view.getMeasuredWidth());
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(getItemHeight() * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		int h = getItemHeight();
		int width = getWidth();
		float top = getHeight() / 2f - h / 2f;
		// One extra row past each visible half covers rows partly dragged into view: 5 visible
		// gives half = 3, drawing offsets -3..3.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			View view = getItemView(index);
			if (view == null) {
				continue;
			}
			// Each view is laid out to the wheel's width and one row before drawing, then
			// translated into its slot plus the drag offset.
			view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			view.layout(0, 0, width, h);
			canvas.save();
			canvas.translate(0, top + i * h + scrollOffset);
			view.draw(canvas);
			canvas.restore();
		}
		canvas.drawLine(0, top, width, top, linePaint);
		canvas.drawLine(0, top + h, width, top + h, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				scrollBy(event.getY() - lastY);
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				velocityTracker.computeCurrentVelocity(1000);
				// Velocity in px per second over eight row heights gives extra rows; upward flings
				// are negative and move to later items. With 48 px rows, -1920 px/s gives
				// round(1920 / 384) = 5.
				int extra = Math.round(-velocityTracker.getYVelocity() / (getItemHeight() * 8f));
				velocityTracker.recycle();
				velocityTracker = null;
				// Rounds the leftover drag to the nearest row and adds the fling rows; non-cyclic
				// targets are clamped here, cyclic ones wrap in setCurrentItem.
				int target = currentItem + Math.round(-scrollOffset / getItemHeight()) + extra;
				if (!cyclic) {
					target = Math.max(0, Math.min(getCount() - 1, target));
				}
				setCurrentItem(target, true);
				break;
		}
		return true;
	}

	private void scrollBy(float dy) {
		int h = getItemHeight();
		int count = getCount();
		scrollOffset += dy;
		if (!cyclic) {
			// offset > 0 shows earlier items
			scrollOffset = Math.min(scrollOffset, currentItem * h);
			scrollOffset = Math.max(scrollOffset, -(count - 1 - currentItem) * h);
		}
		// Whole rows move currentItem and the fraction is kept: offset 110 with 48 px rows gives
		// steps 2, currentItem drops by 2 and 14 px remain. The remainder is written back after
		// setCurrentItem because that call zeroes the offset.
		int steps = (int) (scrollOffset / h);
		if (steps != 0) {
			float rest = scrollOffset - steps * h;
			setCurrentItem(currentItem - steps);
			scrollOffset = rest;
		}
		invalidate();
	}
}
