/*
 * Check box that recolours its background and its button drawable from the app's general settings
 * before passing them to CheckBox. Both overrides follow the same path: read the font and accent
 * colors, reduce a StateListDrawable to its current state, tint the given drawable with the font
 * color and a separate copy with the accent color, then join the pair through
 * ThemeUtils.makeFocusableDrawable. Settings are read on every call, so each drawable gets the
 * colors current at that moment.
 */
package com.melvavik.demo.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.models.configuration.settings.Settings;
import com.melvavik.demo.utils.ThemeUtils;

/**
 * A custom check box
 */
public class CheckBoxIF extends CheckBox {

    public CheckBoxIF(Context context) {
        super(context);
    }

    public CheckBoxIF(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckBoxIF(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public CheckBoxIF(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Tints the background with the font color and, when focused, the accent color
     * @param drawable
     */
    @Override
    public void setBackground(Drawable drawable) {
        Settings settings = MidrangeApp.from(getContext())
                .generalSettings()
                .getSettings();
        int accent = settings.getAccentColor();
        int rgb = ThemeUtils.rgb(settings.getFontColor());

        // Only the drawable for the current state is kept, so the list's other states are dropped
        // before tinting.
        if (drawable instanceof StateListDrawable)
            drawable = ((StateListDrawable) drawable).getCurrent();

        // Without a constant state no copy can be made, so the drawable is used untouched; null
        // also takes this path.
        if (drawable == null || drawable.getConstantState() == null) {
            super.setBackground(drawable);
            return;
        }

        Drawable bk = drawable.getConstantState().newDrawable();
        // A LightingColorFilter with add 0 multiplies each channel by the tint, so under 0xFF0000
        // a white pixel becomes pure red.
        drawable.setColorFilter(new LightingColorFilter(rgb, 0));

        // The copy is mutated so that its accent filter lives in its own state rather than in the
        // state it shares with the original.
        bk = bk.mutate();
        bk.setColorFilter(new LightingColorFilter(accent, 0));

        super.setBackground(ThemeUtils.makeFocusableDrawable(drawable, bk));
    }

    @Override
    public void setButtonDrawable(Drawable drawable) {
        // Get the app's theme settings
        Settings settings = MidrangeApp.from(getContext())
                .generalSettings()
                .getSettings();
        int accent = settings.getAccentColor();
        int color = ThemeUtils.rgb(settings.getFontColor());

        // Use the drawable of the current state
        if (drawable instanceof StateListDrawable)
            drawable = ((StateListDrawable) drawable).getCurrent();

        if (drawable == null || drawable.getConstantState() == null) {
            super.setButtonDrawable(drawable);
            return;
        }

        // These are the same steps as setBackground, applied here to the check mark drawable.
        Drawable dark = drawable.getConstantState().newDrawable();
        drawable.setColorFilter(new LightingColorFilter(color, 0));

        dark = dark.mutate();
        dark.setColorFilter(new LightingColorFilter(accent, 0));

        super.setButtonDrawable(ThemeUtils.makeFocusableDrawable(drawable, dark));
    }
}
