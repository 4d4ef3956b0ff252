/*
 * Repurposes the fast-scroll switch to show a section index over the right edge, using the
 * sections of a SectionIndexer adapter. Letters are spread evenly down the full height. A touch
 * that starts in the right strip is intercepted, and each event of that gesture maps its y to a
 * section and selects that section's position until it ends.
 */
package com.melvavik.demo.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * ListView with an A-Z index strip on the right when fast scroll is on; touching a letter jumps
 * to the adapter's position for that section.
 */
public class IndexableListView extends ListView {

	private boolean indexEnabled;
	private boolean indexing;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public IndexableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xFF777777);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
	}

	/**
	 * Only the index flag is stored; super is not called, so the platform fast scroller is not
	 * turned on.
	 */
	@Override
	public void setFastScrollEnabled(boolean enabled) {
		indexEnabled = enabled;
		invalidate();
	}

	@Override
	public boolean isFastScrollEnabled() {
		return indexEnabled;
	}

	private Object[] getSections() {
		ListAdapter adapter = getAdapter();
		return adapter instanceof SectionIndexer ? ((SectionIndexer) adapter).getSections() : null;
	}

	/**
	 * Touch strip width at the right edge; letters are centred in it.
	 */
	private float stripWidth() {
		return 20 * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		Object[] sections = getSections();
		if (!indexEnabled || sections == null || sections.length == 0) {
			return;
		}
		float step = (float) getHeight() / sections.length;
		float x = getWidth() - stripWidth() / 2;
		for (int i = 0; i < sections.length; i++) {
			// The text size / 3 shift roughly centres each letter's baseline within its slot of
			// height / sections.
			canvas.drawText(String.valueOf(sections[i]), x, step * i + step / 2 + paint.getTextSize() / 3, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		Object[] sections = getSections();
		if (indexEnabled && sections != null && sections.length > 0) {
			int action = ev.getAction();
			// Only a down inside the strip starts indexing; later moves anywhere keep it going
			// until up or cancel.
			if (action == MotionEvent.ACTION_DOWN && ev.getX() >= getWidth() - stripWidth()) {
				indexing = true;
			}
			if (indexing) {
				// Clamped mapping: with 26 sections on 520 px, y 130 gives section 6, and y past
				// the bottom gives 25.
				int section = (int) (ev.getY() * sections.length / Math.max(1, getHeight()));
				section = Math.max(0, Math.min(sections.length - 1, section));
				setSelection(((SectionIndexer) getAdapter()).getPositionForSection(section));
				if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
					indexing = false;
				}
				return true;
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Taking the down here keeps child rows from claiming touches in the strip.
		if (indexEnabled && ev.getAction() == MotionEvent.ACTION_DOWN && ev.getX() >= getWidth() - stripWidth()
				&& getSections() != null) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
