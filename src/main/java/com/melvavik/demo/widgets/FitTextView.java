/*
 * Text view that shrinks its text size one pixel at a time until the text fits the available
 * width, then reports the fitted text's width as its measured width. fitText runs on measure, on
 * width changes and on text changes. It works on a private copy of the paint, so trial sizes never
 * touch the paint used for drawing.
 */
package com.melvavik.demo.widgets;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

public class FitTextView extends CustomFontTextView {
    private Paint paint;
    private float minTextSize;
    private float maxTextSize;

    public FitTextView(Context context) {
        super(context);
        init();
    }

    public FitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.set(getPaint());
        // The starting size is the size from XML or style, in pixels; at 8 px or less, 16 is used
        // instead, and 4 px is the floor.
        maxTextSize = getTextSize();
        if (maxTextSize <= 8) {
            maxTextSize = 16;
        }
        minTextSize = 4;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = getMeasuredHeight();

        width = fitText(getText().toString(), width);
        // Height comes from the normal measure pass; only the width is replaced.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Re-calculate text size if view width has changed
        if (w != oldw) {
            fitText(getText().toString(), w);
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int after) {
        fitText(text.toString(), getWidth());
    }

    // Shrinks the text size until the text fits the width; returns the resulting text width
    private int fitText(String text, int width) {
        // Before layout the width is 0, so calls made during construction return 0 without
        // touching the paint.
        if (width > 0) {
            width -= (getPaddingLeft() + getPaddingRight());
            float high = maxTextSize;
            paint.setTextSize(high);
            float textSize = high;
            // With 100 px free and text measuring 130 px at size 16, the size drops to 15, then 14
            // and so on, until the text measures 100 or less or the size reaches 4.
            while (textSize > minTextSize && paint.measureText(text) > width) {
                textSize -= 1;
                if (textSize <= minTextSize) {
                    textSize = minTextSize;
                    break;
                }
                paint.setTextSize(textSize);
            }
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            width = (int) paint.measureText(text) + getPaddingLeft() + getPaddingRight();
            return width;
        }
        return 0;
    }
}
