/*
 * Shows a grid of menu tiles and animates them on a tap: the tapped tile presses and bounces, then
 * every tile slides off-screen in staggered groups before the choice is dispatched, and when the
 * fragment returns the motion plays in reverse. HolderMenuItem binds one tile's views, reads its
 * type from the layout tag and sizes it from widths computed by calcItemWidth. setItems builds two
 * fixed tiles plus one per Item and sorts them into light, dark and image groups whose scale and
 * delay are set before each animation. currentIndexItemClick, kept in saved state, links opening
 * to the reverse run by onStart and onResume.
 */
package com.melvavik.demo.modules.menu.win_menu;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.models.configuration.settings.MenuButtonsSettings;
import com.melvavik.demo.models.configuration.settings.menu.item.ButtonStyle;
import com.melvavik.demo.models.configuration.settings.menu.item.Item;
import com.melvavik.demo.modules.menu.AbstractMenuView;
import com.melvavik.demo.modules.menu.MenuItemSelectedListener;
import com.melvavik.demo.modules.menu.base.BaseMenuFragment;
import com.melvavik.demo.utils.Tools;
import com.melvavik.demo.utils.dialogs.HelpDialog;
import com.melvavik.demo.widgets.ObservableScrollView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Acts as its own AbstractMenuView through getMenuView, so items passed to that view reach
 * setItems here.
 */
public class WinMenuFragment extends BaseMenuFragment implements ObservableScrollView.ObservableScrollViewListener {

    private static final String TAG = "WinMenuFragment";
    
    /**
     * Bundle key under which currentIndexItemClick is saved, so the reverse animation can still
     * run after the fragment is recreated.
     */
    static final String STATE_CURRENT_INDEX_ITEM_CLICK = "STATE_CURRENT_INDEX_ITEM_CLICK";

    /**
     * Root view from initializeViews; while it is null, setItems only parks its list in
     * mPendingItems.
     */
    private View mMenuLayout = null;
    private List<Item> mPendingItems = null;
    /**
     * Last list applied by setItems and returned by the menu view's getItems; null until then.
     */
    private List<Item> mSettedItems = null;
    private int screenWidth;
    /**
     * Pixel widths from calcItemWidth; they must be set before any HolderMenuItem is built, since
     * initUIItem sizes tiles from them on construction.
     */
    private int menuItemWidthSingle, menuItemWidthCenter, menuItemWidthDouble;

    /**
     * Every tile holder in layout order: indexes 0 and 1 are the two fixed tiles without an Item,
     * then one per Item. currentIndexItemClick indexes into this list.
     */
    private List<HolderMenuItem> holderItemMenus = new ArrayList<>();
    /**
     * Holders split by background group in setItems; each list gets its own scale and start delay
     * before an animation.
     */
    private final List<HolderMenuItem> holderMenuItemLightList = new ArrayList<>();
    private final List<HolderMenuItem> holderMenuItemDarkList = new ArrayList<>();
    private final List<HolderMenuItem> holderMenuItemImageList = new ArrayList<>();

    /**
     * Press timings: a 200 ms shrink phase followed by a 200 ms bounce-back phase.
     */
    public static final long TIME_ANIM_CLICK_BACK_DURATION = 200;
    public static final long TIME_ANIM_CLICK_UP_DURATION = 200;

    public static final long TIME_ANIM_SCALE_DELAY = 50;
    public static final long TIME_ANIM_SCALE_DURATION = 300;

    public static final long TIME_ANIM_MOVE_DELAY = 50;
    public static final long TIME_ANIM_MOVE_DURATION = 350;
    public static final long TIME_ANIM_CLICK_DELAY = 50;

    /**
     * Delay before the reverse scale: 350 + 50 = 400 ms, so a tile regains full size 50 ms after
     * its slide-in ends.
     */
    public static final long TIME_ANIM_REVERSE_DELAY = TIME_ANIM_MOVE_DURATION + TIME_ANIM_CLICK_DELAY;

    /**
     * Background group of the tapped tile (1 light, 2 dark, 3 image), set by itemClick and
     * prepareAnimationOpenReverse; it decides which group leads the animation.
     */
    private int currentTypeBackgroundItem = 0;
    /**
     * -1 when no tile is open; otherwise the holder index whose reverse animation should play when
     * the fragment returns. Both fixed tiles record 1.
     */
    private int currentIndexItemClick = -1;
    /**
     * True from a tap until the open animation ends, so taps during that time are ignored.
     */
    private boolean mOpenAnimationRunning = false;

    /**
     * Kept from onCreate so initializeViews can restore currentIndexItemClick.
     */
    private Bundle savedInstanceState = null;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.tricky_dialog;
    }

    /**
     * Splits the screen width into three tiles and four gaps. Single is the floor of (width - 4
     * gaps) / 3; center is what remains after two singles, so it absorbs the rounding remainder;
     * double spans a single, a gap and the center. Example: width 1081, gap 12: 1081 - 48 = 1033,
     * single 344, center 1033 - 688 = 345, double 344 + 12 + 345 = 701.
     */
    private void calcItemWidth() {

        int menuItemSpacing = getResources().getDimensionPixelOffset(R.dimen.margin_item_win_menu);

        Display display = getActivity().getWindowManager().getDefaultDisplay();

        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);

        // Also the distance every tile slides in the open and reverse animations.
        screenWidth = display.getWidth();

        menuItemWidthSingle = (screenWidth - menuItemSpacing * 4) / 3;
        menuItemWidthCenter = display.getWidth() - menuItemSpacing * 4 - menuItemWidthSingle * 3 + menuItemWidthSingle;
        menuItemWidthDouble = menuItemWidthSingle + menuItemSpacing + menuItemWidthCenter;

        Tools.logE(TAG, "menuItemWidthSingle=" + Integer.toString(menuItemWidthSingle) + " " +
                "menuItemWidthCenter=" + Integer.toString(menuItemWidthCenter) + " " +
                "menuItemWidthDouble=" + Integer.toString(menuItemWidthDouble));
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY) {
        mScrollPos = y;
    }
	
    private int mScrollPos = 0;

    /**
     * Binds the four views of one tile to its Item (null for the two fixed tiles) and carries the
     * scale and start delay that the group methods set before each animation. Construction runs
     * initUIItem at once, so the fragment's tile widths must already be computed.
     */
    public class HolderMenuItem {

        /**
         * Sign of the slide: translationX ends at screenWidth times this value, so -1 moves the
         * tile off the left edge and 1 off the right.
         */
        public static final int POSITION_TYPE_LEFT = -1;
        public static final int POSITION_TYPE_RIGHT = 1;

        /**
         * Tile type codes read from the layout tag. The values overlap: FIRST and
         * LIGHT_TYPE_BACKGROUND are both 1, SECOND and DARK_TYPE_BACKGROUND both 2, SINGLE_LIGHT
         * and IMAGE_TYPE_BACKGROUND both 3, so each comparison below acts on the number alone.
         */
        public static final int FIRST = 1;
        public static final int SECOND = 2;

        public static final int LIGHT_TYPE_BACKGROUND = 1;
        public static final int DARK_TYPE_BACKGROUND = 2;
        public static final int IMAGE_TYPE_BACKGROUND = 3;

        public static final int SINGLE_LIGHT = 3;
        public static final int SINGLE_DARK = 4;
        public static final int SINGLE_IMAGE = 5;
        public static final int DOUBLE_LIGHT = 6;
        public static final int DOUBLE_DARK = 7;

        /**
         * Item positions whose tiles slide out to the right; any other position keeps the left
         * direction unless its type is 2.
         */
        private final Set<Integer> toRight = new HashSet<>(Arrays.asList(2, 4, 6, 7, 9, 12, 14, 16, 17, 19, 22, 24, 26, 27));

        public Item item;
        public LinearLayout llItem;
        public ImageView ivItem;
        public TextView tvItem;
        public ImageView ivItemShadow;
        public int type = SINGLE_LIGHT;
        public int vector = POSITION_TYPE_LEFT;
        /**
         * Target scale and slide start delay for the next animation; both stay 0 until a
         * bringToFront method assigns them.
         */
        public float scaleXY = 0;
        public long startOffset = 0;

        public HolderMenuItem(Item item, View llItem, View ivItem, View tvItem, View ivItemShadow) {
            this.item = item;
            this.llItem = (LinearLayout) llItem;
            this.ivItem = (ImageView) ivItem;
            this.tvItem = (TextView) tvItem;
            this.ivItemShadow = (ImageView) ivItemShadow;

            initUIItem();
        }

        /**
         * Wraps d in a StateListDrawable holding a tap_color-tinted bitmap copy, with the original
         * as the fallback state. On Lollipop and later the tinted entry is keyed to the negated
         * selected state, so it shows while the view is not selected and the original shows while
         * it is; below Lollipop the tinted entry shows only when selected. If any step throws, the
         * trace is printed and the selector is returned with whatever states had been added by
         * then.
         */
        private Drawable getSelectorByDrawable(Drawable d) {
            StateListDrawable sld = new StateListDrawable();
            try {
                Drawable p = android.support.v4.graphics.drawable.DrawableCompat.wrap(d);
                android.support.v4.graphics.drawable.DrawableCompat.setTint(p, getResources().getColor(R.color.tap_color));
                Bitmap ico3 = drawableToBitmap(p);
                BitmapDrawable colorBitmap = new BitmapDrawable(getResources(), ico3);
                sld.addState(new int[]{(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? -1 : 1) * android.R.attr.state_selected}, colorBitmap);
                sld.addState(new int[]{}, d);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return sld;
        }

        /**
         * Returns the drawable's own bitmap when it already holds one, without copying it.
         * Otherwise draws it into a new ARGB_8888 bitmap of its intrinsic size, falling back to
         * 1x1 when either dimension is zero or negative, as for drawables with no natural size.
         * Drawing also sets the drawable's bounds to the bitmap size.
         */
        public Bitmap drawableToBitmap(Drawable drawable) {
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                if (bitmapDrawable.getBitmap() != null) {
                    return bitmapDrawable.getBitmap();
                }
            }

            Bitmap bitmap;
            if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        }

        /**
         * Shared tap handler for the tile. The running flag blocks further taps until
         * afterAnimationOpen clears it. The icon and title are switched to their selected state,
         * and the tile's group is recorded for startAnimationOpen.
         */
        private View.OnClickListener itemClick = new View.OnClickListener() {
            public void onClick(View v) {
                Tools.logE(TAG, "!!!!!!itemClick!!!!!!!!!!!");

                if (mOpenAnimationRunning)
                    return;
                mOpenAnimationRunning = true;

                ivItem.setSelected(true);

                if (tvItem != null)
                    tvItem.setSelected(true);

                currentTypeBackgroundItem = getCurrentTypeBackgroundItem(type);

                startAnimationOpen(HolderMenuItem.this);
            }
        };

        /**
         * Derives type and slide direction, sizes the tile, attaches the tap handler and applies
         * the Item's text, icon and optional custom style.
         */
        private void initUIItem() {
            // The layout tag must be a numeric string. It is parsed first because the style code
            // below may replace llItem's tag with a Picasso Target.
            type = Integer.valueOf((String) llItem.getTag());

            // Type 2 tiles and tiles at the listed positions slide right; for a null Item only the
            // type decides.
            if (DARK_TYPE_BACKGROUND == type || (item != null && toRight.contains(item.getPosition()))) {
                vector = POSITION_TYPE_RIGHT;
            }

            switch (type) {

                // Tags 3, 4, 2 and 5 give a square single-width tile; its shadow is larger by the
                // shadow margin on each side. Example: a 344 px tile with a 6 px margin gets a 356
                // px shadow.
                case SINGLE_LIGHT:
                case SINGLE_DARK:
                case SECOND:
                case SINGLE_IMAGE:

                    llItem.setMinimumHeight(menuItemWidthSingle);
                    llItem.setMinimumWidth(menuItemWidthSingle);

                    ivItemShadow.setMinimumHeight(menuItemWidthSingle + getResources().getDimensionPixelSize(R.dimen.margin_item_shadow_win_menu)*2);
                    ivItemShadow.setMinimumWidth(menuItemWidthSingle + getResources().getDimensionPixelSize(R.dimen.margin_item_shadow_win_menu)*2);

                    break;
                // Tags 6, 7 and 1 give a double-width tile of single height. Any other tag leaves
                // the layout's own size.
                case DOUBLE_LIGHT:
                case DOUBLE_DARK:
                case LIGHT_TYPE_BACKGROUND:

                    llItem.setMinimumHeight(menuItemWidthSingle);
                    llItem.setMinimumWidth(menuItemWidthDouble);

                    ivItemShadow.setMinimumHeight(menuItemWidthSingle + getResources().getDimensionPixelSize(R.dimen.margin_item_shadow_win_menu)*2);
                    ivItemShadow.setMinimumWidth(menuItemWidthDouble + getResources().getDimensionPixelSize(R.dimen.margin_item_shadow_win_menu)*2);

                    break;
            }

            // A tag of 1 gets no tap handler, so such a tile cannot start the open animation.
            if (type != LIGHT_TYPE_BACKGROUND) {
                llItem.setOnClickListener(itemClick);
            }

            if (item != null) {

                // An Item tile requires a title view; the fixed tiles pass null here but also have
                // no Item.
                tvItem.setText(item.getTitle().trim());

                // A non-empty iconTap other than "0" is loaded as an image; the selector is built
                // only when the bitmap arrives, and a failed load leaves the icon from the layout.
                if (item.getIconTap() != null && !item.getIconTap().isEmpty() && !"0".equals(item.getIconTap())) {

                    try {
                        final Target t = new Target() {

                            @Override
                            public void onPrepareLoad(Drawable placeholderDrawable) {
                            }

                            @Override
                            public void onBitmapFailed(Drawable errorDrawable) {
                            }

                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                Drawable d = new BitmapDrawable(getResources(), bitmap);
                                ivItem.setImageDrawable(getSelectorByDrawable(d));
                            }
                        };
                        // Picasso holds Targets weakly, so the tag keeps this one alive until the
                        // load finishes.
                        ivItem.setTag(t);
                        Picasso.with(getActivity())
                                .load(item.getIconTap())
                                .into(t);
                    } catch (Exception e) {
                        Log.e(TAG, "exception:" + e);
                    }
                } else {

                    // Without a tapped icon the Item's default icon resource is used, unless icon
                    // is "0", in which case the layout's image stays.
                    if (!"0".equals(item.getIcon()))
                        ivItem.setImageDrawable(getSelectorByDrawable(getResources().getDrawable(item.getDefaultIcon(ivItem.getContext()))));
                }
            }

            // While returning from an opened tile, visibility is left to
            // prepareAnimationOpenReverse, which hides every tile until the reverse animation
            // shows them.
            if (currentIndexItemClick == -1)
                llItem.setVisibility(View.VISIBLE);

            //тест пользовательских стилей
            if (item != null && item.getButtonStyle() != null) {
                // A background image takes precedence over a background color; the title color
                // applies either way.
                ButtonStyle style = item.getButtonStyle();

                if (style.hasBackgroundImage()) {
                    final Target t = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            llItem.setBackgroundDrawable(new BitmapDrawable(bitmap));
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                        }
                    };
                    // Replaces the type tag with the Target for the same weak-reference reason;
                    // type has already been read by this point.
                    llItem.setTag(t);
                    Picasso.with(getActivity())
                            .load(style.getBackgroundImage())
                            .into(t);
                } else if (style.hasBackgroundColor()) {
                    llItem.setBackgroundColor(style.getBackgroundColor());
                }
                if (style.hasTitleColor()) {
                    tvItem.setTextColor(style.getTitleColor());
                }
            }
        }
    }

    /**
     * Maps a tile type to its background group: 3 and 6 to light; 1, 7 and 4 to dark; 5 and 2 to
     * image. Any other value falls back to light. setItems sorts holders by the same mapping, so
     * the group found here names the list the tapped tile sits in.
     */
    public int getCurrentTypeBackgroundItem(int type) {

        int typeBackground = HolderMenuItem.LIGHT_TYPE_BACKGROUND;

        switch (type) {
            case HolderMenuItem.SINGLE_LIGHT:
            case HolderMenuItem.DOUBLE_LIGHT:
                typeBackground = HolderMenuItem.LIGHT_TYPE_BACKGROUND;
                break;
            case HolderMenuItem.FIRST:
            case HolderMenuItem.DOUBLE_DARK:
            case HolderMenuItem.SINGLE_DARK:
                typeBackground = HolderMenuItem.DARK_TYPE_BACKGROUND;
                break;
            case HolderMenuItem.SINGLE_IMAGE:
            case HolderMenuItem.SECOND:
                typeBackground = HolderMenuItem.IMAGE_TYPE_BACKGROUND;
                break;
        }

        return typeBackground;
    }

    /**
     * Plays the press on the tapped tile, then fans all tiles out. The press shrinks tile and
     * shadow to 0.98 over 200 ms, then after a 250 ms delay (50 + 200) bounces them to 1.2 over
     * 200 ms, so the set ends at 450 ms; the four animators run together and are sequenced only by
     * their delays.
     */
    private void startAnimationOpen(final HolderMenuItem holderMenuItemClick) {

        // Raising the shadow first and then the tile keeps the shadow just under the tile and
        // above the other tiles.
        holderMenuItemClick.ivItemShadow.bringToFront();
        holderMenuItemClick.llItem.bringToFront();

        holderMenuItemClick.llItem.invalidate();
        holderMenuItemClick.ivItemShadow.setVisibility(View.VISIBLE);

        PropertyValuesHolder pvhX2 = PropertyValuesHolder.ofFloat("scaleX", 0.98f);
        PropertyValuesHolder pvhY2 = PropertyValuesHolder.ofFloat("scaleY", 0.98f);
        ObjectAnimator animItemScale1 = ObjectAnimator.ofPropertyValuesHolder(holderMenuItemClick.llItem, pvhX2, pvhY2);
        animItemScale1.setDuration(TIME_ANIM_CLICK_UP_DURATION);

        PropertyValuesHolder pvhX3 = PropertyValuesHolder.ofFloat("scaleX", 0.98f);
        PropertyValuesHolder pvhY3 = PropertyValuesHolder.ofFloat("scaleY", 0.98f);
        ObjectAnimator animItemShadowScale1 = ObjectAnimator.ofPropertyValuesHolder(holderMenuItemClick.ivItemShadow, pvhX3, pvhY3);
        animItemShadowScale1.setDuration(TIME_ANIM_CLICK_UP_DURATION);

        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1.2f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1.2f);
        ObjectAnimator animItemScale2 = ObjectAnimator.ofPropertyValuesHolder(holderMenuItemClick.llItem, pvhX, pvhY);
        animItemScale2.setDuration(TIME_ANIM_CLICK_BACK_DURATION);
        animItemScale2.setStartDelay(TIME_ANIM_CLICK_DELAY + TIME_ANIM_CLICK_UP_DURATION);
        animItemScale2.setInterpolator(new BounceInterpolator());

        PropertyValuesHolder pvhX1 = PropertyValuesHolder.ofFloat("scaleX", 1.2f);
        PropertyValuesHolder pvhY1 = PropertyValuesHolder.ofFloat("scaleY", 1.2f);
        ObjectAnimator animItemShadowScale2 = ObjectAnimator.ofPropertyValuesHolder(holderMenuItemClick.ivItemShadow, pvhX1, pvhY1);
        animItemShadowScale2.setDuration(TIME_ANIM_CLICK_BACK_DURATION);
        animItemShadowScale2.setStartDelay(TIME_ANIM_CLICK_DELAY + TIME_ANIM_CLICK_UP_DURATION);
        animItemShadowScale2.setInterpolator(new BounceInterpolator());

        AnimatorSet animatorSetClick = new AnimatorSet();
        animatorSetClick.playTogether(animItemScale1, animItemShadowScale1, animItemScale2, animItemShadowScale2);
        animatorSetClick.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // The tapped tile's group is set last, so it is stacked on top and gets scale 1.1
                // with the shortest delay, 350 ms; the others get 1.05 at 400 ms and 0.95 at 450
                // ms. Example: tapping a dark tile makes the image tiles shrink and leave last.
                if (HolderMenuItem.IMAGE_TYPE_BACKGROUND == currentTypeBackgroundItem) {

                    bringToFrontLightItems(0.95f, 450);
                    bringToFrontDarkItems(1.05f, 400);
                    bringToFrontImageItems(1.1f, 350);

                } else if (HolderMenuItem.LIGHT_TYPE_BACKGROUND == currentTypeBackgroundItem) {

                    bringToFrontDarkItems(0.95f, 450);
                    bringToFrontImageItems(1.05f, 400);
                    bringToFrontLightItems(1.1f, 350);

                } else {
                    bringToFrontImageItems(0.95f, 450);
                    bringToFrontLightItems(1.05f, 400);
                    bringToFrontDarkItems(1.1f, 350);
                }

                // The group calls restacked every tile, so the tapped tile is raised once more to
                // stay topmost.
                holderMenuItemClick.ivItemShadow.bringToFront();
                holderMenuItemClick.llItem.bringToFront();

                Collection<Animator> arrayMove = new ArrayList<Animator>();

                for (HolderMenuItem menuItem : holderItemMenus) {

                    // the clicked item keeps its size, all others are scaled
                    if ((holderMenuItemClick.type != HolderMenuItem.DARK_TYPE_BACKGROUND || menuItem.type != HolderMenuItem.DARK_TYPE_BACKGROUND)
                            && (holderMenuItemClick.item == null || menuItem.item == null || holderMenuItemClick.item.getPosition() != menuItem.item.getPosition())) {

                        // Scaling starts at once and runs 300 ms toward the group scale. It is
                        // skipped for the holder at the tapped Item's position, and for every
                        // type-2 holder when the tapped tile is type 2.
                        ObjectAnimator llAnimXScale = ObjectAnimator.ofPropertyValuesHolder(menuItem.llItem, PropertyValuesHolder.ofFloat("scaleX", menuItem.scaleXY), PropertyValuesHolder.ofFloat("scaleY", menuItem.scaleXY)).setDuration(TIME_ANIM_SCALE_DURATION);
                        ObjectAnimator ivAnimXScale = ObjectAnimator.ofPropertyValuesHolder(menuItem.ivItemShadow, PropertyValuesHolder.ofFloat("scaleX", menuItem.scaleXY), PropertyValuesHolder.ofFloat("scaleY", menuItem.scaleXY)).setDuration(TIME_ANIM_SCALE_DURATION);

                        arrayMove.add(llAnimXScale);
                        arrayMove.add(ivAnimXScale);
                    }

                    // Every tile, the tapped one included, slides a full screen width in its
                    // direction over 350 ms after its group delay. Example: a group starting at
                    // 350 ms finishes at 700 ms, and the 450 ms group finishes at 800 ms, when the
                    // move set ends.
                    ObjectAnimator llAnimX = ObjectAnimator.ofFloat(menuItem.llItem, "translationX", screenWidth * menuItem.vector).setDuration(TIME_ANIM_MOVE_DURATION);
                    llAnimX.setStartDelay(menuItem.startOffset);
                    ObjectAnimator ivAnimX = ObjectAnimator.ofFloat(menuItem.ivItemShadow, "translationX", screenWidth * menuItem.vector).setDuration(TIME_ANIM_MOVE_DURATION);
                    ivAnimX.setStartDelay(menuItem.startOffset);

                    arrayMove.add(llAnimX);
                    arrayMove.add(ivAnimX);

                    // Shadows are made visible so they travel with their tiles.
                    menuItem.ivItemShadow.setVisibility(View.VISIBLE);
                }

                AnimatorSet animatorSetMove = new AnimatorSet();
                animatorSetMove.playTogether(arrayMove);
                animatorSetMove.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The choice is dispatched only once every tile has left the screen.
                        afterAnimationOpen(holderMenuItemClick);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {}

                    @Override
                    public void onAnimationRepeat(Animator animation) {}
                });

                animatorSetMove.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        animatorSetClick.start();
    }

    /**
     * Brings all tiles back on screen and then replays a press on the tapped tile. It relies on
     * prepareAnimationOpenReverse having set each holder's scale and delay and hidden the tiles.
     */
    private void startAnimationOpenReverse(final HolderMenuItem holderMenuItemClick) {

        Collection<Animator> arrayMove = new ArrayList<Animator>();

        for (HolderMenuItem menuItem : holderItemMenus) {

            // Zero-duration jumps put each tile off-screen as the set starts, so it is not seen at
            // rest while its delayed slide-in waits.
            ObjectAnimator llAnimZeroX = ObjectAnimator.ofFloat(menuItem.llItem, "translationX", screenWidth * menuItem.vector).setDuration(0);
            ObjectAnimator ivAnimZeroX = ObjectAnimator.ofFloat(menuItem.ivItemShadow, "translationX", screenWidth * menuItem.vector).setDuration(0);

            arrayMove.add(llAnimZeroX);
            arrayMove.add(ivAnimZeroX);

            // Slides from off-screen back to 0 over 350 ms after the group delay. Example: delays
            // of 450, 500 and 550 ms end the slides at 800, 850 and 900 ms.
            ObjectAnimator llAnimX = ObjectAnimator.ofFloat(menuItem.llItem, "translationX", screenWidth * menuItem.vector, 0).setDuration(TIME_ANIM_MOVE_DURATION);
            llAnimX.setStartDelay(menuItem.startOffset);
            ObjectAnimator ivAnimX = ObjectAnimator.ofFloat(menuItem.ivItemShadow, "translationX", screenWidth * menuItem.vector, 0).setDuration(TIME_ANIM_MOVE_DURATION);
            ivAnimX.setStartDelay(menuItem.startOffset);

            arrayMove.add(llAnimX);
            arrayMove.add(ivAnimX);

            // The tapped tile (same Item position, or both type 2) keeps the scale prepared for it
            // and gets its own press after the move set ends.
            if (holderMenuItemClick.type == HolderMenuItem.DARK_TYPE_BACKGROUND && menuItem.type == HolderMenuItem.DARK_TYPE_BACKGROUND
                    || holderMenuItemClick.item != null && menuItem.item != null && holderMenuItemClick.item.getPosition() == menuItem.item.getPosition()) {
                continue;
            }

            // Other tiles return to full size 400 ms after their slide starts, that is 50 ms after
            // it ends; for the 550 ms group the scale runs from 950 to 1250 ms.
            ObjectAnimator llAnimXScale = ObjectAnimator.ofPropertyValuesHolder(menuItem.llItem, PropertyValuesHolder.ofFloat("scaleX", 1), PropertyValuesHolder.ofFloat("scaleY", 1)).setDuration(TIME_ANIM_SCALE_DURATION);
            llAnimXScale.setStartDelay(menuItem.startOffset + TIME_ANIM_REVERSE_DELAY);
            ObjectAnimator ivAnimXScale = ObjectAnimator.ofPropertyValuesHolder(menuItem.ivItemShadow, PropertyValuesHolder.ofFloat("scaleX", 1), PropertyValuesHolder.ofFloat("scaleY", 1)).setDuration(TIME_ANIM_SCALE_DURATION);
            ivAnimXScale.setStartDelay(menuItem.startOffset + TIME_ANIM_REVERSE_DELAY);

            arrayMove.add(llAnimXScale);
            arrayMove.add(ivAnimXScale);
        }

        AnimatorSet animatorSetMove = new AnimatorSet();
        animatorSetMove.playTogether(arrayMove);
        animatorSetMove.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

                // Tiles were set GONE by prepareAnimationOpenReverse and are shown again as the
                // set starts.
                for (HolderMenuItem menuItem : holderItemMenus) {
                    menuItem.llItem.setVisibility(View.VISIBLE);
                    menuItem.ivItemShadow.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // Shadows of the other tiles are hidden once everything is back in place; the
                // tapped tile's shadow stays for its press.
                for (HolderMenuItem menuItem : holderItemMenus) {

                    if (holderMenuItemClick.type == HolderMenuItem.DARK_TYPE_BACKGROUND && menuItem.type == HolderMenuItem.DARK_TYPE_BACKGROUND
                            || holderMenuItemClick.item != null && menuItem.item != null && holderMenuItemClick.item.getPosition() == menuItem.item.getPosition()) {
                        continue;
                    }

                    menuItem.ivItemShadow.setVisibility(View.GONE);
                }

                // The press repeats: 0.98 from 50 to 250 ms, then a bounce back to exactly 1 from
                // 250 to 450 ms, leaving the tapped tile at its normal size.
                ObjectAnimator animItemScale1 = ObjectAnimator.ofPropertyValuesHolder(holderMenuItemClick.llItem, PropertyValuesHolder.ofFloat("scaleX", 0.98f), PropertyValuesHolder.ofFloat("scaleY", 0.98f));
                animItemScale1.setDuration(TIME_ANIM_CLICK_UP_DURATION);
                animItemScale1.setStartDelay(TIME_ANIM_CLICK_DELAY);

                ObjectAnimator animItemShadowScale1 = ObjectAnimator.ofPropertyValuesHolder(holderMenuItemClick.ivItemShadow, PropertyValuesHolder.ofFloat("scaleX", 0.98f), PropertyValuesHolder.ofFloat("scaleY", 0.98f));
                animItemShadowScale1.setDuration(TIME_ANIM_CLICK_UP_DURATION);
                animItemShadowScale1.setStartDelay(TIME_ANIM_CLICK_DELAY);

                ObjectAnimator animItemScale2 = ObjectAnimator.ofPropertyValuesHolder(holderMenuItemClick.llItem, PropertyValuesHolder.ofFloat("scaleX", 1f), PropertyValuesHolder.ofFloat("scaleY", 1f));
                animItemScale2.setDuration(TIME_ANIM_CLICK_BACK_DURATION);
                animItemScale2.setStartDelay(TIME_ANIM_CLICK_DELAY + TIME_ANIM_CLICK_UP_DURATION);
                animItemScale2.setInterpolator(new BounceInterpolator());

                ObjectAnimator animItemShadowScale2 = ObjectAnimator.ofPropertyValuesHolder(holderMenuItemClick.ivItemShadow, PropertyValuesHolder.ofFloat("scaleX", 1f), PropertyValuesHolder.ofFloat("scaleY", 1f));
                animItemShadowScale2.setDuration(TIME_ANIM_CLICK_BACK_DURATION);
                animItemShadowScale2.setStartDelay(TIME_ANIM_CLICK_DELAY + TIME_ANIM_CLICK_UP_DURATION);
                animItemShadowScale2.setInterpolator(new BounceInterpolator());

                AnimatorSet animatorSetClick = new AnimatorSet();
                animatorSetClick.playTogether(animItemScale1, animItemShadowScale1, animItemScale2, animItemShadowScale2);
                animatorSetClick.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(final Animator animation) {

                        // After the press the tapped shadow is hidden and every icon and title is
                        // deselected, restoring their resting selector state.
                        holderMenuItemClick.ivItemShadow.setVisibility(View.GONE);

                        for (HolderMenuItem menuItem : holderItemMenus) {

                            menuItem.ivItem.setSelected(false);

                            if (menuItem.tvItem != null)
                                menuItem.tvItem.setSelected(false);
                        }

                        // Clearing the index last means onStart and onResume skip the reverse
                        // until another tile is opened.
                        afterAnimationOpenReverse();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });

                animatorSetClick.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        animatorSetMove.start();
    }

    /**
     * Sets the stage for startAnimationOpenReverse: it recomputes the tapped tile's group, assigns
     * group scales and delays 100 ms longer than on opening (450, 500, 550), applies the scales at
     * once and hides every tile and shadow. The tapped icon and title are marked selected so they
     * match how the tile looked when it was opened.
     */
    private void prepareAnimationOpenReverse(final HolderMenuItem holderMenuItemClick) {

        Tools.logI(TAG, "prepareAnimationOpenReverse()");

        currentTypeBackgroundItem = getCurrentTypeBackgroundItem(holderMenuItemClick.type);

        if (HolderMenuItem.IMAGE_TYPE_BACKGROUND == currentTypeBackgroundItem) {

            bringToFrontLightItems(0.95f, 550);
            bringToFrontDarkItems(1.05f, 500);
            bringToFrontImageItems(1.1f, 450);
        } else if (HolderMenuItem.LIGHT_TYPE_BACKGROUND == currentTypeBackgroundItem) {

            bringToFrontDarkItems(0.95f, 550);
            bringToFrontImageItems(1.05f, 500);
            bringToFrontLightItems(1.1f, 450);

        } else {
            bringToFrontImageItems(0.95f, 550);
            bringToFrontLightItems(1.05f, 500);
            bringToFrontDarkItems(1.1f, 450);
        }

        for (HolderMenuItem menuItem : holderItemMenus) {

            // Tiles start the reverse at the scale they left with, so only the later return to 1
            // is animated.
            menuItem.llItem.setScaleX(menuItem.scaleXY);
            menuItem.llItem.setScaleY(menuItem.scaleXY);
            menuItem.ivItemShadow.setScaleX(menuItem.scaleXY);
            menuItem.ivItemShadow.setScaleY(menuItem.scaleXY);

            menuItem.llItem.setVisibility(View.GONE);
            menuItem.ivItemShadow.setVisibility(View.GONE);
        }

        holderMenuItemClick.ivItem.setSelected(true);

        if (holderMenuItemClick.tvItem != null)
            holderMenuItemClick.tvItem.setSelected(true);
    }

    /**
     * Raises every light holder, shadow under tile, and stores the scale and start delay used by
     * the next animation. The three group methods are called in sequence, and the group called
     * last ends up on top.
     */
    private void bringToFrontLightItems(float scaleValue, long offset) {
        for (HolderMenuItem menuItem : holderMenuItemLightList) {
            menuItem.ivItemShadow.bringToFront();
            menuItem.llItem.bringToFront();
            menuItem.scaleXY = scaleValue;
            menuItem.startOffset = offset;
        }
    }

    /**
     * Same as bringToFrontLightItems, for the dark list.
     */
    private void bringToFrontDarkItems(float scaleValue, long offset) {
        for (HolderMenuItem menuItem : holderMenuItemDarkList) {
            menuItem.ivItemShadow.bringToFront();
            menuItem.llItem.bringToFront();
            menuItem.scaleXY = scaleValue;
            menuItem.startOffset = offset;
        }
    }

    /**
     * Same as bringToFrontLightItems, for the image list.
     */
    private void bringToFrontImageItems(float scaleValue, long offset) {
        for (HolderMenuItem menuItem : holderMenuItemImageList) {
            menuItem.ivItemShadow.bringToFront();
            menuItem.llItem.bringToFront();
            menuItem.scaleXY = scaleValue;
            menuItem.startOffset = offset;
        }
    }

    /**
     * Builds the holders for a new Item list. Called before initializeViews it only stores the
     * list, which initializeViews applies later.
     */
    private void setItems(final List<Item> items) {

        if (mMenuLayout == null) {
            mPendingItems = items;
            return;
        }

        mSettedItems = items;

        final View ll_item_1 = mMenuLayout.findViewById(R.id.ll_item_1);
        final View ll_item_2 = mMenuLayout.findViewById(R.id.ll_item_2);
        final View mBanner = mMenuLayout.findViewById(R.id.banner);
        final ImageView logo = (ImageView) mMenuLayout.findViewById(R.id.logo);

        holderItemMenus.clear();

        // The two fixed tiles have no Item and no title view; tapping either leads to onShare in
        // afterAnimationOpen.
        HolderMenuItem holderItemOpen = new HolderMenuItem(null, mMenuLayout.findViewById(R.id.ll_item_1), mMenuLayout.findViewById(R.id.iv_item_1), null, mMenuLayout.findViewById(R.id.iv_item_1_shadow));
        HolderMenuItem holderItemShare = new HolderMenuItem(null, mMenuLayout.findViewById(R.id.ll_item_2), mMenuLayout.findViewById(R.id.iv_item_2), null, mMenuLayout.findViewById(R.id.iv_item_2_shadow));

        holderItemMenus.add(holderItemOpen);
        holderItemMenus.add(holderItemShare);

        // Item tiles begin at layout suffix 3, after the two fixed tiles. Example: item k = 0
        // binds ll_item_3, iv_item_3, tv_item_3 and iv_item_3_shadow.
        int startIndex = 2;
        int startIndexLayout = startIndex + 1;

        String packageName = getActivity().getPackageName();

        for (int k = 0; k < items.size(); k++) {

            Item item = items.get(k);

            int index = k + startIndexLayout;

            // Ids are resolved by name at run time; the layout must define all four for every
            // index up to items.size() + 2, since HolderMenuItem reads the tile's tag as soon as
            // it is built.
            final LinearLayout llItem = (LinearLayout) mMenuLayout.findViewById(getResources().getIdentifier("ll_item_" + Integer.toString(index), "id", packageName));
            final ImageView ivItem = (ImageView) mMenuLayout.findViewById(getResources().getIdentifier("iv_item_" + Integer.toString(index), "id", packageName));
            final TextView tvItem = (TextView) mMenuLayout.findViewById(getResources().getIdentifier("tv_item_" + Integer.toString(index), "id", packageName));
            final ImageView ivItemShadow = (ImageView) mMenuLayout.findViewById(getResources().getIdentifier("iv_item_" + Integer.toString(index) + "_shadow", "id", packageName));

            HolderMenuItem holderMenuItem = new HolderMenuItem(item, llItem, ivItem, tvItem, ivItemShadow);
            holderItemMenus.add(holderMenuItem);
        }

        // Sorting follows getCurrentTypeBackgroundItem: 4, 1 and 7 go to dark, 5 and 2 to image,
        // anything else to light.
        for (HolderMenuItem holderMenuItem : holderItemMenus) {

            if (holderMenuItem.type == HolderMenuItem.SINGLE_DARK
                    || holderMenuItem.type == HolderMenuItem.FIRST
                    || holderMenuItem.type == HolderMenuItem.DOUBLE_DARK) {
                holderMenuItemDarkList.add(holderMenuItem);
            } else if (holderMenuItem.type == HolderMenuItem.SINGLE_IMAGE
                    || holderMenuItem.type == HolderMenuItem.SECOND) {
                holderMenuItemImageList.add(holderMenuItem);
            } else {
                holderMenuItemLightList.add(holderMenuItem);
            }
        }

        //очищаем настройки приложения
        SharedPreferences cp = getActivity().getSharedPreferences("CurrentMenuPreferences", android.content.Context.MODE_PRIVATE);
        // commit writes synchronously; each call to setItems with a view present empties this
        // preferences file.
        cp.edit().clear().commit();
    }

    /**
     * Ends the open sequence: clears the tap guard, records which tile was opened for the later
     * reverse, and dispatches. A tile without an Item records index 1 and calls onShare; an Item
     * tile records its holder index and passes its Item to onMenuItemSelected.
     */
    private void afterAnimationOpen(HolderMenuItem holderMenuItemClick) {

        mOpenAnimationRunning = false;

        if (holderMenuItemClick.item == null) {
            currentIndexItemClick = 1;
            onShare();
        } else {
            currentIndexItemClick = holderItemMenus.indexOf(holderMenuItemClick);
            onMenuItemSelected(holderMenuItemClick.item);
        }

        // overridePendingTransition(0, 0) drops the window animation of an activity start or
        // finish made just before, if any, so the tile motion is the only transition.
        getActivity().overridePendingTransition(0, 0);
    }

    private void afterAnimationOpenReverse() {
        currentIndexItemClick = -1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle is read only later, in initializeViews.
        this.savedInstanceState = savedInstanceState;
    }

    @Override
    protected void initializeViews(View view) {
        // Set first so that setItems below no longer defers.
        mMenuLayout = view;
        
        super.initializeViews(view);
        
        final ObservableScrollView scrollView = (ObservableScrollView) view.findViewById(R.id.scroller);
        scrollView.setScrollViewListener(this);

        // Widths must exist before setItems builds holders, which size their tiles on
        // construction.
        calcItemWidth();

        // Restores the opened tile after recreation so onStart and onResume can play the reverse.
        if (savedInstanceState != null)
            currentIndexItemClick = savedInstanceState.getInt(STATE_CURRENT_INDEX_ITEM_CLICK);

        if (mPendingItems != null) {
            setItems(mPendingItems);
            mPendingItems = null;
        }
    }
    
    /**
     * Shows a HelpDialog built on the root view's context with a fixed string resource.
     */
    public void onHelp(View view) {
        final HelpDialog dialog = new HelpDialog(getView().getContext(), R.string.dummy_content_description);
        dialog.show();
    }

    @Override
    public void onStart() {
        super.onStart();

        try {

            // Android runs onStart before onResume, so this staging precedes the reverse started
            // there.
            if (currentIndexItemClick != -1) {

                // An index past the end is lowered by one. Example: index 5 with five holders
                // becomes 4. Any index still out of range, or an empty list, throws and is caught,
                // which skips the staging.
                if (currentIndexItemClick > holderItemMenus.size() - 1)
                    currentIndexItemClick -= 1;

                prepareAnimationOpenReverse(holderItemMenus.get(currentIndexItemClick));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // Starts the reverse from the state staged in onStart; any exception is printed and
            // swallowed.
            if (currentIndexItemClick != -1)
                startAnimationOpenReverse(holderItemMenus.get(currentIndexItemClick));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Tools.log(TAG, "onSaveInstanceState()");
		
        // Saved while a tile is open so a recreated fragment still plays the reverse; -1 is saved
        // otherwise.
        outState.putInt(STATE_CURRENT_INDEX_ITEM_CLICK, currentIndexItemClick);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected AbstractMenuView getMenuView() {
        // Only setItems and getItems act; every other styling call is accepted and ignored, so a
        // tile's look comes from the layout and each Item's ButtonStyle.
        return new AbstractMenuView() {

            @Override
            public void setAutoTextSize(boolean autoFit, float minTextSize) {
            }

            @Override
            public void setItemBackground(int[] colors) {
            }

            @Override
            public void setItemSpacing(int spacingDp) {
            }

            @Override
            public void setItems(List<Item> items) {
                WinMenuFragment.this.setItems(items);
            }

            @Override
            public void setOnMenuItemSelectedListener(MenuItemSelectedListener listener) {
            }

            @Override
            public void setStateTintColor(int[] colors) {
            }

            @Override
            public void setTextColor(int color) {
            }

            @Override
            public void setTextSize(float size) {
            }

            @Override
            public void setTextSize(int unit, float size) {

            }

            @Override
            public void setTheme(MenuButtonsSettings menuButtonsSettings) {
            }

            @Override
            public void updateButtonsAttentions() {
            	
            }

            @Override
            public List<Item> getItems() {
                // Null until setItems has run with a view attached.
                return mSettedItems;
            }
        };
    }
}
