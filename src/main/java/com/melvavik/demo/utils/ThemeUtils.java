/*
 * Colors views from the app's theme settings, which hold colors as int arrays of red, green and
 * blue that rgb turns into opaque ints. Most static methods read the settings through MidrangeApp
 * and tint drawables with LightingColorFilter. Its multiply factor scales each channel, so white
 * areas take on the color and black stays black. Selectors pair an unselected and a selected
 * drawable through makeFocusableDrawable. Instances only set a fixed splash image on a view with
 * id background.
 */
package com.melvavik.demo.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.models.configuration.settings.Settings;
import com.melvavik.demo.widgets.AbsVerticalSeekBar;

/**
 * Theme managment utility class
 */
public class ThemeUtils {

    private void applySplashImage(ImageView imageView) {
        imageView.setImageResource(R.drawable.splash);
    }

    /**
     * Tints the button's image twice, then wraps both results in a focus and press selector. The
     * current state's drawable gets the menu title color, and a clone made from its constant state
     * gets the accent color. The button must already have a drawable with a constant state.
     */
    public static void applyImageButtonStyle(ImageButton imageButton, Settings settings) {
        int accentColor = settings.getAccentColor();
        int menuButtonTitleColor = rgb(settings.getMenuButtonTitleColor());
        Drawable unselectedDrawable = imageButton.getDrawable();
        if (unselectedDrawable instanceof StateListDrawable) {
            unselectedDrawable = ((StateListDrawable) unselectedDrawable).getCurrent();
        }

        // The clone is taken before any filter is set, and mutate() gives it its own state so its
        // accent filter is not shared through the common constant state.
        Drawable selectedDrawable = unselectedDrawable.getConstantState().newDrawable();
        // With multiply 0x8080FF, a white pixel becomes 0x8080FF and a gray 0x808080 becomes
        // 0x404080.
        unselectedDrawable.setColorFilter(new LightingColorFilter(menuButtonTitleColor, 0));
        selectedDrawable = selectedDrawable.mutate();
        selectedDrawable.setColorFilter(new LightingColorFilter(accentColor, 0));

        Drawable selector = makeFocusableDrawable(unselectedDrawable, selectedDrawable);
        imageButton.setImageDrawable(selector);
    }

    public static void applyPlayerAlbumFragmentTextStyle(Context context, TextView... textViews) {
        int[] fontColor = MidrangeApp.from(context).generalSettings().getSettings().getFontColor();
        for (TextView tv : textViews) {
            tv.setTextColor(rgb(fontColor));
        }
    }

    public static void applyPlayerAlbumItemTextStyle(Context context, TextView... textViews) {
        int[] fontColor = MidrangeApp.from(context).generalSettings().getSettings().getFontColor();
        for (TextView t : textViews) {
            t.setTextColor(rgb(fontColor));
        }
    }

    /**
     * Each bar's progress drawable gets the header color, and each bar gets a newly built oval
     * thumb tinted with the section header title color.
     */
    public static void applyPlayerSeekBarsStyle(Context context, SeekBar... seekBars) {
        int[] headerColor = MidrangeApp.from(context).generalSettings().getSettings().getHeaderColor();
        int[] sectionHeaderTitleColor = MidrangeApp.from(context).generalSettings().getSettings()
                .getSectionHeaderTitleColor();
        for (SeekBar bar : seekBars) {
            bar.getProgressDrawable().setColorFilter(new LightingColorFilter(rgb(headerColor), 0));
            ShapeDrawable thumb = new ShapeDrawable(new OvalShape());
            thumb.setColorFilter(new LightingColorFilter(rgb(sectionHeaderTitleColor), 0));
            bar.setThumb(thumb);
        }
    }

    /**
     * Vertical bars only get their progress drawable tinted, with the font color.
     */
    public static void applyPlayerSeekBarsStyle(Context context, AbsVerticalSeekBar... seekBars) {
        int[] backgroundColor = MidrangeApp.from(context).generalSettings().getSettings().getBackgroundColor();
        int[] fontColor = MidrangeApp.from(context).generalSettings().getSettings().getFontColor();
        for (AbsVerticalSeekBar bar : seekBars) {
            bar.getProgressDrawable().setColorFilter(new LightingColorFilter(rgb(fontColor), 0));
        }
    }

    public static void applyPlayerTextStyle(final Context context, final TextView... textViews) {
        int[] fontColor = MidrangeApp.from(context).generalSettings().getSettings().getFontColor();
        for (TextView tv : textViews) {
            // Null entries are skipped here, unlike in the album text helpers.
            if (tv != null) {
                tv.setTextColor(rgb(fontColor));
            }
        }
    }

    public static void applyPlayerTrackInfoBackground(final Context context, View... views) {
        final int[] backgroundColor = MidrangeApp.from(context).generalSettings().getSettings().getBackgroundColor();
        ShapeDrawable trackInfoCurentBg = new ShapeDrawable(new RectShape()); // rectangle track info
        trackInfoCurentBg.getPaint().setColor(Color.argb(50, backgroundColor[0], backgroundColor[1], backgroundColor[2])); // with 20% opacity
        trackInfoCurentBg.getPaint().setStyle(Paint.Style.FILL);

        ShapeDrawable border = new ShapeDrawable(new RectShape());
        final int[] fontColor = MidrangeApp.from(context).generalSettings().getSettings().getFontColor();
        border.getPaint().setColor(Color.argb(50, fontColor[0], fontColor[1], fontColor[2])); // with 20% opacity
        border.getPaint().setStyle(Paint.Style.STROKE);
        // The stroke is 2 dp, e.g. 6 px at density 3.0.
        border.getPaint().setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0f, context.getResources().getDisplayMetrics()));

        // Layers draw in array order, so the border stroke sits on top of the translucent fill.
        Drawable[] layers = new Drawable[]{trackInfoCurentBg, border};
        final LayerDrawable compoundDrawable = new LayerDrawable(layers);
        // The same LayerDrawable instance goes onto every view. setBackground is used from API 16
        // on, and setBackgroundDrawable below that.
        for (View view : views) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(compoundDrawable);
            } else {
                view.setBackgroundDrawable(compoundDrawable);
            }
        }
    }

    public static void applySplashStyle(ImageView imageView) {
        if ("brand-alpha".equals("brand-beta")) {
            // Stretches the splash image to fill the view
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }

    /**
     * Requires a StateListDrawable resource whose first two children are GradientDrawables. Child
     * 0 gets the lines color as both stroke and fill, and child 1 gets only the stroke. The
     * drawable from getDrawable is changed in place and returned; for example, lines color {200,
     * 0, 0} becomes 0xFFC80000.
     */
    public static Drawable buildStateDrawable(Context context, int drawableId) {
        StateListDrawable stateListDrawable = (StateListDrawable) context.getResources().getDrawable(drawableId);

        int[] linesDrawableColor = MidrangeApp.from(context).generalSettings().getSettings().getLinesColor();

        int color = Color.rgb(linesDrawableColor[0], linesDrawableColor[1], linesDrawableColor[2]);

        Drawable[] drawables = ((DrawableContainer.DrawableContainerState) stateListDrawable.getConstantState()).getChildren();
        GradientDrawable focusedShape = (GradientDrawable) drawables[0];
        GradientDrawable defaultShape = (GradientDrawable) drawables[1];
        // getDimensionPixelOffset truncates the dimension to whole pixels.
        focusedShape.setStroke(context.getResources().getDimensionPixelOffset(R.dimen.width_stroke_tab), color);
        focusedShape.setColor(color);
        defaultShape
                .setStroke(context.getResources().getDimensionPixelOffset(R.dimen.width_stroke_tab), color);

        return stateListDrawable;
    }

    /**
     * The three tab getters differ only in the selector resource they pass.
     */
    public static Drawable getLeftTabBackground(Context context) {
        return buildStateDrawable(context, R.drawable.bg_sermons_tab_selector_left);
    }

    public static Drawable getMiddleTabBackground(Context context) {
        return buildStateDrawable(context, R.drawable.bg_sermons_tab_selector);
    }

    public static Drawable getRightTabBackground(Context context) {
        return buildStateDrawable(context, R.drawable.bg_sermons_tab_selector_right);
    }

    /**
     * Masking drops the alpha, and %06X pads to six uppercase digits: 0xFF1A2B3C gives "#1A2B3C",
     * and 255 gives "#0000FF".
     */
    public static String hex(int color) {
        return String.format("#%06X", 0xFFFFFF & color);
    }

    /**
     * State sets are matched in order and the first match wins. Focused, selected or pressed give
     * selectedColor, and the wildcard, kept last, gives defaultColor.
     */
    public static ColorStateList makeFocusableAndSelectableColorStateList(int defaultColor, int selectedColor) {
        return new ColorStateList(new int[][]{new int[]{android.R.attr.state_focused},
                new int[]{android.R.attr.state_selected}, new int[]{android.R.attr.state_pressed},
                StateSet.WILD_CARD}, new int[]{selectedColor, selectedColor, selectedColor, defaultColor});
    }

    /**
     * The wildcard entry must stay last because it matches any state. Only focused and pressed
     * show selectedDrawable; selected does not.
     */
    public static Drawable makeFocusableDrawable(Drawable defaultDrawable, Drawable selectedDrawable) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_focused}, selectedDrawable);
        drawable.addState(new int[]{android.R.attr.state_pressed}, selectedDrawable);
        drawable.addState(StateSet.WILD_CARD, defaultDrawable);

        return drawable;
    }

    /**
     * Converts an RGB array to an integer value
     *
     * @param rgb An array (of length 3) of RGB values
     * @return the converted integer value
     */
    public static int rgb(int[] rgb) {
        // Alpha is always 255; for example, {255, 128, 0} gives 0xFFFF8000. An array with fewer
        // than three entries throws ArrayIndexOutOfBoundsException.
        return Color.rgb(rgb[0], rgb[1], rgb[2]);
    }

    private SettingsManger settingsManager;

    public ThemeUtils(SettingsManger settingsManager) {
        this.settingsManager = settingsManager;
    }

    /**
     * Nothing happens when the root has no view with id background; the activity overload does the
     * same lookup on the activity.
     */
    public void configureBackground(View viewRoot) {

        ImageView bkImageView = (ImageView) viewRoot.findViewById(R.id.background);
        if (bkImageView != null) {
            applySplashImage(bkImageView);
        }
    }

    public void configureBackground(BaseActivity activity) {
        ImageView bkImageView = (ImageView) activity.findViewById(R.id.background);
        if (bkImageView != null) {
            applySplashImage(bkImageView);
        }
    }
}
