/*
 * Redraws the TextView's own layout line by line: each wrapped line is split at spaces and the
 * words are spread so the line fills the content width. A paragraph's last line, the text's last
 * line and single-word lines are drawn whole and placed by alignment instead.
 */
package com.melvavik.demo.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that stretches the spaces of each wrapped line to fill the width; the last line of a
 * paragraph follows the alignment.
 */
public class JustifiedTextView extends TextView {

	private Paint.Align alignment = Paint.Align.LEFT;

	public JustifiedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAlignment(Paint.Align alignment) {
		this.alignment = alignment;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Layout layout = getLayout();
		// Before the first layout there is nothing to place, so normal drawing is used.
		if (layout == null) {
			super.onDraw(canvas);
			return;
		}
		TextPaint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		paint.drawableState = getDrawableState();
		CharSequence text = getText();
		float width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
		int count = layout.getLineCount();
		for (int i = 0; i < count; i++) {
			String line = text.subSequence(layout.getLineStart(i), layout.getLineEnd(i)).toString();
			// A line ending in a newline closes a paragraph; trailing whitespace is trimmed before
			// measuring so it takes no width.
			boolean last = i == count - 1 || line.endsWith("\n");
			line = line.replaceAll("\\s+$", "");
			float x = getCompoundPaddingLeft();
			float y = getExtendedPaddingTop() + layout.getLineBaseline(i);
			String[] words = line.split(" +");
			if (last || words.length < 2) {
				float free = width - paint.measureText(line);
				if (alignment == Paint.Align.CENTER) {
					x += free / 2;
				} else if (alignment == Paint.Align.RIGHT) {
					x += free;
				}
				canvas.drawText(line, x, y, paint);
				continue;
			}
			float used = 0;
			for (String word : words) {
				used += paint.measureText(word);
			}
			// Leftover width is shared equally between gaps: 300 px width, 240 px of words and 4
			// words give 20 px gaps.
			float gap = (width - used) / (words.length - 1);
			for (String word : words) {
				canvas.drawText(word, x, y, paint);
				x += paint.measureText(word) + gap;
			}
		}
	}
}
