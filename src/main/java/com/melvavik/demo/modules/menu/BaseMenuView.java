/*
 * Draws a menu as a list of Cell objects painted directly on the canvas, not as child views, and
 * turns touch gestures into cell taps and scrolling. Measuring needs an exact width. Height is
 * either exact, or taken from the value a subclass reports through setBottomY once it has placed
 * its cells. Each onDraw paints the background cells, then the foreground cells sorted by z, and
 * can apply a per-cell Camera transform. A pressed cell gets performCellPreTap from onShowPress,
 * and onTouchEvent then completes it on release or cancels it on move. Code that walks the
 * children sees one child per menu item, but every index returns the same hidden Button, whose
 * click selects the item at the last requested index.
 */
package com.melvavik.demo.modules.menu;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.melvavik.demo.R;
import com.melvavik.demo.models.configuration.settings.menu.item.Item;
import com.melvavik.demo.utils.BatchImageLoader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Subclasses supply the cell layout, the tap callbacks (pre-tap, tap, untap, cancel) and,
 * optionally, scrolling, shadows, reserved space and transformations by overriding the hooks that
 * default to off.
 */
public abstract class BaseMenuView extends ViewGroup implements
        OnGestureListener,
        AbstractMenuView,
        BatchImageLoader.BatchOperationListener
{

    private static final String TAG = "BaseMenuView";

    /**
     * Shared by every cell for measuring labels; init sets its size (default 14dp) and colour
     * (default white) from the menuTextSize and menuTextColor attributes.
     */
    protected TextPaint mTextPaint = new TextPaint();
    /**
     * Stays -1 until the first prepareLayout; after that it is the full font height, which
     * setIconBounds subtracts in non-padded mode.
     */
    private float mLabelHeight = -1;
    private boolean DEBUG = false;

    private GestureDetector mGestureDetector;
    private Rect mBounds = new Rect();
    private Rect mDebugRect = new Rect();
    /**
     * Foreground cells; getZOrderedCellsList sorts this same list in place, so getCellAt's search
     * order follows the last sort.
     */
    private List<? extends Cell> mCells = new ArrayList<Cell>();
    /**
     * Passed to Cell.apply as the phase; it stays at 1 here, so cells are drawn in their end state
     * unless getAnimationPhase is overridden.
     */
    private float mAnimationPhase = 1;
    /**
     * Refreshed from isUseTransformations at the start of every onDraw.
     */
    private boolean mUseTransformations = false;
    /**
     * When false, onTouchEvent skips the gesture detector but still reports the event as handled.
     */
    private boolean mEnableTouchEvents = true;

    private void lockTouches() {
        mEnableTouchEvents = false;
    }

    private void unlockTouches() {
        mEnableTouchEvents = true;
    }

    /**
     * Subtracted from touch coordinates before hit testing, so a subclass that translates the
     * canvas must keep these equal to that translation.
     */
    protected float mCanvasTranslationX = 0;
    protected float mCanvasTranslationY = 0;

    private Drawable mDefaultCellBackground = null;

    /**
     * getChildCount reports its size, and the fake button's click maps a child index to an item
     * through keyAt, i.e. by position in key order.
     */
    protected SparseArray<Item> mMenuItems = new SparseArray<>();

    /**
     * Chooses between the two fitting modes in setIconBounds.
     */
    private boolean mIconsWithPaddings = true;

    private Paint mDebugPaint = new Paint();
    {
        mDebugPaint.setColor(Color.RED);
        mDebugPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Starts true so the first draw sorts the cells.
     */
    private boolean mZOrderInvalidated = true;

    private boolean mHeightMeasureRequired = false;
    /**
     * -1 means no height has been reported through setBottomY yet.
     */
    private int mMeasuredHeight = -1;

    public BaseMenuView(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public BaseMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public BaseMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BaseMenuView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Runs once from every constructor; setWillNotDraw(false) is needed because a ViewGroup skips
     * onDraw by default.
     */
    protected void init(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        setWillNotDraw(false);
        mGestureDetector = new GestureDetector(context, this);
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.BaseMenuView, defStyle, defStyleRes);
        Resources r = getResources();
        float textSize = a.getDimension(R.styleable.BaseMenuView_menuTextSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, r.getDisplayMetrics()));
        mTextPaint.setTextSize(textSize);
        int textColor = a.getColor(R.styleable.BaseMenuView_menuTextColor,
                Color.WHITE);mTextPaint.setColor(textColor);
        a.recycle();
        // The only real child; getChildAt hands it out for every index.
        mFakeButton = new Button(context);
        mFakeButton.setOnClickListener(mFakeButtonClickListener);
        addView(mFakeButton);
        mFakeButton.setAlpha(1);
    }

    /**
     * Example: bottomY 400 with bottom padding 16 stores 416, and the requestLayout makes the next
     * non-exact measure use it.
     */
    protected void setBottomY(int bottomY) {
        mMeasuredHeight = bottomY + getPaddingBottom();
        mHeightMeasureRequired = false;
        requestLayout();
    }

    /**
     * Collections.sort is stable and ascending by z, so higher-z cells come later and are drawn on
     * top; cells with equal z keep their relative order.
     */
    protected List<? extends Cell> getZOrderedCellsList() {
        if (mZOrderInvalidated) {
            Collections.sort(mCells, mZOrderComparator);
            mZOrderInvalidated = false;
        }
        return mCells;
    }

    protected void invalidateZOrder() {
        mZOrderInvalidated = true;
    }

    /**
     * Empty by default, so nothing is drawn behind the foreground cells.
     */
    protected List<? extends Cell> getBackgroundCellsList() {
        return Collections.emptyList();
    }

    /**
     * All shadows are drawn before any cell body, so no shadow covers a cell. Each shadow gets the
     * whole list plus i + 1, the index of the first cell after it.
     */
    protected void drawForegroundCells(Canvas canvas, List<? extends Cell> cells) {
        if (drawShadows()) for (int i = 0; i < cells.size(); i++)
            cells.get(i).shadowInternal(canvas, cells, i + 1);
        for (int i = 0; i < cells.size(); i++) cells.get(i).drawInternal(canvas);
    }



    /**
     * Background cells are drawn through draw directly, without the camera transform or the debug
     * outline.
     */
    protected void drawBackgroundCells(Canvas canvas, List<? extends Cell> cells) {
        for (Cell c : cells) c.draw(canvas);
    }



    protected boolean drawShadows() {
        return false;
    }

    /**
     * If the height is not exact and setBottomY has run, the measured height becomes top padding
     * plus the stored value, which already includes the bottom padding. Otherwise the flag asks
     * the subclass to report one. Example: width 1080 with 20px side padding and no reserved space
     * gives an available width of 1040.
     */
    protected void prepareLayout(int heightMeasureSpec) {
        int availableWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - getReservedSpaceWidth();
        int availableHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - getReservedSpaceHeight();
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            if (mMeasuredHeight > -1) {
                availableHeight = mMeasuredHeight;
                setMeasuredDimension(
                        getPaddingLeft() + availableWidth + getPaddingRight(),
                        getPaddingTop() + availableHeight);
            } else mHeightMeasureRequired = true;
        }

        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Font top is negative, so this is bottom minus top; for example, top -15 and bottom 4
        // give 19.
        mLabelHeight = -(fm.top - fm.bottom);
        mBounds.set(getPaddingLeft(),
                getPaddingTop(),
                getPaddingLeft() + availableWidth,
                getPaddingTop() + availableHeight);
        // Drawn only when DEBUG is set. It reads the measured height after any override above, so
        // it follows the reported height.
        mDebugRect.set(5 + getPaddingLeft(),
                5 + getPaddingTop(),
                getMeasuredWidth() - getPaddingRight() - 5,
                getMeasuredHeight() - getPaddingBottom() - 5);
    }

    /**
     * Same formula as prepareLayout, but applied to whatever size is currently measured.
     */
    protected int getAvailableWidth() {
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - getReservedSpaceWidth();
    }

    protected int getAvailableHeight() {
        return getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - getReservedSpaceHeight();
    }

    protected int getReservedSpaceHeight() {
        return 0;
    }

    protected int getReservedSpaceWidth() {
        return 0;
    }

    protected boolean isUseTransformations() {
        return false;
    }

    /**
     * Read after measuring: when true, the subclass must lay out its cells and call setBottomY.
     */
    protected boolean isHeightMeasureRequired() {
        return mHeightMeasureRequired;
    }

    protected Rect getBounds() {
        return mBounds;
    }

    /**
     * super.onMeasure must run first, because prepareLayout reads the measured width and height it
     * sets.
     */
    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) throw new IllegalStateException("only exactly measure spec supported");
        prepareLayout(heightMeasureSpec);
    }

    /**
     * Returning true makes the detector claim ACTION_DOWN, so the view keeps getting the rest of
     * the gesture.
     */
    public boolean onDown(MotionEvent event) {
        if (DEBUG) Log.d(TAG, "onDown:" + event.getX() + ":" + event.getY());
        return true;
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (DEBUG) Log.d(TAG, "onFling:" + velocityY + ' ');
        return true;
    }

    /**
     * Any scroll cancels a pending pre-tap. Each axis moves only if it can scroll in the sign of
     * its distance, and the compound assignment truncates to int, so a distanceY of 3.7 scrolls 3
     * pixels. Returns false when neither axis can move.
     */
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (DEBUG) Log.d(TAG, "onScroll:" + distanceY + ' ');
        boolean consumed = true;
        if (mPreTapNotified) {
            notifyTapCancelled();
            mPreTapNotified = false;
        }
        int moveX = 0, moveY = 0;
        boolean needMove = false;
        if (canScrollVertically((int)Math.signum(distanceY))) {
            moveY+=distanceY;
            needMove=true;
        }
        if (canScrollHorizontally((int)Math.signum(distanceX))) {
            moveX+=distanceX;
            needMove=true;
        }

        if (needMove) {
            scrollBy(moveX,moveY);
            invalidate();
        }
        else consumed = false;
        return consumed;
    }

    /**
     * Both directions default to false, so the base view never scrolls.
     */
    public boolean canScrollVertically(int direction) {
        return false;
    }

    public boolean canScrollHorizontally(int direction) {
        return false;
    }


    /**
     * Cancels only when no pre-tap is pending; a pending pre-tap is left for onTouchEvent to
     * settle.
     */
    public void onLongPress(MotionEvent e) {
        android.util.Log.d(TAG, "CELL:onLongPress");
        if (!mPreTapNotified) {
            android.util.Log.d(TAG, "CELL:--but not mPreTabNotified");
            notifyTapCancelled();
        }

    }

    protected abstract void notifyTapCancelled();


    protected abstract void layoutCells();

    // событие когда начинается тап но еще не распознан как клик
    private boolean mPreTapNotified = false;
    private boolean mTapBlocked = false;

    /**
     * Looks up the cell under the finger in content coordinates and sends the pre-tap at most once
     * until the flag is cleared.
     */
    public void onShowPress(MotionEvent event) {
        Log.e(TAG, "CELL:onShowPress:" + event);
        Cell cell = getCellAt((int) (event.getX() - mCanvasTranslationX), (int) (event.getY() - mCanvasTranslationY));
        if (cell!=null) {
            if (!mPreTapNotified) {
                performCellPreTap(cell);
                mPreTapNotified = true;
            }
            else android.util.Log.d(TAG, "CELL:onShowPress::preTapNotified");
        }
    }

    /**
     * Each cell is also the Picasso Target that loadIcon loads into.
     */
    public abstract class Cell implements Target {

        /**
         * layout sets all four rectangles to the same area. baseBounds is used for hit testing and
         * for sizing the icon and background, and currentBounds for partial invalidation.
         */
        protected Rect baseBounds = new Rect();

        protected Rect sourceBounds = new Rect();

        protected Rect targetBounds = new Rect();

        public Rect currentBounds = new Rect();

        protected Drawable mIcon;
        protected Drawable mBackground;

        protected Matrix matrix = new Matrix();

        /**
         * z is the sort key for drawing order.
         */
        protected float delay;
        protected float z = 0;
        protected boolean isVisible = false;
        protected boolean isAnimated = false;
        protected boolean isActivated = false;

        /**
         * Set by layout; before that, setIcon and setBackground only store the drawable and layout
         * sizes it later.
         */
        private boolean mIsLayouted = false;

        private String mLabel;
        /**
         * -1 means the label has not been measured.
         */
        public float mLabelWidth = -1;

        /**
         * Returning true copies the camera into matrix; on false, the matrix left over from the
         * previous apply is reused.
         */
        protected abstract boolean apply(Camera camera, float phase);

        protected abstract void draw(Canvas canvas);

        /**
         * The camera is shared by all cells, so save and restore keep one cell's transform from
         * carrying over. setMatrix replaces the canvas matrix rather than adding to it.
         */
        protected void drawInternal(Canvas canvas) {
            int count = canvas.save();
            if (mUseTransformations) {
                mCamera.save();
                if (apply(mCamera, getAnimationPhase())) mCamera.getMatrix(matrix);
                mCamera.restore();
                canvas.setMatrix(matrix);
            }
            if (DEBUG) canvas.drawRect(currentBounds, mDebugPaint);
            draw(canvas);
            canvas.restoreToCount(count);
        }

        protected void shadow(Canvas canvas, List<? extends Cell> backCells, int i) {
            // nothing by default
        }

        /**
         * Uses the same transform as drawInternal so a shadow lines up with its cell.
         */
        protected void shadowInternal(Canvas canvas, List<? extends Cell> cells, int i) {
            int count = canvas.save();
            if (mUseTransformations) {
                mCamera.save();
                if (apply(mCamera, getAnimationPhase())) mCamera.getMatrix(matrix);
                mCamera.restore();
                canvas.setMatrix(matrix);
            }
            shadow(canvas, cells, i);
            canvas.restoreToCount(count);
        }

        /**
         * Resets every rectangle to the new area and re-sizes any drawables already set; the label
         * is measured only if it is non-empty.
         */
        public void layout(int l, int t, int r, int b) {
            baseBounds.set(l, t, r, b);
            sourceBounds.set(baseBounds);
            targetBounds.set(baseBounds);
            currentBounds.set(baseBounds);
            mIsLayouted = true;
            if (mIcon != null) setIconBounds();
            if (mBackground != null) setBackgroundBounds();
            if (!TextUtils.isEmpty(mLabel)) mLabelWidth = mTextPaint.measureText(mLabel);
        }

        protected void layout(Rect item) {
            layout(item.left, item.top, item.right, item.bottom);
        }

        /**
         * Redraws only the cell's current area, not the whole view.
         */
        public void invalidate() {
            BaseMenuView.this.invalidate(currentBounds);
        }

        public void setAnimationStartDelay(float delay) {
            this.delay = delay;
        }

        public void setIcon(Drawable d) {
            mIcon = d; if (mIsLayouted && mIcon != null) setIconBounds();
        }

        public void setBackground(Drawable d) {
            mBackground = d; if (mIsLayouted && mBackground != null) setBackgroundBounds();
        }

        protected void loadIcon(String url) {
            Picasso.with(getContext()).load(url).into(this);
        }

        /**
         * Padded mode scales the larger intrinsic side to the shorter side of the cell: a 200x100
         * cell with a 50x40 icon gives scale 2 and a centred 100x80 icon. Half sizes use integer
         * division first, so a width of 51 counts as 25 * 2.
         */
        public void setIconBounds() {
            if (mIconsWithPaddings) {
                float scale = (float)Math.min(baseBounds.width(), baseBounds.height()) / Math.max(mIcon.getIntrinsicWidth(), mIcon.getIntrinsicHeight());
                mIcon.setBounds((int)(baseBounds.centerX() - mIcon.getIntrinsicWidth() / 2 * scale),
                        (int)(baseBounds.centerY() - mIcon.getIntrinsicHeight() / 2 * scale),
                        (int)(baseBounds.centerX() + mIcon.getIntrinsicWidth() / 2 * scale),
                        (int)(scale * (mIcon.getIntrinsicHeight() / 2) + baseBounds.centerY()));
            } else
            {
                // Non-padded mode fills the height left after the label: a cell 120 high with a
                // label height of 20 and a 50x50 icon gives scale 2 and a centred 100x100 icon.
                float height = (float)(int)(baseBounds.height() - mLabelHeight);
                float width = mIcon.getIntrinsicWidth();
                float intH = mIcon.getIntrinsicHeight();
                float scale = height / intH;
                float halfWidth = width / 2 * scale;
                float halfHeight = intH / 2 * scale;
                mIcon.setBounds((int)(baseBounds.centerX() - halfWidth), (int)(baseBounds.centerY() - halfHeight), (int)(baseBounds.centerX() + halfWidth), (int)(baseBounds.centerY() + halfHeight));
            }
        }

        /**
         * The background always fills the whole base rectangle.
         */
        public void setBackgroundBounds() {
            mBackground.setBounds(baseBounds);
        }

        public Drawable getBackground() {
            return mBackground;
        }

        public String getLabel() {
            return mLabel;
        }

        /**
         * Unlike layout, this does not check for an empty label first.
         */
        public void measureLabel() {
            mLabelWidth = mTextPaint.measureText(getLabel());
        }

        public void invalidateLabelWidth() {
            mLabelWidth = -1;
        }

        public float getLabelWidth() {
            return mLabelWidth;
        }
    }

    /**
     * Records the index and returns the single fake button, so a later click on that button
     * selects the item at this index.
     */
    @Override
    public View getChildAt(int i) {
        mFakeRequest = i;
        return mFakeButton;
    }

    /**
     * Reports the menu item count, not the one real child.
     */
    @Override
    public int getChildCount() {
        return mMenuItems.size();
    }

    /**
     * One camera shared by all cells; drawInternal and shadowInternal save and restore it around
     * each use.
     */
    private Camera mCamera = new Camera();

    protected float getAnimationPhase() {
        return mAnimationPhase;
    }

    private ValueAnimator mValueAnimator = ValueAnimator.ofFloat(0,1);
    {
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            }
        });
        mValueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    public boolean isInAnimation() {
        return false;
    }

    /**
     * The new list is sorted only if invalidateZOrder has been called since the last sort.
     */
    protected void setCells(List<? extends Cell> cells) {
        mCells = cells;
    }

    /**
     * Returns the same list instance, so changes to it affect drawing and hit testing.
     */
    @SuppressWarnings("unchecked")
    protected List<Cell> getCells() {
        return (List<Cell>) mCells;
    }

    /**
     * Whether a remote icon may be loaded for this hash; none is by default (as in HexMenu).
     */
    protected boolean checkLoadingDate(String iconHash) {
        return false;
    }

    /**
     * Taps are handled in onShowPress and onTouchEvent.
     */
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * Both bulk-loading callbacks do nothing here.
     */
    public void onStartBulkLoading() {

    }

    public void onFinishBulkLoading() {

    }

    /**
     * Background cells are drawn first, so the foreground cells paint over them.
     */
    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mUseTransformations = isUseTransformations();
        drawBackgroundCells(canvas, getBackgroundCellsList());
        drawForegroundCells(canvas, getZOrderedCellsList());
    }

    /**
     * While a pre-tap is pending, the detector is skipped except on release. ACTION_UP taps and
     * then untaps the cell under the release point, which can differ from the pressed cell, or
     * does nothing if there is none. ACTION_MOVE cancels. Every event in this branch clears the
     * flag and returns true.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = true;


        Cell cell;
        if (mPreTapNotified) {
            android.util.Log.d(TAG, "CELL:onTouchEvent::preTabNotified");
            if (event.getAction()==MotionEvent.ACTION_UP) {
                mGestureDetector.onTouchEvent(event);
                cell = getCellAt((int) (event.getX() - mCanvasTranslationX), (int) (event.getY() - mCanvasTranslationY));
                mPreTapNotified = false;
                if (cell!=null) {
                    performCellTap(cell);
                    performCellUntap(cell);
                }
            }
            else if (event.getAction()==MotionEvent.ACTION_MOVE) {
                notifyTapCancelled();
            }


            mPreTapNotified = false;

        } else {
            android.util.Log.d(TAG, "CELL:onTouchEvent()");
            if (mEnableTouchEvents)
                handled = mGestureDetector.onTouchEvent(event);
        }
        return handled;
    }

    /**
     * Float.compare gives an ascending, total order, so sorting never fails on equal or NaN z
     * values.
     */
    private Comparator<? super Cell> mZOrderComparator = new Comparator<Cell>() {
        @Override public int compare(Cell lhs, Cell rhs) {
            return Float.compare(lhs.z, rhs.z);
        }
    };

    protected abstract void performCellPreTap(Cell cell);
    protected abstract void performCellTap(Cell cell);
    protected abstract void performCellUntap(Cell cell);

    /**
     * Expects content coordinates and returns the first cell in list order that contains the
     * point. Rect.contains excludes the right and bottom edges, and null means no cell was hit.
     */
    public Cell getCellAt(int x, int y) {
        Cell cell;
        for (int i=0; i<mCells.size();i++) {
            cell = mCells.get(i);
            if (cell.baseBounds.contains(x,y)) {
                return cell;
            }
        }

        return null;
    }

    public Drawable getDefaultCellBackground() {
        return mDefaultCellBackground;
    }

    /**
     * Stays -1 until getChildAt is first called, so a click before that selects nothing.
     */
    private int mFakeRequest = -1;
    private Button mFakeButton;


    private View.OnClickListener mFakeButtonClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The range check stops a stale index from reading past the current items.
            if (mFakeRequest>-1 && mFakeRequest < getChildCount()) {
                Item item = mMenuItems.get(mMenuItems.keyAt(mFakeRequest));
                notifyItemSelectedListener(item);
            }
        }
    };

    /**
     * Holds a single listener; each call to the setter replaces the previous one.
     */
    private MenuItemSelectedListener mOnClickListener;
    @Override
    public void setOnMenuItemSelectedListener(MenuItemSelectedListener listener) {
        mOnClickListener = listener;
    }

    public void notifyItemSelectedListener(Item item) {
        // Selections are dropped when no listener is set.
        if (mOnClickListener!=null) mOnClickListener.onMenuItemSelected(item);
    }
}
