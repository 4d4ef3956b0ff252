/*
 * TextView with two changes: a touch-down clears any lingering text selection before normal
 * handling, and right-aligned text measured under an AT_MOST width gets 20 extra pixels.
 */
package com.melvavik.demo.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

public class FixedTextView extends TextView {

    @TargetApi(21)
    public FixedTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public FixedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FixedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedTextView(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Reset the text to clear a lingering selection on touch down
        if (getSelectionStart() != getSelectionEnd()) {
            final boolean pressed = event.getActionMasked() == MotionEvent.ACTION_DOWN;
            if (pressed) {
                final CharSequence text = getText();
                // Setting the text to null and back drops the selection while keeping the same
                // content; this only happens on ACTION_DOWN with a non-empty selection.
                setText(null);
                setText(text);
            }
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // The mask test also matches END gravity, whose horizontal bits include those of RIGHT;
        // empty text, or an EXACTLY or UNSPECIFIED width, takes the plain path.
        if (widthMode == MeasureSpec.AT_MOST
                && (getGravity() & Gravity.RIGHT) == Gravity.RIGHT
                && !TextUtils.isEmpty(getText())) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // The extra pixels are added after super has measured, so the width can exceed the
            // AT_MOST bound.
            setMeasuredDimension(getMeasuredWidth() + 20, getMeasuredHeight());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
