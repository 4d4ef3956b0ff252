/*
 * Button whose typeface is loaded from an asset path in its customFont attribute, read through the
 * CustomFontTextView styleable that it shares with the text view.
 */
package com.melvavik.demo.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Button;

import com.melvavik.demo.R;

/**
 * A custom Button that supports custom font typeface files
 */
public class CustomFontButton extends Button {
    /**
     * No attribute set exists here, so no font is applied until setCustomFont is called.
     */
    public CustomFontButton(Context context) {
        super(context);
    }

    public CustomFontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public CustomFontButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(context, attrs);
    }

    /**
     * The customFont attribute holds the font asset path. Loading is skipped in the layout
     * editor.
     */
    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.CustomFontTextView);
        String fontPath = a.getString(R.styleable.CustomFontTextView_customFont);
        if (!isInEditMode()) {
            setCustomFont(context, fontPath);
        }
        // The TypedArray is recycled only after the path has been read from it.
        a.recycle();
    }

    public boolean setCustomFont(Context ctx, String font) {
        Typeface tf = null;
        try {
            tf = Typeface.createFromAsset(ctx.getAssets(), font);
        } catch (Exception e) {
            Log.e("Button", "Could not get typeface: " + e.getMessage());
            return false;
        }
        setTypeface(tf);
        return true;
    }
}
