/*
 * Describes the normal and pressed look of menu buttons from RGB int arrays and turns it into
 * Android drawables and color lists. Colors come either from Gson or from the two-color
 * constructor, and pressed values live in the nested TapStateSettings. getBackgroundDrawable and
 * getTitleColor first call checkTapSettings, which fills missing pressed values in place. The
 * plain int getters instead fall back to normal-state values without changing anything.
 */
package com.melvavik.demo.models.configuration.settings;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

import com.google.gson.annotations.SerializedName;

public class MenuButtonsSettings {

    /* Not-taped state */
    @SerializedName("title_color") int[] titleColor;
    @SerializedName("icon_color") int[] iconColor;
    @SerializedName("bg_color") int[] backgroundColor;
    /**
     * Opacity from 0 to 1, multiplied by 255 for the alpha channel, so the default 1 is fully
     * opaque.
     */
    @SerializedName("bg_opacity") float backgroundAlpha = 1;
    @SerializedName("border_color") int[] borderColor = new int[]{255, 255, 255};

    /* Tap state */
    @SerializedName("tap") TapStateSettings tap = new TapStateSettings();

    /** Lets the deserializer run the field initializers, so omitted keys keep their defaults. */
    private MenuButtonsSettings() {
    }

    /**
     * The pressed state swaps the two colors. With main red and contrast white, a button shows a
     * white title and icon on red with a red border, and when pressed shows red on white with a
     * white border. The arrays are shared, not copied.
     */
    public MenuButtonsSettings(int[] mainColor, int[] contrastColor) {
        /* Not-taped state */
        titleColor = contrastColor;
        iconColor = contrastColor;
        backgroundColor = mainColor;
        borderColor = mainColor;

        /* Tap state */
        tap = new TapStateSettings();
        tap.titleColor = mainColor;
        tap.iconColor = mainColor;
        tap.backgroundColor = contrastColor;
        tap.borderColor = contrastColor;
    }

    /**
     * Fills gaps in place: a missing title color becomes white, and a missing tap block is created
     * with the normal background color and opacity. A missing pressed title color reuses the
     * normal one.
     */
    private void checkTapSettings() {
        if (titleColor == null) {
            titleColor = new int[]{255, 255, 255};
        }
        if (tap == null) {
            tap = new TapStateSettings();
            tap.backgroundColor = backgroundColor;
            tap.backgroundAlpha = backgroundAlpha;
        }
        if (tap.titleColor == null) {
            tap.titleColor = titleColor;
        }
    }

    private Drawable makeColorWithAlphaDrawable(int[] color, float alpha) {
        // Alpha is truncated, so 0.5 gives (int) 127.5 = 127; the array needs at least three
        // entries, read as red, green and blue.
        return new ColorDrawable(Color.argb((int) (255 * alpha), color[0], color[1], color[2]));
    }

    public float getBackgroundAlpha() {
        return backgroundAlpha;
    }

    public float getBackgroundAlphaTap() {
        return tap == null ? getBackgroundAlpha() : tap.backgroundAlpha;
    }

    public int getBackgroundColor() {
        return Color.rgb(backgroundColor[0], backgroundColor[1], backgroundColor[2]);
    }

    public int getBackgroundColorTap() {
        // Returns an opaque color; the pressed opacity is read separately through
        // getBackgroundAlphaTap.
        return tap == null
                ? getBackgroundColor()
                : Color.rgb(tap.backgroundColor[0], tap.backgroundColor[1], tap.backgroundColor[2]);
    }

    public StateListDrawable getBackgroundDrawable() {
        checkTapSettings();
        StateListDrawable stateListDrawable = new StateListDrawable();
        Drawable tapColor = makeColorWithAlphaDrawable(tap.backgroundColor, tap.backgroundAlpha);
        // The pressed entry must be added before the wildcard, because the first matching state
        // wins and WILD_CARD matches every state.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, tapColor);
        stateListDrawable.addState(StateSet.WILD_CARD, makeColorWithAlphaDrawable(backgroundColor, backgroundAlpha));
        return stateListDrawable;
    }

    public int getBorderColor() {
        return Color.rgb(borderColor[0], borderColor[1], borderColor[2]);
    }

    public int getIconColor() {
        return iconColor == null ? Color.WHITE : Color.rgb(iconColor[0], iconColor[1], iconColor[2]);
    }

    public int getIconColorTap() {
        return tap == null || tap.iconColor == null
                ? getIconColor()
                : Color.rgb(tap.iconColor[0], tap.iconColor[1], tap.iconColor[2]);
    }

    public ColorStateList getTitleColor() {
        checkTapSettings();
        // As with the background, the pressed spec precedes WILD_CARD, so a pressed button picks
        // the first color.
        return new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_pressed}, StateSet.WILD_CARD},
                new int[]{
                        Color.rgb(tap.titleColor[0], tap.titleColor[1], tap.titleColor[2]),
                        Color.rgb(titleColor[0], titleColor[1], titleColor[2])
                });
    }

    /**
     * Pressed-state values; when keys are absent, the initializers supply a white title, icon and
     * border and an opaque black background.
     */
    static class TapStateSettings {

        @SerializedName("title_color") int[] titleColor = {255, 255, 255};
        @SerializedName("icon_color") int[] iconColor = {255, 255, 255};
        @SerializedName("bg_color") int[] backgroundColor = {0, 0, 0};
        @SerializedName("bg_opacity") float backgroundAlpha = 1;
        @SerializedName("border_color") int[] borderColor = new int[]{255, 255, 255};

    }
}
