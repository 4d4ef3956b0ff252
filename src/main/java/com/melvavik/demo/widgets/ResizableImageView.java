/*
 * Replaces ImageView measuring when a drawable is set. The width is the full size the parent
 * offers, whatever the spec mode, and the height is worked out from it. With no drawable,
 * ImageView's normal measuring runs.
 */
package com.melvavik.demo.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A custom widget, representing ImageView. Its height follows the drawable's aspect ratio
 * for the measured width, limited by the max height.
 *
 */
public class ResizableImageView extends ImageView {

    public ResizableImageView(final Context pContext) {
        super(pContext);
    }

    public ResizableImageView(final Context pContext, final AttributeSet pAttrs) {
        super(pContext, pAttrs);
    }

    @Override
    protected void onMeasure(final int pWidthMeasureSpec, final int pHeightMeasureSpec) {
        final Drawable d = getDrawable();

        if (d != null) {
            final int width =
                    MeasureSpec.getSize(pWidthMeasureSpec);
            // Rounds up. Width 300 with a 400 by 200 drawable gives 300 * 200 / 400 = 150; width
            // 301 gives 150.5, so 151.
            int height =
                    (int) Math.ceil((float) width * (float) d.getIntrinsicHeight()
                            / (float) d.getIntrinsicWidth());

            // getMaxHeight exists only from API 16 (Jelly Bean), so older devices apply no height
            // cap.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            {
                try {
                    if (height > getMaxHeight()) {
                        height = getMaxHeight();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(pWidthMeasureSpec, pHeightMeasureSpec);
        }
    }
}
