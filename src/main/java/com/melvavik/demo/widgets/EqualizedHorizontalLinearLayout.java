/*
 * LinearLayout that is always laid out horizontally: every constructor routes to init, which sets
 * the orientation and ignores its other arguments.
 */
package com.melvavik.demo.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class EqualizedHorizontalLinearLayout extends LinearLayout {

    public EqualizedHorizontalLinearLayout(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public EqualizedHorizontalLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public EqualizedHorizontalLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(21)
    public EqualizedHorizontalLinearLayout(Context context, AttributeSet attrs, int
            defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * This runs after super has applied the XML attributes, so a vertical orientation in the
     * layout file is overridden.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        setOrientation(HORIZONTAL);
    }

    /**
     * Measurement is delegated unchanged, so children are sized by the standard LinearLayout
     * rules, weights included.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
