/*
 * Draws a honeycomb menu of hexagonal tiles straight onto its own canvas and animates them with a
 * simple perspective projection, rather than laying out one child view per entry. setItems turns
 * Item entries into HexMenuItem tiles, adds a blank tile for each skipped position, and forces the
 * next onMeasure to rebuild. That rebuild pads every row with shared stub cells and gives each
 * cell a HexState holding its rest bounds, animation offsets and projected rectangle. One
 * ValueAnimator at a time drives the shared mAnimationPhase; on each onDraw every HexState derives
 * its own clamped phase and projects its bounds, then the states are sorted by depth and painted.
 * A tap runs a press animation, then a delayed unpress, and only then reports the Item to the
 * MenuItemSelectedListener; touches stay locked throughout, and nothing is drawn until the first
 * implode animation starts.
 */
package com.melvavik.demo.modules.menu.hexmenu.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.CornerPathEffect;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.Toast;

import com.melvavik.demo.R;
import com.melvavik.demo.models.configuration.settings.MenuButtonsSettings;
import com.melvavik.demo.models.configuration.settings.menu.item.Item;
import com.melvavik.demo.modules.menu.AbstractMenuView;
import com.melvavik.demo.modules.menu.MenuItemSelectedListener;
import com.melvavik.demo.utils.BatchImageLoader;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static java.lang.Math.floor;
import static java.lang.Math.min;
import static java.lang.Math.sqrt;

/**
 * Serves as the menu view, the tap detector (via GestureDetectorCompat) and the click target of
 * its own HexMenuItem tiles. Entry views seen from outside all resolve to one fake Button child.
 */
public class HexMenu extends ViewGroup implements SensorEventListener, GestureDetector.OnGestureListener, AbstractMenuView, HexMenuItem.OnClickListener {
    private static final String TAG = "HexMenu";

    /**
     * Gates the gesture and animation log lines only; drawing is unaffected.
     */
    private static boolean DEBUG = false;

    private GestureDetectorCompat mGestureDetector;

    /**
     * Selects how HexState.calcAnimationPhase turns the shared phase into each tile's phase, alpha
     * and depth. IMPLODING and EXPLODING fly tiles in or out, SELECTED pushes tiles around a
     * pressed one, and NONE draws every tile at rest.
     */
    private enum MenuAnimationState {
        NONE, IMPLODING, EXPLODING, SELECTED
    }


    private boolean mDebugDraw = false;
    /**
     * onDraw returns early while this is false. Only startImplodeAnimation sets it, and only when
     * it actually starts an animator, so nothing is painted before the first implode.
     */
    private boolean mDrawingEnabled = false;

    /**
     * Pins mAnimationPhase to a fixed value when an animation starts, and to its end value when it
     * is cancelled, so a cancelled run leaves tiles in their final pose rather than midway.
     * Subclasses supply onAnimationEnd, which ValueAnimator also calls after a cancel.
     */
    private abstract class AnimatorListener implements Animator.AnimatorListener {

        private float mStartPhase = 0;
        private float mEndPhase = 1;

        private AnimatorListener(float mStartPhase, float mEndPhase) {
            this.mStartPhase = mStartPhase;
            this.mEndPhase = mEndPhase;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            mAnimationPhase = mStartPhase;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            mAnimationPhase = mEndPhase;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    private float mItemSpacing = 10;
    private float mShadowOffsetX = -4;
    private float mShadowOffsetY = 0;
    /**
     * Duration in milliseconds shared by the implode and the explode animators.
     */
    private int mImplodeDuration = 1500;
    /**
     * Cleared while an animation runs; onTouchEvent then consumes every event without handing it
     * to the gesture detector, so taps during an animation are dropped.
     */
    private boolean mEnableTouchEvents = true;
    private ValueAnimator mValueAnimator = null;
    /**
     * Shared progress written by LinearAnimation, running from 0 to 2 or from 2 to 0. A tile's own
     * phase is this value minus its shift, clamped to 0..1, so the unit beyond 1 lets tiles with a
     * shift of up to 1 still finish.
     */
    private float mAnimationPhase = 2;
    private int mPressAnimationDuration = 250;
    private int mUnpressAnimationDelay = 250;
    private float mItemElevation = 2;
    /**
     * Starts as IMPLODING, so the first animation run after items arrive is the fly-in.
     */
    private MenuAnimationState mAnimationState = MenuAnimationState.IMPLODING;

    private int mAccelerometerPollingDelay = SensorManager.SENSOR_DELAY_GAME;
    private Sensor mAccelerometer;

    private Paint mPaint = new Paint();
    private Paint mShadowPaint = new Paint();

    /**
     * Replaced on each grid rebuild in onMeasure: the width comes from the view width and the
     * column count, and the height from calculateHexagonPath.
     */
    private float mTileWidth = 196;
    private float mTileHeight = 196;
    /**
     * Both stay -1 until setColumnsCount is called; onMeasure divides by the count for the current
     * orientation.
     */
    private int mPortraitColumnsCount = -1;
    private int mLandscapeColumnsCount = -1;



    private float mRelativeHorizontalPaddings = 0;
    private float mRelativeVerticalPaddings = 0;
    /**
     * Cells of the rebuilt grid in row-major order, mGridColumnsCount per full row, with the
     * shared stub item in padding cells. HexState.item and the indexes returned by getHexAt point
     * into this list.
     */
    private List<HexMenuItem> mGrid;
    /**
     * Parallel to mGrid, so entry i describes cell i. The order is kept as built; depth sorting
     * happens on the copy in mZorderedState.
     */
    private List<HexState> mHexStates;

    /**
     * Per-cell geometry and animation state. bounds is the rest rectangle from layout().
     * translationX/Y/Z and shift are set by prepareImplode or calculatePressedTranslations, and
     * calcPhased projects all of them into phased, which the draw methods use.
     */
    private class HexState {
        int row;
        int column;
        int item;
        StateSet state;
        Rect bounds;

        /**
         * Projected rectangle for the current frame, reused across frames to avoid allocation.
         */
        Rect phased = new Rect();

        float translationX;
        float translationY;
        /**
         * Starts at mDeep; prepareImplode and calculatePressedTranslations overwrite it before any
         * animation reads it.
         */
        float translationZ = mDeep;


        int alpha = 255;

        /**
         * Delay subtracted from mAnimationPhase before clamping; a larger shift makes the tile
         * start moving later.
         */
        float shift = 0;
        float phase = 0;

        /**
         * Projected depth from calcPhased. A value of exactly zero marks the tile invisible, and
         * both draw methods then return at once.
         */
        float phaseZ = 0;

        boolean visible = true;

        /**
         * Title rasterised once, in white, by draw() and reused on every frame. It is only created
         * while null, so a later change of text size or title does not reach a HexState that
         * already holds one.
         */
        private Bitmap mRenderedText = null;

        public HexState(int row, int column, int item) {
            this.row = row;
            this.column = column;
            this.item = item;
        }

        /**
         * Built with mShiftOvershootFactor when the HexState is created, so that factor must be
         * set before onMeasure builds the states.
         */
        private OvershootInterpolator mOvershootInterpolator = new OvershootInterpolator(mShiftOvershootFactor);

        /**
         * Clamps the shared phase minus this tile's shift into 0..1, then reshapes phase and alpha
         * for the current animation state. Example: a shared phase of 0.8 with shift 0.3 gives
         * 0.5; a shared phase of 1.6 with any shift below 0.6 gives 1.
         */
        private void calcAnimationPhase() {
            phase = mAnimationPhase - shift;

            if(phase < 0)
                phase = 0;
            else if(phase > 1)
                phase = 1;

            if(mAnimationState == MenuAnimationState.IMPLODING) {
                float deep = mDeep - mItemElevation;
                // Algebraically this is 1 - spring(phase), so during implode a tile's phase falls
                // from near 1 toward 0 as the clamped progress rises. The tile therefore starts
                // close to the viewer and settles back to rest.
                phase = phase - mSpringInterpolator.getInterpolation(phase) + (1-phase);
                // Alpha is 255 × (1.3 - phase), capped at 255: fully opaque while phase is at most
                // 0.3, and down to 76 at phase 1.
                alpha = (int) min(255, 255 * (1 - phase + 0.3));
            } else if(mAnimationState == MenuAnimationState.NONE) {
                // Forces the rest pose whatever the shared phase holds.
                phase = 0;
                alpha = 255;
            } else if(mAnimationState == MenuAnimationState.EXPLODING) {
                // The phase is kept as clamped, so tiles move toward the viewer as progress rises
                // and fade by the same rule as implode.
                float deep = mDeep - mItemElevation;

                alpha = (int) min(255, 255 * (1 - phase + 0.3));
            } else if(mAnimationState == MenuAnimationState.SELECTED) {
                alpha = 255;
            } else
                alpha = 255;

        }

        /**
         * Projects bounds, offset by the phase-scaled translation, toward the view centre with a
         * pinhole model: each edge's distance from the centre is multiplied by deep / phaseZ,
         * where phaseZ = mDeep + z × translationZ. Example with mDeep 800 and elevation 2:
         * translationZ -800 at phase 0.5 gives phaseZ 400, so the tile is scaled by 798/400, about
         * double. At phase 1, phaseZ is 0 and the tile is marked invisible.
         */
        public boolean calcPhased() {
            calcAnimationPhase();

            float deep = mDeep - mItemElevation;
            // In SELECTED, the unclamped shared phase (0..2) drives depth, so all tiles rise and
            // fall together, while x and y still follow each tile's clamped phase. Example: a
            // first-ring neighbour with translationZ 12 at shared phase 2 gets phaseZ 824 and
            // shrinks to about 0.97 of its size.
            float currentTranslationZ = mAnimationState == MenuAnimationState.SELECTED ? mAnimationPhase : phase;

            phaseZ = deep + currentTranslationZ * translationZ + mItemElevation;


            int centerW = mMeasuredWidth / 2;
            int centerH = mMeasuredHeight / 2;
            float xt = phase * translationX;
            float yt = phase * translationY;
            // The overshoot curve passes 1 before returning to it at the end, so tiles pushed
            // aside by a press swing past their offset and settle back.
            if(mAnimationState == MenuAnimationState.SELECTED) {
                float tPhase = mOvershootInterpolator.getInterpolation(phase);
                xt = tPhase * translationX;
                yt = tPhase * translationY;
            }

            // Exact zero is the only case excluded, since it would divide by zero; negative depths
            // still project, mirrored through the centre.
            if(phaseZ > 0 || phaseZ < 0) {
                phased.left = (int) ((bounds.left + xt - centerW) * deep / phaseZ + centerW);
                phased.top = (int) ((bounds.top + yt - centerH) * deep / phaseZ + centerH);
                phased.right = (int) ((xt + bounds.right - centerW) * deep / phaseZ + centerW);
                phased.bottom = (int) ((yt + bounds.bottom - centerH) * deep / phaseZ + centerH);

                visible = true;
            } else
                visible = false;


            return visible;
        }

        private Rect mShadowRect = new Rect();
        /**
         * Draws the shadow offset by mShadowOffsetX/Y × (k + 1), where k = translationZ × phase /
         * (translationZ + elevation) grows as a tile lifts. Example: translationZ 12 at phase 1
         * with elevation 2 gives k ≈ 0.86, so the offset is 1.86 times the base. A tile at
         * translationZ 0 gets just the base offset.
         */
        public void drawShadow(Canvas canvas) {
            if(!visible)
                return;

            int restore = canvas.save();

            float k = translationZ * phase / (translationZ + mItemElevation);

            // Hardware canvases stretch the bitmap pre-rendered by renderShadowMipmaps over
            // phased. Software canvases draw the blurred hexagon path at phased's corner at tile
            // scale.
            if(canvas.isHardwareAccelerated()) {
                mShadowRect.set(0, 0, mShadowDrawables[0].getWidth(), mShadowDrawables[0].getHeight());
                canvas.translate(mShadowOffsetX * (k + 1), mShadowOffsetY * (k + 1));
                canvas.drawBitmap(mShadowDrawables[0], mShadowRect, phased, null);
            } else {
                float x = (phased.left + mShadowOffsetX * (k + 1));
                float y = phased.top;
                canvas.translate(x, y + mShadowOffsetY * (k + 1));
                canvas.drawPath(hexagonPath, mShadowPaint);
            }

            canvas.restoreToCount(restore);
        }

        public boolean calcShadow() {
            return false;
        }

        /**
         * Draws in tile space: the canvas is moved to phased's corner and scaled by phased's width
         * over bounds' width. hexagonPath, icon bounds and label positions, all in unscaled tile
         * units, therefore grow or shrink with the projection. Items with their own foreground
         * render themselves; real items with a background get that background, a tinted icon and a
         * label; anything else gets the empty-hex look.
         */
        public void draw(Canvas canvas, HexMenuItem item) {
            if(!visible)
                return;

            int[] state = item.getState();
            int restore = canvas.save();

            int rw = phased.width();
            int rh = phased.height();

            canvas.translate(phased.left, phased.top);

            // Example: bounds 300 px wide projected to 330 px gives a scale of 1.1, applied to
            // both axes.
            float scale = ((float) rw) / bounds.width();
            canvas.scale(scale, scale);

            mPaint.setColorFilter(null);


            if(item.hasForeground())
                item.render(canvas, rw, rh, (int) phaseZ);
            else if(item.getId() > -1 && mItemBackgroundDrawable != null) {

                // setState picks the StateListDrawable entry that matches the tile's state array.
                // setPressed makes that array state_pressed alone or state_enabled alone.
                mItemBackgroundDrawable.setState(state);
                Drawable d = mItemBackgroundDrawable.getCurrent();


                // Colour backgrounds are filled along hexagonPath, clipped to it, so the tile
                // shows as a hexagon in the state's colour with the tile's alpha. Other drawables
                // draw their own shape over the bounds set in onMeasure.
                if(d instanceof ColorDrawable) {
                    canvas.clipPath(hexagonPath, Region.Op.INTERSECT);
                    int color = ((ColorDrawable) d).getColor();
                    mPaint.setColor(color);
                    mPaint.setAlpha(alpha);
                    canvas.drawPath(hexagonPath, mPaint);
                } else {
                    d.setAlpha(alpha);
                    d.draw(canvas);
                }

                Drawable icon = item.getIcon();
                if(icon != null) {

                    int rs = canvas.save();

                    if(!isPressed()) {
                    }

                    // The icon colour comes from mIconTintList for the current state, falling back
                    // to the text paint colour; SRC_ATOP keeps the icon's alpha shape and replaces
                    // its colour. mIconTintList is assigned only by setTextColor and setTheme, so
                    // one of them must run before an item with an icon is drawn.
                    icon.setColorFilter(HexMenu.this.mIconTintList.getColorForState(state, HexMenu.this.mTextPaint.getColor()), PorterDuff.Mode.SRC_ATOP);

                    canvas.translate(0, 0);
                    icon.setAlpha(alpha);
                    icon.draw(canvas);


                    canvas.restoreToCount(rs);
                }


                // Rasterises the title once into a bitmap sized to its measured width and the
                // font's top-to-bottom height, with the baseline placed descent above the bottom.
                // This leaves mTextPaint's colour white, and later colour reads here then see
                // white: the icon tint fallback, getLabelColorFilter and setItemBackground(int[]).
                if(mRenderedText == null && !TextUtils.isEmpty(item.getTitle())) {
                    float width = mTextPaint.measureText(item.getTitle());
                    Paint.FontMetricsInt metricsInt = mTextPaint.getFontMetricsInt();
                    int height = metricsInt.bottom - metricsInt.top;
                    mRenderedText = Bitmap.createBitmap((int) width, height, Bitmap.Config.ARGB_4444);
                    Canvas renderTextCanvas = new Canvas(mRenderedText);
                    mTextPaint.setColor(0xFFFFFFFF);
                    mTextPaint.setAlpha(255);
                    float y = height - metricsInt.descent;
                    renderTextCanvas.drawText(item.getTitle(), 0, y, mTextPaint);
                }

                // A LightingColorFilter multiplies the white pixels by the label colour for this
                // state, so one white bitmap serves every state colour.
                ColorFilter filter = getLabelColorFilter(state);
                mPaint.setColorFilter(filter);

                if(mRenderedText != null) {
                    // The label is centred horizontally, with its bottom at mTileHeight -
                    // rowShift, where the hexagon's lower slanted edges begin. Example: a 300 by
                    // 346 tile with rowShift 86 and a 40 px label bitmap puts ty at about 220.
                    float ty = mTileHeight - rowShift - mRenderedText.getHeight();
                    int tx = ((int) mTileWidth >> 1) - (mRenderedText.getWidth() >> 1);
                    canvas.drawBitmap(mRenderedText, tx, ty, mPaint);
                }

            } else {
                // EMPTY HEX
                if(mEmptyHexDrawable != null) {
                    // Reached for a tile that has no foreground and either a negative id or no
                    // background drawable. drawTile does not call draw at all for negative ids.
                    mEmptyHexDrawable.draw(canvas);
                } else {
                    canvas.drawPath(hexagonPath, mEmptyHexPaint);
                }
            }

            canvas.restoreToCount(restore);
        }

        /**
         * Linear search of the item's current state array for one attribute.
         */
        public boolean isState(int stateAttr) {
            int[] state = HexMenu.this.mGrid.get(this.item).getState();
            boolean foundState = false;
            for(int i = 0; i < state.length; i++) {
                if (state[i] == stateAttr) {
                    foundState = true;
                    break;
                }
            }

            return foundState;
        }

        public boolean isPressed() {
            return isState(android.R.attr.state_pressed);
        }

        /**
         * Places the cell in view pixels. Rows step down by tile height plus spacing minus
         * rowShift, so the pointed ends interlock, and rows where row + mEvenShift is even move
         * right by half a tile plus half a spacing. With one empty column and one empty row, row 1
         * lands at top = spacing and row 0 at rowShift - mTileHeight, above the view; column 1 of
         * an odd row starts at 3 × spacing.
         */
        public void layout() {
            float onwards = mTileWidth * (mEmptyColsToLeftCount - 1) + mTileWidth
                    - mItemSpacing * 2;

            float totalRowsShiftedAway = (mTileHeight + mItemSpacing) * mEmptyRowsOnTopCount - rowShift - mItemSpacing;

            bounds = new Rect();
            bounds.left =  (int) (
                    (int)(((this.row + mEvenShift) & 1) == 0 ? mTileWidth/2 + mItemSpacing/2 : 0)
                    + (mTileWidth + mItemSpacing) * this.column - onwards
            );
            bounds.top = (int) ((mTileHeight + mItemSpacing - rowShift) * this.row - totalRowsShiftedAway);
            bounds.right = (int) (bounds.left + mTileWidth);
            bounds.bottom = (int) (bounds.top + mTileHeight);

            // Only real items extend mMenuBottom, which onMeasure uses as the view height when the
            // height spec gives none. mMenuRight includes padding cells.
            if(mGrid.get(this.item).getId() > -1 && bounds.bottom > mMenuBottom)
                mMenuBottom = bounds.bottom;
            if(bounds.right > mMenuRight)
                mMenuRight = bounds.right;
        }

        /**
         * Replaces the whole state array with pressed alone or enabled alone. Backgrounds and tint
         * lists are matched against that array.
         */
        public boolean setPressed(boolean pressed) {
            return pressed ? setState(new int[]{android.R.attr.state_pressed}) : setState(new int[]{android.R.attr.state_enabled});
        }

        /**
         * Changes state only when the cell holds a HexMenuItem and reports whether it did. Stub
         * cells share one object, so a state set on one of them would show in every stub cell.
         */
        public boolean setState(int[] states) {
            HexItem item = mGrid.get(this.item);
            boolean changed = false;

            if(item instanceof HexMenuItem) {
                item.setState(states);
                changed = true;
            }

            return changed;
        }
    }
    /**
     * The single real child that stands in for every menu entry through getChildAt; its clicks go
     * to mFakeButtonClickListener.
     */
    private Button mFakeButton;

    /**
     * Items keyed by id, filled by setItems and used to map a tile's id back to its Item. Nothing
     * in this class removes entries, so ids from earlier setItems calls remain.
     */
    private SparseArray<Item> mMenuItems;
    private List<Item> mSettedItems;
    /**
     * Width and height specs of the last grid rebuild. onMeasure skips the rebuild when both
     * match, and setItems sets them to -1 to force the next one.
     */
    private int oldMeasureWidthSpec;
    private int oldMeasureHeightSpec;
    private int mMeasuredWidth;
    private int mMeasuredHeight;
    /**
     * Visible columns plus padding columns on both sides; every full row in mGrid holds exactly
     * this many cells.
     */
    private int mGridColumnsCount = 0;
    private float mShadowBlurRadius = 15;
    private int mShadowColor = Color.argb(238, 0, 0, 0);
    private int mTintIconColor = Color.argb(255, 236, 237, 241);
    private ColorStateList mIconTintList = null;
    private ColorStateList mLabelTintList = null;
    private Paint mEmptyHexPaint = new Paint();
    private Drawable mEmptyHexDrawable = null;
    private boolean mDrawEmptyHexShadows = false;
    private boolean mEmptyHexImplodeAnimation = false;
    private boolean mEmptyHexShiftAnimation = true;
    /**
     * Stub cells at the start of each item row. The row-length arithmetic in addRow yields exactly
     * mGridColumnsCount cells per row only when this is 1.
     */
    private int mEmptyColsToLeftCount = 1;
    private int mEmptyRowsOnTopCount = 1;
    private float mPressShift = 0;
    private float mShiftFraction = 0.5f;
    /**
     * Flips which row parity is indented, in both addRow and HexState.layout. onMeasure resets it
     * to 0 at the start of every rebuild.
     */
    private int mEvenShift = 0;

    private boolean mEmptyShadows = true;
    private StateListDrawable mItemBackgroundDrawable;
    private float mCornerRadius = 0f;
    private int mIconOffsetY = 0;
    private float mIconScale = 0.5f;
    private float mIconShiftY = 0;
    private TextPaint mTextPaint = new TextPaint();
    private float mTextSizeSp = 12;
    private int mCalculatedHorizontalPadding = 0;
    private int mCalculatedVerticalPadding = 0;
    /**
     * Share of the measured width that onMeasure divides among the visible columns.
     */
    private float mHexScaleFactor = .9f;
    private float mShiftOvershootFactor = 3.5f;
    private SpringInterpolator mSpringInterpolator = new SpringInterpolator();

    private List<HexMenuItem> mItems;
    /**
     * An implode requested before the grid or the layout existed. onMeasure consumes it on the
     * first rebuild that has items.
     */
    private MenuAnimationState mPendingState = MenuAnimationState.IMPLODING;
    private float mMenuBottom = 0;
    private float mMenuRight = 0;
    private boolean mDrawEmptyCells = false;
    private boolean mTextSizeAdjusted = false;
    /**
     * Longest title by character count, measured by adjustTextSize to fit the label font to the
     * tile width.
     */
    private String mLongestString = "";
    private Drawable mPressedBackgroundDrawableDBG = null;
    /**
     * Source of the per-tile shift jitter in prepareImplode and calculatePressedTranslations.
     */
    private Random mRandom = new Random(SystemClock.currentThreadTimeMillis());
    /**
     * Only index 0 is filled, by renderShadowMipmaps, and drawShadow reads only that entry.
     */
    private Bitmap[] mShadowDrawables = new Bitmap[3];
    private Paint mDebugPaint = new Paint();

    // index of the menu entry last requested through getChildAt()
    private int mFakeRequest = -1;

    /**
     * Resolves the index last passed to getChildAt to the index-th entry of mMenuItems in
     * ascending id order, since SparseArray keeps its keys sorted, and reports it. A click with no
     * index recorded, or with an index past the end, does nothing.
     */
    private View.OnClickListener mFakeButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(mFakeRequest > -1 && mFakeRequest < getChildCount()) {
                Item item = mMenuItems.get(mMenuItems.keyAt(mFakeRequest));
                mOnClickListener.onMenuItemSelected(item);
            }
        }
    };


    /**
     * Every constructor builds the same default background before calling init: a fixed colour
     * when pressed and black for all other states, with the pressed entry added first because the
     * first matching StateListDrawable entry wins.
     */
    public HexMenu(Context context) {
        super(context);
        mDebugPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mDefaultBackgroundDrawable = new StateListDrawable();
        mDefaultBackgroundDrawable.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(Color.rgb(0x35, 0xAF, 0xD4)));
        mDefaultBackgroundDrawable.addState(StateSet.WILD_CARD, new ColorDrawable(Color.BLACK));
        mMenuItems = new SparseArray<Item>();
        init(context, null, -1, -1);
    }

    public HexMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDebugPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mDefaultBackgroundDrawable = new StateListDrawable();
        mDefaultBackgroundDrawable.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(Color.rgb(0x35, 0xAF, 0xD4)));
        mDefaultBackgroundDrawable.addState(StateSet.WILD_CARD, new ColorDrawable(Color.BLACK));
        mMenuItems = new SparseArray<Item>();
        init(context, attrs, -1, -1);
    }

    public HexMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDebugPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mDefaultBackgroundDrawable = new StateListDrawable();
        mDefaultBackgroundDrawable.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(Color.rgb(0x35, 0xAF, 0xD4)));
        mDefaultBackgroundDrawable.addState(StateSet.WILD_CARD, new ColorDrawable(Color.BLACK));
        mMenuItems = new SparseArray<Item>();
        init(context, attrs, defStyleAttr, -1);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HexMenu(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mDebugPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mDefaultBackgroundDrawable = new StateListDrawable();
        mDefaultBackgroundDrawable.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(Color.rgb(0x35, 0xAF, 0xD4)));
        mDefaultBackgroundDrawable.addState(StateSet.WILD_CARD, new ColorDrawable(Color.BLACK));
        mMenuItems = new SparseArray<Item>();

        init(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Adds the fake button, reads iconShiftY and iconScale from the HexMenu styleable, and creates
     * the gesture detector and paints. In the layout editor it also fills mItems with 30 sample
     * tiles, so onMeasure has something to lay out.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            }
        }

        // ViewGroup skips onDraw by default; clearing the flag is required because every tile is
        // painted in onDraw.
        setWillNotDraw(false);
        setDrawingCacheEnabled(false);

        mFakeButton = new Button(context);
        addView(mFakeButton);
        mFakeButton.setAlpha(1);
        mFakeButton.setOnClickListener(mFakeButtonClickListener);


        // Attributes resolve through defStyleAttr and defStyleRes, which are -1 when the shorter
        // constructors are used.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HexMenu, defStyleAttr, defStyleRes);

        // mIconScale defaults to 1 here, replacing the field's 0.5.
        mIconShiftY = ta.getFloat(R.styleable.HexMenu_iconShiftY, 0);
        mIconScale = ta.getFloat(R.styleable.HexMenu_iconScale, 1f);

        ta.recycle();

        mGestureDetector = new GestureDetectorCompat(context, this);




        initDrawing(context);


        // Gives the editor preview a filled grid; it also sets column counts and paddings in
        // initDrawing, which a runtime caller must set itself.
        if(isInEditMode()) {
            List<HexMenuItem> sampleItems = new ArrayList<>();
            for(int i = 0; i < 30; i++) {
                final int finalI = i;
                sampleItems.add(new HexMenuItem(context, i, android.R.drawable.ic_menu_camera, R.string.sample_menu_title, new HexMenuItem.OnClickListener() {
                    @Override
                    public void onClick(HexMenuItem hexMenuItem) {
                        Toast.makeText(context, "clicked item " + String.valueOf(finalI), Toast.LENGTH_SHORT);
                        HexMenu.this.onClick(hexMenuItem);
                    }
                }) {
                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {

                    }

                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        setIcon(bitmap, getResources());
                        HexMenu.this.invalidate(this);
                    }
                });
            }
            mItems = sampleItems;
        }
    }

    @Override
    public List<Item> getItems() {
        return mSettedItems;
    }

    public TextPaint getTextPaint() {
        return mTextPaint;
    }

    /**
     * Converts the density-independent defaults to pixels: 8 dp item spacing, a 4 dp horizontal
     * shadow offset with twice that vertically, the label size from mTextSizeSp in sp, and, at the
     * end, a 24 dp press shift.
     */
    private void initDrawing(Context context) {

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        mItemSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, dm);

        mShadowPaint.setAlpha(90);
        mShadowPaint.setMaskFilter(new BlurMaskFilter(mShadowBlurRadius, BlurMaskFilter.Blur.NORMAL));
        setHexCornerRadius(mCornerRadius);
        mPaint.setAntiAlias(true);

        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mTextSizeSp, dm));
        mTextPaint.setAntiAlias(true);
        mShadowPaint.setStyle(Paint.Style.FILL);
        mShadowOffsetX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm);
        mShadowOffsetY = (mShadowOffsetX * 2);

        // Only fills in the default background when none has been set yet.
        if(null == mItemBackgroundDrawable)
            mItemBackgroundDrawable = mDefaultBackgroundDrawable;


        if(isInEditMode()) {
            setRelativeHorizontailPaddings(.1f);
            setRelativeVerticalPaddings(.1f);
            setColumnsCount(3, 4);
            mEmptyHexPaint.setAlpha(100);
            mEmptyHexPaint.setColor(Color.WHITE);
            mEmptyHexPaint.setStyle(Paint.Style.STROKE);
            mEmptyHexPaint.setStrokeWidth(mShadowOffsetX / 2);
        }


        // Distance in pixels by which a press pushes neighbours; calculatePressedTranslations
        // divides it by ring number + 2.
        mPressShift = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, dm);
    }

    /**
     * Decides whether setItems queues an item's remote icon. This version returns false, so only
     * the default icons show unless a subclass overrides it.
     */
    protected boolean checkLoadingDate(String iconHash) {
        return false;
    }

    public Paint getEmptyHexPaint() {
        return mEmptyHexPaint;
    }

    public HexMenu setEmptyCellsShiftAnimationEnabled(boolean mEmptyHexShiftAnimation) {
        this.mEmptyHexShiftAnimation = mEmptyHexShiftAnimation;
        return this;
    }

    public HexMenu setEmptyCellsDrawable(android.graphics.drawable.Drawable mEmptyHexDrawable) {
        this.mEmptyHexDrawable = mEmptyHexDrawable;
        return this;
    }


    public HexMenu setEmptyCellsImplodeAnimationEnabled(boolean mEmptyHexImplodeAnimation) {
        this.mEmptyHexImplodeAnimation = mEmptyHexImplodeAnimation;
        return this;
    }

    /**
     * onMeasure resets mEvenShift to 0 before each rebuild, so this value lasts only until the
     * next one.
     */
    public HexMenu setEvenShift(int mEvenShift) {
        this.mEvenShift = mEvenShift;
        return this;
    }

    public HexMenu setEmptyCellsShadowsEnabled(boolean enabled) {
        mDrawEmptyHexShadows = enabled;
        return this;
    }

    public HexMenu setImplodeDuration(int duration) {
        mImplodeDuration = duration;
        return this;
    }

    /**
     * Divides neighbour depths in calculatePressedTranslations and the shadow lift factor in
     * drawShadow, and takes part in every projection in calcPhased.
     */
    public HexMenu setItemElevation(float elevation) {
        this.mItemElevation = elevation;
        return this;
    }

    private void lockTouches() {
        mEnableTouchEvents = false;
    }

    public HexMenu setPressAnimationDuration(int duration) {
        mPressAnimationDuration = duration;
        return this;
    }

    /**
     * Sets up the press pose. The pressed tile sinks to -mItemElevation. Every other tile gets a
     * random start delay and is grouped into rings by its distance to the pressed tile, measured
     * in neighbour distances, and rings nearer the press get larger pushes and depths.
     */
    private void calculatePressedTranslations(int pressedItem) {
        HexState pressedState = mHexStates.get(pressedItem);
        pressedState.translationZ = -mItemElevation;

        float cx = pressedState.bounds.left;
        float cy = pressedState.bounds.top;

        // l is the distance from cell 0 to cell mGridColumnsCount + 1, that is row 0 column 0 to
        // row 1 column 1, which are diagonal neighbours when row 0 is the indented one. With zero
        // spacing and rowShift a quarter of the height, l equals the tile width.
        HexState referenceState = mHexStates.get(0);
        HexState otherState = mHexStates.get(mGridColumnsCount + 1);


        float l = (float) sqrt((
                        (otherState.bounds.left - referenceState.bounds.left) *
                                (otherState.bounds.left - referenceState.bounds.left)) +
                        ((otherState.bounds.top - referenceState.bounds.top) * (otherState.bounds.top - referenceState.bounds.top))
        );

        SparseArray<List<HexState>> circles = new SparseArray<>();
        for (int i = 0; i < mHexStates.size(); i++) {



            if(i != pressedItem) {
                HexState itemByAnimation = mHexStates.get(i);
                itemByAnimation.translationZ = 0;
                // A start delay in [0, 0.3) per tile, so neighbours begin moving at slightly
                // different times.
                itemByAnimation.shift = mRandom.nextFloat() * .3f;
                float addl = itemByAnimation.bounds.left;
                float addt = itemByAnimation.bounds.top;
                float ll = (float) sqrt((cy - addt) * (cy - addt) + (cx - addl) * (cx - addl)) / l;

                // Distance / l, floored, minus 1: direct neighbours (about 1 l away) fall in ring
                // 0, the next ring in 1, and so on. Tiles less than one l away get no ring.
                int circleNumber = (int) (floor(ll) - 1);
                if(circleNumber >= 0) {
                    if (circles.get(circleNumber) == null) {
                        circles.put(circleNumber, new ArrayList<HexState>());
                    }

                    circles.get(circleNumber).add(itemByAnimation);
                }
            }

        }

        for(int i = 0; i < circles.size(); i++) {
            int circle = circles.keyAt(i);

            List<HexState> angled = circles.get(circle);
            if(angled == null)
                continue;

            // Ring r gets zAmount r + 1. It is pushed by mPressShift / (r + 2) along each axis in
            // the sign of its offset from the pressed tile, and gets depth zAmount ×
            // mPressHeightStep / mItemElevation for rings 0 to 2 only. Example with 24 dp shift,
            // step 24 and elevation 2: ring 0 moves 12 dp and gets depth 12; ring 2 moves 6 dp and
            // gets depth 36.
            int zAmount = circle + 1;

            float shiftFactor = 1f / (zAmount + 1);

            for(HexState unlucky: angled) {
                float shiftX = Math.signum(unlucky.bounds.left - pressedState.bounds.left);
                float shiftY = Math.signum(unlucky.bounds.top - pressedState.bounds.top);
                unlucky.translationX = shiftFactor * shiftX * mPressShift;
                unlucky.translationY = shiftFactor * shiftY * mPressShift;

                if(zAmount < 4) {
                    unlucky.translationZ = zAmount * mPressHeightStep / mItemElevation;
                }
            }
        }

        Log.d("HexMenu", "calc finished");
    }

    private void unlockTouches() {
        mEnableTouchEvents = true;
    }





    /**
     * Reports no scrolling in either direction; the grid has no scroll handling.
     */
    public boolean canScrollHorizontally(int i) {
        return false;
    }

    public boolean canScrollVertically(int i) {
        return false;
    }

    // Menu entries are exposed as children, all backed by one fake button
    @Override
    public View getChildAt(int index) {
        // Recording the index lets a later click on the returned button resolve to that entry.
        // Every index, even one out of range, yields the same button.
        mFakeRequest = index;
        return mFakeButton;
    }

    @Override
    public int getChildCount() {
        // Counts menu entries rather than real children, so code that walks children gets the fake
        // button once per entry.
        return mMenuItems.size();
    }

    @Override
    public void onClick(HexMenuItem item) {
        // Reached through HexMenuItem's own click listener; maps the item's id back to its Item.
        mOnClickListener.onMenuItemSelected(mMenuItems.get(item.getId()));
    }

    @Override
    public void setOnMenuItemSelectedListener(MenuItemSelectedListener listener) {
        this.mOnClickListener = listener;
    }

    @Override
    public void setItemSpacing(int itemSpacing) {
        // Taken in pixels as given, unlike the 8 dp default converted in initDrawing; it applies
        // from the next grid rebuild.
        this.mItemSpacing = itemSpacing;
    }

    @Override
    public void setStateTintColor(int[] rgb) {
        mTintIconColor = Color.rgb(rgb[0], rgb[1], rgb[2]);
    }

    @Override
    public void setItemBackground(int[] backColor) {
        mItemBackgroundDrawable = new StateListDrawable();
        // The pressed colour is copied from the text paint at this moment, so setTextColor must
        // come first to affect it. It is added before WILD_CARD because the first matching entry
        // wins, and a pressed tile's state holds state_pressed alone.
        mItemBackgroundDrawable.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(getTextPaint().getColor()));
        mItemBackgroundDrawable.addState(StateSet.WILD_CARD, new ColorDrawable(Color.rgb(backColor[0], backColor[1], backColor[2])));

        mDefaultBackgroundDrawable = mItemBackgroundDrawable;
    }

    @Override
    public void setTextColor(int color) {
        // The paint colour is also the fallback colour for icon and label tints.
        mTextPaint.setColor(color);

        // The tint list is created only while none exists: pressed icons take this colour and all
        // other states red. Later calls change only the text paint.
        if(mIconTintList == null)
            mIconTintList = new ColorStateList(
                    new int[][]{new int[]{android.R.attr.state_pressed}, StateSet.WILD_CARD},
                    new int[]{color, Color.RED}
            );
    }

    public HexMenu setUnpressAnimationDelay(int duration) {
        this.mUnpressAnimationDelay = duration;
        return this;
    }

    @Override
    public void setTextSize(int units, float size) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Converts to pixels and then back to sp through scaledDensity. Example: 10 dp at density
        // 2 with font scale 1.5 is 20 px, stored as about 6.7 sp.
        setTextSize(TypedValue.applyDimension(units, size, dm) / dm.scaledDensity);
    }

    @Override
    public void setAutoTextSize(boolean enabled, float padding) {

    }

    @Override
    public void setTextSize(float textSizeSP) {
        // adjustTextSize may later shrink mTextSizeSp below this value on the first draw after
        // setItems.
        mTextSizeSp = textSizeSP;
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mTextSizeSp, getResources().getDisplayMetrics()));
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    @Override
    public void updateButtonsAttentions() {

    }

    @Override
    public void setTheme(MenuButtonsSettings theme) {

        Log.e(TAG, "not implemented");

        // The theme's background is taken as is; its bounds are set only on the next grid rebuild
        // in onMeasure. Label filters already cached in mLabelColorFiltersMap are kept, so state
        // arrays seen before keep their earlier colour.
        this.mItemBackgroundDrawable = theme.getBackgroundDrawable();

        mIconTintList = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_pressed}, StateSet.WILD_CARD},
                new int[]{theme.getIconColorTap(), theme.getIconColor()}
        );

        mLabelTintList = theme.getTitleColor();
    }

    /**
     * A StateListDrawable is used as is. Any other drawable is wrapped in one whose single
     * wildcard entry matches every state, so pressed tiles look the same as others.
     */
    public HexMenu setItemBackground(Drawable drawable) {
        if(drawable instanceof  StateListDrawable) {
            this.mItemBackgroundDrawable = (StateListDrawable) drawable;
            this.mItemBackgroundDrawable.setState(new int[]{android.R.attr.state_pressed});

            mPressedBackgroundDrawableDBG = this.mItemBackgroundDrawable.getCurrent();
        } else {
            this.mItemBackgroundDrawable = new StateListDrawable();
            mItemBackgroundDrawable.addState(StateSet.WILD_CARD, drawable);
        }


        return this;
    }

    /**
     * A positive radius rounds the hexagon corners through CornerPathEffect on both the tile and
     * shadow paints; zero or below restores sharp corners.
     */
    public HexMenu setHexCornerRadius(float cornerRadius) {
        this.mCornerRadius = cornerRadius;
        if(mCornerRadius > 0) {
            mShadowPaint.setAntiAlias(true);
            mShadowPaint.setPathEffect(new CornerPathEffect(mCornerRadius));
            mPaint.setPathEffect(new CornerPathEffect(mCornerRadius));
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
        } else {
            mShadowPaint.setPathEffect(null);
            mPaint.setPathEffect(null);
            mPaint.setStrokeJoin(Paint.Join.BEVEL);
            mPaint.setStrokeCap(Paint.Cap.SQUARE);
        }

        return this;
    }



    public HexMenu setRelativeHorizontailPaddings(float padding) {
        this.mRelativeHorizontalPaddings = padding;
        return this;
    }


    /**
     * Visible columns per orientation. onMeasure picks one by the current configuration, divides
     * the scaled width by it and adds padding columns. Both default to -1. Zero throws
     * ArithmeticException there, and one column throws in addRow once an item needs an indented
     * row.
     */
    public HexMenu setColumnsCount(int portrait, int landscape) {
        this.mPortraitColumnsCount = portrait;
        this.mLandscapeColumnsCount = landscape;
        return this;
    }

    public HexMenu setRelativeVerticalPaddings(float padding) {
        this.mRelativeVerticalPaddings = padding;
        return this;
    }


    /**
     * Only the width is set, converted from dp. onMeasure recomputes the tile size on every
     * rebuild, so this lasts only until the next one.
     */
    public HexMenu setHexSize(float hexTileSize) {
        this.mTileWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, hexTileSize, getResources().getDisplayMetrics());

        return this;
    }

    /**
     * Pixels as given, the same as setItemSpacing.
     */
    public HexMenu setItemsSpacing(float hexSpacing) {
        this.mItemSpacing = hexSpacing;
        return this;
    }


    /**
     * Caches one LightingColorFilter per state array. mLabelTintList must have been set by
     * setTheme before a titled tile is drawn.
     */
    private ColorFilter getLabelColorFilter(int[] states) {
        // Arrays do not override hashCode, so the key is the array object's identity hash: two
        // arrays with equal contents get separate entries.
        int key = states.hashCode();

        ColorFilter filter;

        if(mLabelColorFiltersMap.containsKey(key)) {
            filter = mLabelColorFiltersMap.get(key);
        } else {
            filter = new LightingColorFilter(mLabelTintList.getColorForState(states, mTextPaint.getColor()), 0);
            mLabelColorFiltersMap.put(key, filter);
        }
        return filter;
    }

    /**
     * Tile-space outline shared by every tile's fill, clip and software shadow, rebuilt with each
     * grid rebuild.
     */
    private Path hexagonPath;

    /**
     * A quarter of the tile height, truncated: the vertical overlap of interlocking rows and the
     * bottom margin for labels.
     */
    private int rowShift = 0;
    /**
     * Viewer distance in the projection. Tiles at rest sit at this depth and project at about
     * their layout size.
     */
    private float mDeep = 800;
    private StateListDrawable mDefaultBackgroundDrawable;

    private Map<Integer, ColorFilter> mLabelColorFiltersMap = new HashMap<>();

    /**
     * Builds a pointy-top regular hexagon in tile space. A negative tileHeight derives the height
     * from the width: mTileHeight becomes 2w/√3, half-height R = w/√3, and vertices sit at x = w/2
     * ± w/2 and y = 0, R/2, 3R/2, 2R. Example: width 300 gives mTileHeight ≈ 346, R ≈ 173 and
     * rowShift 86. The other branch derives the width from a given half-height.
     */
    private void calculateHexagonPath(float tileHeight, int tileWidth) {


        float dxAxonometry = 0;

        hexagonPath = new Path();

        if(tileHeight < 0) {
            mTileHeight = (float) (2 * tileWidth / sqrt(3));
            tileHeight = mTileHeight / 2;
            dxAxonometry = (float) (sqrt(3) * tileHeight / 2);
        } else if(tileWidth < 0) {
            dxAxonometry = (float) (sqrt(3) * tileHeight / 2);
            tileWidth = (int) (tileHeight * 2 * sqrt(3) / 2);
            mTileWidth = tileWidth;
        }


        int cx = tileWidth / 2;
        float cy1 = (tileHeight / 2);
        float cy = tileHeight;



        hexagonPath.moveTo(cx, cy + tileHeight);
        hexagonPath.lineTo(cx - dxAxonometry, cy + cy1);
        hexagonPath.lineTo(cx - dxAxonometry, cy - cy1);
        hexagonPath.lineTo(cx, cy - tileHeight);
        hexagonPath.lineTo(cx + dxAxonometry, cy - cy1);
        hexagonPath.lineTo(cx + dxAxonometry, cy + cy1);
        hexagonPath.lineTo(cx, cy + tileHeight);
        // Retracing the first edge makes the starting vertex an interior corner of the open path,
        // so CornerPathEffect rounds it like the others.
        hexagonPath.lineTo(cx - dxAxonometry, cy + cy1);

        // R/2 is where the slanted edges meet the vertical sides, a quarter of the tile height.
        rowShift = (int) (cy1);
    }

    /**
     * Appends one grid row and returns the index of the next unplaced item. With items null it
     * adds mGridColumnsCount stubs; otherwise it adds leading stubs, then items, then trailing
     * stubs. Example with 3 visible columns and one padding column (5 cells): an odd row is stub,
     * 3 items, stub; an even, indented row is stub, 2 items, 2 stubs.
     */
    private int addRow(List<HexMenuItem> grid, int row, int mGridColumnsCount, List<HexMenuItem> items, int pos) {
        if(items == null) {
            int guard = 0;
            for (int i = 0; i < mGridColumnsCount; i++) {
                grid.add(stubHexMenuItem());

                // The counter trips on the 102nd cell in one loop, so more than 101 columns
                // throws.
                if(guard > 100)
                    throw new RuntimeException("infinite loop");
                guard++;
            }
        } else {

            for (int k = 0; k < mEmptyColsToLeftCount; k++) {
                grid.add(stubHexMenuItem());
            }

            int oldPos = pos;
            int j = 1;
            int guard = 0;
            boolean isEven = (((row + mEvenShift) &1) == 0);
            if(isEven) {
                for (int i = pos; i < items.size() && j < mGridColumnsCount - 2; i++, j++) {
                    grid.add(items.get(i));
                    pos++;

                    if(guard > 100)
                        throw new RuntimeException("infinite loop");
                    guard++;
                }

                for (int k = 0; k < mEmptyColsToLeftCount + 1; k++) {
                    grid.add(stubHexMenuItem());
                }
            } else {
                for (int i = pos; i < items.size() && j < mGridColumnsCount - 1; i++, j++) {
                    grid.add(items.get(i));
                    pos++;

                    if(guard > 100)
                        throw new RuntimeException("infinite loop");
                    guard++;
                }

                for (int k = 0; k < mEmptyColsToLeftCount; k++) {
                    grid.add(stubHexMenuItem());
                }
            }


            // Thrown when a row took no item while items remain, which happens when an indented
            // row has room for none.
            if(oldPos == pos && pos < items.size())
                throw new RuntimeException("oldpos==pos");
        }

        return pos;
    }

    private HexMenuItem stubHexMenuItem() {
        return mStubHexMenuItem;
    }

    /**
     * One shared placeholder with id -1 fills every padding cell. drawTile, drawTileShadows and
     * onSingleTapUp skip it, and HexState.layout does not let it extend mMenuBottom.
     */
    private HexMenuItem mStubHexMenuItem = new HexMenuItem() {
        @Override
        public int getId() {
            return -1;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

        }


        @Override
        public void render(Canvas canvas, int measuredWidth, int measuredHeight, int phasedZ) {
            super.render(canvas, measuredWidth, measuredHeight, phasedZ);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }
    };


    /**
     * Pre-renders the blurred hexagon once per rebuild for hardware canvases to stretch in
     * drawShadow.
     */
    private void renderShadowMipmaps() {
        float k = 1;
        // The loop runs once, so only the tile-sized bitmap at index 0 is produced.
        for(int i = 0; i < 1; i++) {
            Bitmap r = Bitmap.createBitmap((int) (mTileWidth * k), (int) (mTileHeight * k), Bitmap.Config.ARGB_8888);
            Canvas q = new Canvas(r);
            q.drawPath(hexagonPath, mShadowPaint);
            mShadowDrawables[i] = r;
            k *= 2;
        }
    }

    /**
     * Rebuilds the whole grid only when a spec differs from the last one seen; otherwise it
     * reports the cached size. mItems must be set, by setItems or the editor samples, before the
     * first rebuild, since its size is read directly.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {


        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);


        // Equal specs reuse the stored size without touching the grid, HexStates or running
        // animations.
        if(oldMeasureWidthSpec == widthMeasureSpec && oldMeasureHeightSpec == heightMeasureSpec)
            setMeasuredDimension(mMeasuredWidth, mMeasuredHeight);
        else {
            this.oldMeasureWidthSpec = widthMeasureSpec;
            this.oldMeasureHeightSpec = heightMeasureSpec;

            if(mValueAnimator != null) {
                // Animator.cancel also delivers onAnimationEnd, so the end actions of a running
                // animation still fire: unlocking touches, posting the unpress, or running
                // onFinish.
                mValueAnimator.cancel();
                mValueAnimator = null;
            }


            // Reset before any row is added, so addRow and HexState.layout see parity 0.
            mEvenShift = 0;

            // Example: width 1080 with factor 0.9 and 3 columns gives 972 / 3 = 324 by integer
            // division, minus the spacing, as the tile width.
            int scaledWidth = (int) (sizeWidth * mHexScaleFactor);

            boolean isPortrait = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

            int columns = isPortrait ? mPortraitColumnsCount : mLandscapeColumnsCount;
            mGridColumnsCount = columns + 2 * mEmptyColsToLeftCount;

            // The spacing is subtracted once per tile; padding columns are not counted in the
            // division.
            mTileWidth = scaledWidth / (columns) - mItemSpacing;

            mTileHeight = mTileWidth;


            // Read before calculateHexagonPath replaces mTileHeight, so this offset scales with
            // the tile width.
            mIconOffsetY = (int) (mTileHeight * mIconShiftY);


            // Passing -1 as the height makes the hexagon derive its height from the width and sets
            // mTileHeight and rowShift.
            calculateHexagonPath(-1, (int) mTileWidth);

            renderShadowMipmaps();


            // Non-colour backgrounds draw into this tile-sized rectangle in tile space.
            if(mItemBackgroundDrawable != null)
                mItemBackgroundDrawable.setBounds(0, 0, (int)mTileWidth, (int)mTileHeight);


            mGrid = new ArrayList<>();

            for(int i = 0; i < mEmptyRowsOnTopCount; i++) {
                addRow(mGrid, i, mGridColumnsCount, null, 0);
            }
            // The first item row is given row index 1, so with mEvenShift 0 it is an odd,
            // full-width row.
            int pos = addRow(mGrid, 1, mGridColumnsCount, mItems, 0);

            int sheight = rowShift;

            int i = 1;
            // Adds item rows until every item is placed; addRow throws rather than loop when a row
            // takes none.
            while (pos < mItems.size()) {
                sheight += (mTileHeight - rowShift);
                pos = addRow(mGrid, ++i, mGridColumnsCount, mItems, pos);
            }

            addRow(mGrid, i, mGridColumnsCount, null, 0);

            mMenuBottom = 0;
            mMenuRight = 0;

            mHexStates = new ArrayList<>();
            // Row and column come from the cell index, which matches the grid built above only
            // while each row added exactly mGridColumnsCount cells.
            for(i = 0; i < mGrid.size(); i++) {
                int row = i/ mGridColumnsCount;
                int column = i% mGridColumnsCount;
                HexState hexState = new HexState(row, column, i);

                HexItem item = mGrid.get(i);
                // Icon bounds depend on the new tile size, so they are recomputed for every
                // rebuilt cell.
                if(item instanceof HexMenuItem)
                    applyIconBounds(((HexMenuItem)item).getIcon());

                hexState.layout();
                hexState.calcPhased();
                mHexStates.add(hexState);
            }

            // A height spec of size 0, as from UNSPECIFIED, is replaced by the bottom of the
            // lowest real tile.
            if(sizeHeight < 1)
                sizeHeight = (int) (mMenuBottom);

            setMeasuredDimensionInternal(sizeWidth, sizeHeight);

            // A separate list, so sorting by depth in onDraw leaves mHexStates in grid order,
            // which indexes from getHexAt rely on.
            mZorderedState = new ArrayList<>(mHexStates);


            // A pending implode starts once, on the first rebuild that has items. mPendingState is
            // cleared before starting. The start is posted, so it runs once this pass has laid
            // the view out.
            if(mItems != null && mItems.size() > 0 && mPendingState == MenuAnimationState.IMPLODING) {
                mPendingState = MenuAnimationState.NONE;
                post(new Runnable() {
                    @Override
                    public void run() {
                        startImplodeAnimation(null);
                    }
                });
            }

        }
    }

    private void setMeasuredDimensionInternal(int sizeWidth, int sizeHeight) {
        mMeasuredWidth = sizeWidth;
        mMeasuredHeight = sizeHeight;
        setMeasuredDimension(sizeWidth, sizeHeight);
    }

    private void applyIconBounds(Drawable d) {
        if(d == null)
            return;

        int intrinsicWidth = d.getIntrinsicWidth();
        int intrinsicHeight = d.getIntrinsicHeight();

        if(intrinsicHeight < 1)
            return;

        float iconBoundsRatio = ((float) intrinsicWidth) / intrinsicHeight;
        float mIconBoundsWidth = intrinsicWidth * mIconScale;
        if(mIconBoundsWidth > mTileWidth)
            mIconBoundsWidth = mTileWidth;
        float mIconBoundsHeight = mIconBoundsWidth / iconBoundsRatio;

        float halfIconWidth = mIconBoundsWidth / 2;
        float mIconPadding = mIconBoundsHeight / 2 + mIconShiftY;

        d.setBounds(
                (int) (mTileWidth / 2 - halfIconWidth),                                  // left
                (int) (mTileHeight / 2 - (int) mIconPadding) + mIconOffsetY,              // top
                (int) ((int) halfIconWidth + mTileWidth / 2),                            // right
                (int) ((int) mIconPadding + mTileHeight / 2) + mIconOffsetY               // bottom
        );
    }

    /**
     * Recomputes every tile's projection for the current shared phase, sorts the tiles by depth
     * and paints them, then feeds the render time to the frame-rate log.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Stays off until startImplodeAnimation starts its animator, so a view measured but never
        // imploded draws nothing.
        if(!mDrawingEnabled) {
            Log.e(TAG, "drawing disabled");
            return;
        }


        float layoutUpOffset = -mTileHeight + rowShift*3 - rowShift * mHexScaleFactor*2;

        long tt = SystemClock.uptimeMillis();


        // Runs on the first draw after setItems, once tile width and titles are known.
        if(!mTextSizeAdjusted)
            adjustTextSize();

        for(HexState mHexState: mHexStates) {
            mHexState.calcPhased();
        }


        // Must come after calcPhased, which may change nothing about depth but must finish before
        // painting reads phased.
        orderByZ();

        int restore = canvas.save();



        if(mDebugDraw) {
            mDebugPaint.setColor(Color.RED);
            mDebugPaint.setStrokeWidth(5);
            Rect bounds = canvas.getClipBounds();
            int padding = 10;
            canvas.drawRect(bounds.left + padding, bounds.top + padding, bounds.right - padding, bounds.bottom - padding, mDebugPaint);
            mDebugPaint.setColor(Color.BLUE);
        }

        int layoutUpRight = (int)(mGridColumnsCount * (mTileWidth + mItemSpacing) - mItemSpacing) + mCalculatedHorizontalPadding;
        int shiftLeft = (layoutUpRight / 2 );
        int width = getMeasuredWidth();
        int layoutShiftLeft = width / 2 + - shiftLeft;


        if(mZorderedState != null && mZorderedState.size() > 0) {
            // At rest all shadows go down before any tile, so no shadow falls on a neighbour.
            // While animating, each shadow is drawn just before its tile, so nearer tiles' shadows
            // land on farther ones.
            if(mAnimationState == MenuAnimationState.NONE) {
                for(int i = 0; i < mZorderedState.size(); i++) {
                    drawTileShadows(canvas, i);
                }


                for(int i = 0; i < mZorderedState.size(); i++)
                    drawTile(canvas, i);
            } else {
                for (int i = 0; i < mZorderedState.size(); i++) {
                    drawTileShadows(canvas, i);
                    drawTile(canvas, i);
                }
            }
        }

        canvas.restoreToCount(restore);

        long d = SystemClock.uptimeMillis() - tt;
        notifyFrameRenderingDelay(d);
    }

    /**
     * Skips cells with a negative id, which covers stubs and blank gap tiles.
     */
    private void drawTileShadows(Canvas canvas, int i) {
        HexState stateI = mZorderedState.get(i);
        HexMenuItem mItemI = mGrid.get(stateI.item);
        if(mItemI.getId() < 0)
            return;

        if(mEmptyShadows || mItemI instanceof HexMenuItem) {
            stateI.drawShadow(canvas);
        }
    }

    private void drawTile(Canvas canvas, int i) {
        HexState stateI = mZorderedState.get(i);
        HexMenuItem mItemI = mGrid.get(stateI.item);
        if(mItemI.getId() < 0)
            return;

        stateI.draw(canvas, mItemI);
    }


    /**
     * Keeps a running frame rate as 1000 × frames / summed render time. Example: 8 frames taking
     * 40 ms in total give 200.
     */
    private void notifyFrameRenderingDelay(long d) {
        long t = SystemClock.currentThreadTimeMillis();
        long dt = t - lastRenderTime;
        // After more than 100 ms of this thread's CPU time since the last frame, the previous rate
        // is logged and the counters start over.
        if(dt > 100) {
            Log.d(TAG, "FPS:" + frameRate + " last frame render time:" + d);
            framesCount = 0;
            timesSum = 0;
        }

        timesSum += d;
        framesCount++;

        // The guard avoids dividing by zero when every frame so far took under a millisecond.
        if(timesSum != 0)
            frameRate = (1000 * framesCount)/timesSum;

        lastRenderTime = t;
    }

    /**
     * Sorts by descending translationZ. Larger depths project smaller, so they are painted first,
     * and the pressed tile, which is negative, is painted last and on top. Collections.sort is
     * stable, so equal depths, such as the -mDeep of every tile during implode or explode, keep
     * their previous order.
     */
    private void orderByZ() {
        Collections.sort(mZorderedState, new Comparator<HexState>() {
            @Override
            public int compare(HexState lhs, HexState rhs) {

                return Float.compare(rhs.translationZ, lhs.translationZ);
            }
        });
    }

    /**
     * Depth per ring in calculatePressedTranslations, divided there by mItemElevation.
     */
    private float mPressHeightStep = 24f;

    /**
     * Tiles are placed by HexState.layout during onMeasure and drawn directly, so nothing is
     * positioned here, the fake button included.
     */
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }

    private long lastRenderTime = 0;
    private long framesCount = 0;
    private long timesSum = 0;
    private long frameRate = 0;



    /**
     * Copies the animator's value into the shared phase and asks for the next frame.
     */
    private final class LinearAnimation implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator dialogValueAnimator) {
            final Float value = (Float)dialogValueAnimator.getAnimatedValue();
            mAnimationPhase = value;
            // Below API 16 no redraw is requested from here.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                postInvalidateOnAnimation();
        }
    }

    /**
     * Runs the shared phase from 2 back to 0. When it ends, the tile returns to the enabled state
     * and touches are unlocked before the listener hears about the tap.
     */
    private void startUnpressAnimation(final int heIndex) {
        mValueAnimator = ValueAnimator.ofFloat(2, 0);
        mValueAnimator.setDuration(mPressAnimationDuration);
        mValueAnimator.addUpdateListener(new LinearAnimation());
        mValueAnimator.addListener(new AnimatorListener(2, 0) {
            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimationState = MenuAnimationState.NONE;

                HexState state = mHexStates.get(heIndex);
                state.setPressed(false);
                unlockTouches();
                mValueAnimator = null;


                // The selection is reported only now, after the press, the delay and the unpress
                // have all finished.
                callOnItemClicked(heIndex);
                invalidate();
            }
        });
        mValueAnimator.start();
    }

    /**
     * Lifts the neighbours and sinks the tapped tile over mPressAnimationDuration. Touches stay
     * locked until the unpress animation ends.
     */
    private void startPressAnimation(final int tile) {

        mValueAnimator = ValueAnimator.ofFloat(0, 2);
        calculatePressedTranslations(tile);
        mValueAnimator.setDuration(mPressAnimationDuration);
        mValueAnimator.addUpdateListener(new LinearAnimation());

        // Set after calculatePressedTranslations, so the first frame in SELECTED already sees the
        // ring translations.
        mAnimationState = MenuAnimationState.SELECTED;
        mValueAnimator.addListener(new AnimatorListener(0, 2) {

            @Override
            public void onAnimationEnd(Animator animation) {
                // Holds the pressed pose for mUnpressAnimationDelay ms before reversing it.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "start unpress animation");
                        startUnpressAnimation(tile);
                    }
                }, mUnpressAnimationDelay);
                invalidate();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Switches the tile to its pressed state, and so to the pressed background and
                // tint, as the animation begins.
                mHexStates.get(tile).setPressed(true);
            }
        });

        lockTouches();
        mValueAnimator.start();
    }

    /**
     * tile is an index into mGrid; its item's id is mapped back to the Item supplied to setItems.
     */
    private void callOnItemClicked(int tile) {
        HexMenuItem item = mGrid.get(tile);
        Item clicked = mMenuItems.get(item.getId());

        if(mOnClickListener != null)
            mOnClickListener.onMenuItemSelected(clicked);
    }

    /**
     * Returning true on ACTION_DOWN is what makes the view receive the rest of the gesture, so
     * taps reach onSingleTapUp.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        if(DEBUG)
            Log.d(TAG, "onDown:" + e.getX() + ":" + e.getY());
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    /**
     * Hit-tests the tap and starts the press animation for a real tile.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if(DEBUG)
            Log.d(TAG, "onSingleTapUp");

        int heIndex = getHexAt(e.getX(), e.getY());

        if(heIndex < 0) {
            if(DEBUG)
                Log.d(TAG, "no tile at");
            return true;
        } else {
            HexMenuItem tapItem = mGrid.get(heIndex);
            // Stubs and blank gap tiles have id -1 and return false, so nothing animates.
            if(tapItem.getId() > -1) {
                startPressAnimation(heIndex);

                return true;
            }
            return false;
        }
    }

    /**
     * Tests rest bounds, not the projected rectangles, as plain rectangles. Where neighbouring
     * rows overlap, the first match in grid order, the upper row, wins.
     */
    private int getHexAt(float x, float y) {
        int found = -1;
        for(int i = 0; i < mHexStates.size(); i++) {
            if(mHexStates.get(i).bounds.contains((int) x, (int) y)) {
                found = i;
                break;
            }
        }

        return found;
    }

    /**
     * A new icon bitmap can change the icon's intrinsic size, so its bounds are recomputed.
     * postInvalidate can be called from any thread.
     */
    public void invalidate(HexMenuItem which) {

        // A null item or icon skips the bounds update but still redraws.
        if(which != null && which.getIcon() != null)
            applyIconBounds(which.getIcon());

        postInvalidate();
    }




    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        if(DEBUG)
            Log.d(TAG, "onFling:" + velocityY + " ");

        return true;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Registers for accelerometer updates when the service and the sensor exist;
     * onDetachedFromWindow unregisters.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SensorManager sensorService = null;
        try {
            sensorService = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        } catch (UnsupportedOperationException e) {

        }
        if(sensorService != null) {
            mAccelerometer = sensorService.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if(mAccelerometer != null) {
                sensorService.registerListener(this, mAccelerometer, mAccelerometerPollingDelay);
            }
        }
        // Touches are reopened on attach and detach so that a lock left by an interrupted
        // animation does not persist.
        unlockTouches();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(mAccelerometer != null) {
            SensorManager sensorService = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
            sensorService.unregisterListener(this);
            mAccelerometer = null;
        }
        unlockTouches();
    }

    /**
     * While locked, every event is consumed and the detector sees none; otherwise the detector's
     * answer decides.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return !mEnableTouchEvents || mGestureDetector.onTouchEvent(event);
    }

    /**
     * Flies every tile toward the viewer and fades it out. The bottom rows start first, because
     * prepareImplode reverses the row order for explode. Touches stay locked after it ends, and
     * onFinish runs when it does.
     */
    public void startExplodeAnimation(final Runnable onFinish) {
        mValueAnimator = ValueAnimator.ofFloat(0, 2);
        mValueAnimator.setDuration(mImplodeDuration);

        prepareImplode(true);


        mAnimationState = MenuAnimationState.EXPLODING;

        mValueAnimator.addUpdateListener(new LinearAnimation());
        mValueAnimator.addListener(new AnimatorListener(0, 2) {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The state stays EXPLODING, so tiles keep their exploded pose until another
                // animation starts.
                mAnimationState = MenuAnimationState.EXPLODING;
                mValueAnimator = null;
                if(onFinish != null)
                    onFinish.run();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                lockTouches();
            }
        });
        mValueAnimator.start();
    }

    /**
     * Sets every tile to fly along depth only, from -mDeep, with a start delay that grows with its
     * row plus random jitter inside one row's slot. Example: 20 states in 5 columns give rows 4
     * and factor 0.2. For implode, cell 12 (row 2) gets a shift in [0.2, 0.3); for explode it
     * counts as row 1 and gets [0.1, 0.2).
     */
    private void prepareImplode(boolean prepareForExplode) {
        mAnimationPhase = prepareForExplode ? 2 : 0;
        // Full rows have exactly mGridColumnsCount cells, so rows × columns equals the number of
        // states, and factor comes out as 1 / columns.
        int rows = mHexStates.size() / mGridColumnsCount;
        float factor = 1f / ((mHexStates.size() / rows));


        for(int i = 0; i < mHexStates.size(); i++) {
            // For explode the index counts down from the end of the grid, so top rows get the
            // largest delay and move last.
            int cIndex = prepareForExplode ? mHexStates.size() - i : i;
            int row = cIndex/ mGridColumnsCount;


            HexState state = mHexStates.get(i);
            state.translationZ = -mDeep;
            state.translationX = 0;
            state.translationY = 0;
            // Each row's delay slot is half a row's factor wide, so rows overlap little.
            state.shift = 0.5f * (row * factor + mRandom.nextFloat()*factor);
        }
    }


    /**
     * If an animation is already running, only the state changes. With no HexStates yet, or when
     * ViewCompat.isLaidOut(this) is false, the request waits in mPendingState and onMeasure starts it on the next
     * rebuild that has items.
     */
    public void startImplodeAnimation(final Runnable onFinish) {
        mAnimationState = MenuAnimationState.IMPLODING;

        if(mHexStates != null && ViewCompat.isLaidOut(this)) {
            if(mValueAnimator != null) {
                if(DEBUG)
                    Log.e(TAG, "animation already started");
            } else {
                mValueAnimator = ValueAnimator.ofFloat(0, 2);
                mValueAnimator.setDuration(mImplodeDuration);

                prepareImplode(false);

                mValueAnimator.addUpdateListener(new LinearAnimation());
                mValueAnimator.addListener(new AnimatorListener(0, 2) {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mAnimationState = MenuAnimationState.NONE;
                        unlockTouches();

                        if(onFinish != null)
                            onFinish.run();
                        mValueAnimator = null;
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        lockTouches();
                    }
                });

                // Locking here as well as in onAnimationStart closes the gap before the animator's
                // first callback. Enabling drawing at this point makes the fly-in the first thing
                // shown.
                lockTouches();
                mDrawingEnabled = true;
                mValueAnimator.start();
            }


        } else {
            mPendingState = MenuAnimationState.IMPLODING;
            mAnimationPhase = 0;
        }
    }

    private List<HexState> mZorderedState;

    /**
     * Lowers the label size 1 sp at a time until 1.1 × the longest title's width fits in the tile
     * width. Example: a 303 px tile with a 290 px title gives 319 > 303, so the size drops and the
     * title is measured again. An empty longest title measures 0 and changes nothing.
     */
    private void adjustTextSize() {
        float ww = mTextPaint.measureText(mLongestString);
        while (1.1 * ww > mTileWidth) {
            mTextSizeSp -= 1;
            mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mTextSizeSp, getResources().getDisplayMetrics()));
            ww = mTextPaint.measureText(mLongestString);
        }

        mTextSizeAdjusted = true;
    }

    /**
     * Replaced on each setItems; it batches remote icon loads and hands each bitmap to its
     * HexMenuItem.
     */
    private BatchImageLoader<HexMenuItem> mLoader;

    private MenuItemSelectedListener mOnClickListener;
    /**
     * Builds the tiles for items and resets the text-fitting state and the spec cache, so the next
     * measure rebuilds the grid and the next draw refits the label size.
     */
    @Override
    public void setItems(List<Item> items) {
        mSettedItems = items;

        // force layout rebuild
        oldMeasureHeightSpec = -1;
        oldMeasureWidthSpec = -1;

        mLongestString = "";
        mTextSizeAdjusted = false;


        List<Integer> emptyPositions = new ArrayList<>();

        int lastPos = -1;

        // prepare gaps
        for(int i = 0; i < items.size(); i++) {
            Item item = items.get(i);

            if(!TextUtils.isEmpty(item.getTitle()))
                if(item.getTitle().length() > mLongestString.length())
                    mLongestString = item.getTitle();

            // A position that jumps past lastPos + 1 marks a gap before item i. Example: positions
            // 0, 1, 3 record index 2; positions 0, 4 record one gap only, whatever its size.
            if(++lastPos < item.getPosition() ) {
                emptyPositions.add(i);
            }
            lastPos = item.getPosition();
        }



        // Sized to the item count; queued loads deliver through onBitmapReady, which stores the
        // bitmap and redraws that tile.
        mLoader = new BatchImageLoader<HexMenuItem>(items.size(), new BatchImageLoader.BatchOperationListener() {
            @Override
            public void onFinishBulkLoading() {
                Log.d("HexMenuActivity", "all icons loaded");
            }

            @Override
            public void onStartBulkLoading() {
                Log.d("HeMenuActivity", "start load icons");
            }
        }) {
            @Override
            protected void onBitmapReady(final HexMenuItem target, Bitmap bitmap) {
                Log.d("HexMenuActivity", "loaded icon for :" + target.getTitle());
                target.onBitmapLoaded(bitmap);
                invalidate(target);
            }
        };

        List<HexMenuItem> grid = new ArrayList<>();

        for(final Item item: items) {
            // Each tile starts with the item's default icon resource, so it has an icon before any
            // remote load finishes.
            android.graphics.drawable.Drawable d = getResources().getDrawable(item.getDefaultIcon(getContext()));
            final HexMenuItem m = new HexMenuItem(item.getId(), d, item.getTitle(), this) {
                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    Log.d(TAG, "error loading");
                }

                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    setIcon(bitmap, getResources());
                    invalidate(this);
                }
            };

            // A remote icon is queued only when the item names one and checkLoadingDate approves
            // its hash.
            if(!TextUtils.isEmpty(item.getIcon()) && checkLoadingDate(item.getIconHash())) {
                mLoader.add(getContext(), item.getIcon(), m);
            }

            grid.add(m);
            mMenuItems.put(item.getId(), item);
        }

        if(emptyPositions.size() > 0) {
            // One shared blank tile fills every gap. Its id -1 keeps it out of drawing, shadows
            // and taps, so the gap shows as an empty cell.
            HexMenuItem mEmptyItem = new HexMenuItem() {
                @Override
                public int getId() {
                    return -1;
                }

                @Override
                public boolean hasForeground() {
                    return true;
                }

                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {

                }
            };


            int gap = 0;
            for(Integer empty: emptyPositions) {
                // Each earlier insertion moves later items one place along, hence the running
                // offset. Example: gaps recorded at 2 and 4 insert at 2 and 5.
                grid.add(empty + gap, mEmptyItem);
                gap++;
            }
        }

        mItems = grid;

        // When ViewCompat.isLaidOut(this) is false no layout is requested here, but the reset specs still force a
        // rebuild on the next measure.
        if(ViewCompat.isLaidOut(this)) {
            // Re-arms the implode, so the rebuild caused by requestLayout flies the new tiles in.
            mPendingState = MenuAnimationState.IMPLODING;
            requestLayout();
        }
    }
}
