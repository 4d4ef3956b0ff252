/*
 * TextView whose typeface comes from an asset path in its customFont attribute; FitTextView builds
 * on it.
 */
package com.melvavik.demo.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.melvavik.demo.R;

public class CustomFontTextView extends TextView {
    public CustomFontTextView(Context context) {
        super(context);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(context, attrs);
    }

    /**
     * The customFont attribute holds the font asset path.
     */
    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.CustomFontTextView);
        String fontPath = a.getString(R.styleable.CustomFontTextView_customFont);
        // Unlike the button, this call is not skipped in the layout editor, because setCustomFont
        // checks for the editor and for a missing path itself.
        setCustomFont(context, fontPath);
        a.recycle();
    }

    public boolean setCustomFont(Context ctx, String font) {
        boolean success = false;
        try {
            // In the layout editor, or with a null or empty path, the typeface is set to null,
            // which restores the default, and the call still reports true.
            Typeface tf = !isInEditMode() && !TextUtils.isEmpty(font) ? Typeface.createFromAsset(ctx.getAssets(), font) : null;
            setTypeface(tf);
            success = true;
        } catch (Exception e) {
            // A font that fails to load is logged and reported as false, leaving the previous
            // typeface.
            Log.e("TextView", "Could not get typeface: " + e.getMessage());
            success = false;
        }
        return success;
    }
}
