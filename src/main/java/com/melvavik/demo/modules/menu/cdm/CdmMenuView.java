/*
 * A grid menu view that lays its item cells out row by row, slides them in with a staggered,
 * spring-shaped offset on first draw, and plays a tap highlight followed by an untap fade before
 * reporting the chosen item. Base-class touch callbacks (pre-tap, tap, untap, cancel) drive a
 * small state machine in mSTATE. mTappedCell, mUntapImmediately and mBlockItemSelecton coordinate
 * tap and untap animations that overlap. Each inner Cell draws itself with shared paints and
 * colour filters set by setTheme, reading phase and opacity fields that the animators update. The
 * only call to notifyItemSelectedListener is in the end handler of an untap animation.
 */
package com.melvavik.demo.modules.menu.cdm;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.StateSet;

import com.melvavik.demo.models.configuration.settings.MenuButtonsSettings;
import com.melvavik.demo.models.configuration.settings.menu.item.Item;
import com.melvavik.demo.modules.menu.BaseMenuView;
import com.melvavik.demo.modules.menu.GridMenuView;
import com.melvavik.demo.modules.menu.hexmenu.view.SpringInterpolator;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CdmMenuView extends GridMenuView {

    private static final String TAG = "CdmMenuView";

    /**
     * Durations in milliseconds, passed straight to ValueAnimator.setDuration.
     */
    private static final long mAppearingDisappearingDuration = 1000L; //1 sec
    private static final long mTapUntapDuration = 300L;  //0.3 sec

    /**
     * Starting in CREATED makes the first onDraw switch to APPEARING and start the slide-in
     * animation.
     */
    private STATE mSTATE = STATE.CREATED;
    private StateListDrawable mItemBackgroundDrawable;
    private ColorStateList mIconTintList;
    private ColorStateList mLabelTintList;

    /**
     * Run once the disappearing animation ends, if set.
     */
    private Runnable mOnDisappearRunnable = null;

    /**
     * Holds the same list reference given to setItems; getItems returns it as is.
     */
    private List<Item> mSettedItems;
    /**
     * Makes layoutCells do its work only once, and tells the icon-load callbacks whether cell
     * bounds already exist to size a new icon against.
     */
    private boolean mCellsLayouted = false;
    /**
     * Set in performCellPreTap; animateTap and animateUntap ignore any other cell, and a completed
     * non-cancel untap that reported selection clears it.
     */
    private BaseMenuView.Cell mTappedCell = null;
    private Paint mTapPaint = new Paint();
    private ValueAnimator mValueAnimator;
    private ValueAnimator mTapAnimator;
    /**
     * True only while the appearing animator runs; setAppearingState applies the spring curve only
     * then.
     */
    private boolean mAppearingRunning = false;

    private Paint mAttentionPaint = null;
    private RectF mTapRect;

    /**
     * Set when an untap or cancel arrives while the tap animation is still running; the tap's end
     * handler then starts the untap.
     */
    private boolean mUntapImmediately;
    /**
     * Suppresses the item notification at the end of the next untap; every untap end resets it to
     * false.
     */
    private boolean mBlockItemSelecton;

    /**
     * setTheme replaces both with lighting filters; draw uses them only for icons that are not
     * StateListDrawables.
     */
    private ColorFilter mNormalCF;
    private ColorFilter mTappedCF;

    /**
     * Shapes the vertical slide offset, but only while the appearing animation runs.
     */
    SpringInterpolator mSpring = new SpringInterpolator(0.2f, 32f);

    private enum STATE {
        CREATED,        // menu was created, not drawed yet
        DESTROYED,      // menu was stoped after disappearing animation, and must be dereferenced
        NONE,           // normal state of menu
        APPEARING,      // state when menu is appearing on start
        DISAPPEARING,   // state when menu is disappearing on exit
        TAPPING,        // state for tap
        UNTAPPING,      // state for untap
    }

    /**
     * All four constructors repeat the same paint and flag setup before init, so a change here
     * must be made in each of them.
     */
    public CdmMenuView(Context context) {
        super(context);

        mTapPaint.setColor(0xffffffff);
        // The tap paint starts invisible; draw sets its alpha from the tap phase on every frame.
        mTapPaint.setAlpha(0);
        mTapPaint.setStyle(Paint.Style.FILL);

        mAttentionPaint = new Paint();
        mAttentionPaint.setColor(0xffffffff);
        mAttentionPaint.setAlpha(255);
        mAttentionPaint.setStyle(Paint.Style.STROKE);

        mTapRect = new RectF();
        mUntapImmediately = false;
        mBlockItemSelecton = false;
        mNormalCF = new ColorFilter();
        mTappedCF = new ColorFilter();
        init(context, null, 0, 0);
    }

    public CdmMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mTapPaint.setColor(0xffffffff);
        mTapPaint.setAlpha(0);
        mTapPaint.setStyle(Paint.Style.FILL);

        mAttentionPaint = new Paint();
        mAttentionPaint.setColor(0xffffffff);
        mAttentionPaint.setAlpha(255);
        mAttentionPaint.setStyle(Paint.Style.STROKE);

        mTapRect = new RectF();
        mUntapImmediately = false;
        mBlockItemSelecton = false;
        mNormalCF = new ColorFilter();
        mTappedCF = new ColorFilter();
        init(context, attrs, 0, 0);
    }

    public CdmMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mTapPaint.setColor(0xffffffff);
        mTapPaint.setAlpha(0);
        mTapPaint.setStyle(Paint.Style.FILL);

        mAttentionPaint = new Paint();
        mAttentionPaint.setColor(0xffffffff);
        mAttentionPaint.setAlpha(255);
        mAttentionPaint.setStyle(Paint.Style.STROKE);

        mTapRect = new RectF();
        mUntapImmediately = false;
        mBlockItemSelecton = false;
        mNormalCF = new ColorFilter();
        mTappedCF = new ColorFilter();
        init(context, attrs, defStyle, 0);
    }

    /**
     * Four-argument View constructor, available from API 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CdmMenuView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);

        mTapPaint.setColor(0xffffffff);
        mTapPaint.setAlpha(0);
        mTapPaint.setStyle(Paint.Style.FILL);

        mAttentionPaint = new Paint();
        mAttentionPaint.setColor(0xffffffff);
        mAttentionPaint.setAlpha(255);
        mAttentionPaint.setStyle(Paint.Style.STROKE);

        mTapRect = new RectF();
        mUntapImmediately = false;
        mBlockItemSelecton = false;
        mNormalCF = new ColorFilter();
        mTappedCF = new ColorFilter();
        init(context, attrs, defStyle, defStyleRes);
    }

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super.init(context, attrs, defStyleAttr, defStyleRes);
        // Starting text size; layoutCells later replaces it with one seventh of the cell height.
        mTextPaint.setTextSize(24);
    }

    @Override
    public void updateButtonsAttentions() {
        for(BaseMenuView.Cell c : getCells()) {
            CdmMenuView.Cell cell = (CdmMenuView.Cell) c;
            cell.updateAttention();
        }

    }

    @Override
    protected void handleDoesNotFit(List<BaseMenuView.Cell> cells) {
        Log.e(TAG, "handleDoesNotFit() - NOT IMPLEMENTED");
    }

    @Override
    protected List<? extends BaseMenuView.Cell> getZOrderedCellsList() {
        return getCells();
    }

    @Override
    protected void performCellPreTap(final BaseMenuView.Cell cell) {
        Log.d(TAG, "CELL:preTap");

        if(mSTATE == STATE.TAPPING) {
            Log.d(TAG, "untap animation for previousle selected button");
            // Listeners are removed before cancel, because cancel also fires onAnimationEnd, which
            // would set NONE and might start a second untap.
            mTapAnimator.removeAllListeners();
            mTapAnimator.cancel();
            animateUntap(mTappedCell, true);
        } else {
            // Any state other than TAPPING, including an untap in progress, is reset to NONE so
            // animateTap is allowed to start.
            mSTATE = STATE.NONE;
        }

        mTappedCell = cell;
        animateTap(cell);
    }

    @Override
    protected void performCellTap(BaseMenuView.Cell cell) {
        Log.d(TAG, "CELL::Tap");
        if(mTappedCell == null || !mTappedCell.equals(cell)) {
            Log.e(TAG, "wrong cell given with performCellTap");
        }
    }

    @Override
    protected void performCellUntap(final BaseMenuView.Cell cell) {
        Log.d(TAG, "CELL:unTap");
        if(mSTATE == STATE.TAPPING) {
            Log.d(TAG, "set untap immediately flag");
            mUntapImmediately = true;
        } else {
            Log.d(TAG, "run animation untap, cause STATE==NONE");
            // With a zero tap phase nothing is highlighted, so no untap runs and no item is
            // reported.
            if(((Cell)cell).mTapPhase > 0f) {
                animateUntap(cell, false);
            }
        }
    }

    @Override
    protected void notifyTapCancelled() {
        Log.d(TAG, "CELL:cancelTap");

        if(mSTATE == STATE.TAPPING) {
            mUntapImmediately = true;
            mBlockItemSelecton = true;
        } else if(mSTATE == STATE.UNTAPPING) {
            mBlockItemSelecton = true;
        } else if( mTappedCell != null ) {
            // Neither tapping nor untapping: the highlight is faded out now.
            mBlockItemSelecton = true;
            animateUntap(mTappedCell, false);
        }
    }

    @Override
    public void setStateTintColor(int[] colors) {
    }

    @Override
    public void setItemBackground(int[] colors) {
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (mSTATE == STATE.CREATED) {
            mSTATE = STATE.APPEARING;
            startAnimation();
        }

        super.onDraw(canvas);
    }

    @Override
    public List<Item> getItems() {
        return mSettedItems;
    }

    @Override
    public void setItems(List<Item> items) {
        mSettedItems = items;
        List<BaseMenuView.Cell> list = new ArrayList<>();
        for(Item i : items) {
            list.add(new Cell(i));
        }
        setCells(list);
    }

    @Override
    protected void layoutCells() {
        // After the first successful pass this does nothing, so cells keep the positions from that
        // pass.
        if(!mCellsLayouted) {
            // Cells are square: the cell width is used for both sides.
            setCellSize(getCellWidth(), getCellWidth());
            List<BaseMenuView.Cell> cells = getCells();
            // With no cells it returns before setting mCellsLayouted, so layout is tried again on
            // the next call.
            if(cells == null || cells.size() < 1) {
                Log.e(TAG, "empty cells array");
                return;
            }
            // E.g. a 140 px cell height gives a 20 px label text size.
            mTextPaint.setTextSize(getCellHeight() / 7);
            // main loop
            int cellX = getBounds().left;
            int cellY = getBounds().top;
            int colIndex = 0;
            int itemsInRow = getGridColumnsCount();
            // Half of the configured spacing separates cells; e.g. 3 columns, width 100 and
            // spacing 20 give x offsets of 0, 110 and 220, then a new row 110 px lower.
            int spacing = getItemSpacing() / 2;
            int cellHeight = getCellHeight();
            int cellWidth = getCellWidth();
            int verticalShift = getBounds().top;
            for(int i=0; i<cells.size(); i++) {
                if(colIndex == itemsInRow) {
                    cellX = getBounds().left;
                    cellY += cellHeight + spacing;
                    colIndex = 0;
                }
                BaseMenuView.Cell cell = cells.get(i);
                cell.layout(cellX, cellY, cellX+cellWidth, cellY+cellHeight);
                // Marks the label as unmeasured; draw re-measures it when getLabelWidth() is
                // negative.
                cell.mLabelWidth = -1f;
                cellX += cellWidth + spacing;
                colIndex++;
            }
            // The bottom edge of the last row plus one gap, handed to setBottomY when it lies
            // below the top of the bounds.
            int bottomY = cellY + cellHeight + spacing;
            if(verticalShift < bottomY && !mCellsLayouted) {
                setBottomY(bottomY);
            }
            mCellsLayouted = true;
        }
    }

    @Override
    public void setTheme(MenuButtonsSettings mb) {
        mItemBackgroundDrawable = mb.getBackgroundDrawable();
        // The selected state maps to the tap colour; the wildcard entry covers every other state
        // with the normal colour.
        mIconTintList = new ColorStateList(
                new int[][] {{ android.R.attr.state_selected }, StateSet.WILD_CARD},
                new int[]{mb.getIconColorTap(),  mb.getIconColor()}
        );
        mLabelTintList = mb.getTitleColor();
        // LightingColorFilter multiplies each colour channel by the given colour and adds zero, so
        // white icon pixels take exactly that colour.
        mNormalCF = new LightingColorFilter(mb.getIconColor(), 0);
        mTappedCF = new LightingColorFilter(mb.getIconColorTap(), 0);
    }

    /**
     * Runs the cell's tap phase from 0 to 1; the caller must have set mTappedCell to this cell, or
     * this throws.
     */
    private void animateTap(final BaseMenuView.Cell cell) {
        Log.d(TAG, "animateTap");
        if(mSTATE==STATE.TAPPING) {
            Log.e(TAG, "state already 'STATE.TAPPING");
            return;
        }

        if(mTappedCell == null || !mTappedCell.equals(cell)) {
            Log.e(TAG, "mTappedCell must be sets with performPreTap()");
            throw new RuntimeException("mTappedCell must be sets with performPreTap()");
        }

        mSTATE = STATE.TAPPING;
        ValueAnimator va = ValueAnimator.ofFloat(0f, 1f);
        // Kept so a later pre-tap can cancel this tap mid-way.
        mTapAnimator = va;
        va.setDuration(mTapUntapDuration);
        va.addUpdateListener(new TappingUntappingListener((Cell)cell));
        // Once the tap ends, state goes back to NONE and any untap deferred by performCellUntap or
        // notifyTapCancelled starts here.
        va.addListener(new EndAnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mSTATE = STATE.NONE;
                if(mUntapImmediately) {
                    mUntapImmediately = false;
                    animateUntap(cell, false);
                }
            }
        });
        va.start();
    }

    /**
     * Runs the tap phase from 1 back to 0, whatever the cell's current phase; with cancel true,
     * mTappedCell is not cleared at the end.
     */
    private void animateUntap(final BaseMenuView.Cell cell, final boolean cancel) {
        if(mTappedCell == null || !mTappedCell.equals(cell)) {
            Log.w(TAG, "untappedAnimation Called with wrong cell");
            return;
        }

        // Cleared so the deferred-untap flag cannot start this untap a second time.
        mUntapImmediately = false;
        mSTATE = STATE.UNTAPPING;
        ValueAnimator va = ValueAnimator.ofFloat(1f, 0f);
        va.setDuration(mTapUntapDuration);
        va.addUpdateListener(new TappingUntappingListener((Cell) cell));
        va.addListener(new EndAnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mSTATE = STATE.NONE;
                // Notifies only when no cancel is pending and the cell is still the tapped one, so
                // an untap of a cell replaced by a newer pre-tap stays silent.
                if (!mBlockItemSelecton && mTappedCell != null && mTappedCell.equals(cell)) {
                    notifyItemSelectedListener(((Cell) cell).item);
                    if(!cancel) {
                        mTappedCell = null;
                    }
                }
                mBlockItemSelecton = false;
            }
        });
        va.start();
    }

    /**
     * Hook called just before the appearing animator starts; empty here.
     */
    protected void prepareAppearingAnimation() {
    }

    /**
     * Hook called just before the disappearing animator starts; empty here.
     */
    protected void prepareDisappearingAnimation() {
    }

    /**
     * Runs the slide animation for the current state: appearing goes from progress 1 to 0 and
     * disappearing from 0 to 1, each over one second.
     */
    protected void startAnimation() {
        if (mValueAnimator != null && mValueAnimator.isRunning()) {
            mValueAnimator.cancel();
        }

        switch (mSTATE) {
            case APPEARING:
                mValueAnimator = ValueAnimator.ofFloat(1f, 0f);
                mValueAnimator.setDuration(mAppearingDisappearingDuration);
                mValueAnimator.addUpdateListener(new AppearingDisappearingListener());
                mValueAnimator.addListener(new EndAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mAppearingRunning = false;
                        // Only an unchanged APPEARING state becomes NONE, so a tap begun during
                        // the slide-in keeps its state.
                        if (mSTATE == STATE.APPEARING) {
                            mSTATE = STATE.NONE;
                        }
                        // Puts every cell back at its base position with full opacity once the
                        // slide-in ends.
                        for (BaseMenuView.Cell cell : getCells()) {
                            ((CdmMenuView.Cell)cell).setAppearingState(0f, 0, 0);
                        }
                        invalidate();
                    }
                });
                prepareAppearingAnimation();
                mAppearingRunning = true;
                mValueAnimator.start();
                break;

            case DISAPPEARING:
                mValueAnimator = ValueAnimator.ofFloat(0f, 1f);
                mValueAnimator.setDuration(mAppearingDisappearingDuration);
                mValueAnimator.addUpdateListener(new AppearingDisappearingListener());
                mValueAnimator.addListener(new EndAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // DESTROYED makes later draws and startAnimation calls skip the slide
                        // animations.
                        mSTATE = STATE.DESTROYED;
                        if (mOnDisappearRunnable != null) {
                            mOnDisappearRunnable.run();
                        }
                    }
                });
                prepareDisappearingAnimation();
                mValueAnimator.start();
                break;
            // Starting a slide while a tap animation owns the state is treated as an error;
            // CREATED, NONE and DESTROYED do nothing.
            case TAPPING:
                throw new RuntimeException("invalid state for startAnimation()");
            case UNTAPPING:
                throw new RuntimeException("invalid state for startAnimation()");
            default:
                break;
        }
    }

    /**
     * Empty callbacks so subclasses override only onAnimationEnd; Android also calls
     * onAnimationEnd after cancel, so these handlers run on cancellation too.
     */
    private abstract class EndAnimationListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationCancel(Animator animation) {}
        @Override
        public void onAnimationRepeat(Animator animation) {
        }
        @Override
        public void onAnimationStart(Animator animation) {
        }
    }

    private class TappingUntappingListener implements ValueAnimator.AnimatorUpdateListener {
        CdmMenuView.Cell cell;
        /**
         * Starting a tap or untap stops the cell's attention ring; clearing mAttention lets a
         * later updateAttention start it again if the item still asks for attention.
         */
        public TappingUntappingListener(CdmMenuView.Cell cell) {
            this.cell = cell;
            if(this.cell.mAttentionAnimator != null) {
                this.cell.mAttentionAnimator.cancel();
            }
            this.cell.mAttention = false;
            this.cell.mAttentionPhase = 0f;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Copies the animated value into the cell's tap phase and asks for a redraw.
            float progress = (float) animation.getAnimatedValue();
            cell.mTapPhase = progress;
            cell.invalidate();
        }
    }

    /**
     * Rebuilds each cell's row and column from list order, using the same column count as
     * layoutCells, so the stagger matches the grid; with 3 columns, cells 0 to 2 are row 0 and
     * cells 3 to 5 are row 1.
     */
    private class AppearingDisappearingListener implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float progress = (float) animation.getAnimatedValue();

            int rowNum = 0;
            int colNum = 0;

            for (BaseMenuView.Cell cell : getCells()) {
                if(colNum > getGridColumnsCount()-1) {
                    rowNum++;
                    colNum = 0;
                }
                ((CdmMenuView.Cell)cell).setAppearingState(progress,rowNum, colNum);
                colNum++;
            }

            invalidate();
        }
    }

    /**
     * One grid item: its icon, label, tap highlight and attention ring, with positions shifted by
     * the slide animation.
     */
    private class Cell extends BaseMenuView.Cell {
        Item item = null;

        float mTapPhase = 0f;
        float mOpacity = 1f;
        boolean mAttention = false;
        float mAttentionPhase = 0f;
        private ValueAnimator mAttentionAnimator = null;

        /**
         * Loads the remote icon only when a URL is present and checkLoadingDate accepts its hash;
         * otherwise it uses the item's default resource.
         */
        public Cell(Item item) {
            super();
            if(item != null) {
                this.item = item;
                if (!TextUtils.isEmpty(item.getIcon()) && checkLoadingDate(item.getIconHash())) {
                    loadIcon(item.getIcon());
                } else {
                    mIcon = getContext().getResources().getDrawable(item.getDefaultIcon(getContext()));
                }
            }
        }

        @Override
        public String getLabel() {
            return item.getTitle();
        }

        @Override
        protected boolean apply(Camera camera, float phase) {
            return false;
        }

        /**
         * Draw order is tap highlight, icon, label, then attention ring, all inside one
         * save/restore.
         */
        @Override
        protected void draw(Canvas canvas) {

            int saveCount = canvas.save();

            //draw tap rect

            if(mTapPhase > 0f) {
                // Alpha goes up to 100 and the corner radius up to 180; e.g. phase 0.5 gives alpha
                // 50 and 90 px corners.
                float phase = mTapPhase;
                mTapPaint.setAlpha((int)(100*phase));
                float radius = phase * 180f;
                // Drawn in absolute coordinates, before the translate below.
                mTapRect.set(currentBounds.left, currentBounds.top, currentBounds.right, currentBounds.bottom);
                canvas.drawRoundRect(mTapRect, radius, radius, mTapPaint);
            }

            //Icon
            canvas.translate(currentBounds.left, currentBounds.top);
            if (mIcon != null) {
                // A StateListDrawable icon picks its state from isActivated; any other icon gets
                // the tapped filter whenever the tap phase is above zero, so during the untap as
                // well.
                if(mIcon instanceof StateListDrawable) {
                    if(isActivated)
                        mIcon.setState(new int[] {android.R.attr.state_selected});
                    else
                        mIcon.setState(StateSet.NOTHING);
                } else {
                    if(mTapPhase > 0f) {
                        mIcon.setColorFilter(mTappedCF);
                    }else {
                        mIcon.setColorFilter(mNormalCF);
                    }
                }
                mIcon.setAlpha((int)(255 * mOpacity));
                mIcon.draw(canvas);
            }

            //Label
            if (getLabelWidth() < 0) {
                measureLabel();
            }
            mTextPaint.setAlpha((int)(255 * mOpacity));
            // Centred horizontally, with the baseline a ninth of the height above the bottom; a
            // height of 180 puts it at 160.
            canvas.drawText(getLabel(),
                    currentBounds.width() / 2 - getLabelWidth() / 2,
                    currentBounds.height() - currentBounds.height()/9,
                    mTextPaint);

            // The ring is hidden while the tap highlight is visible; e.g. width 100 at phase 0.5
            // gives alpha 127, stroke 10 and radius 25 + 10 = 35.
            if(mAttention && mTapPhase < 0.1f) {
                mAttentionPaint.setAlpha((int)(255-mAttentionPhase*255));
                mAttentionPaint.setStrokeWidth(4f+12f*mAttentionPhase);
                canvas.drawCircle(currentBounds.width() / 2,
                        currentBounds.height() / 2,
                        (currentBounds.width() / 2)*mAttentionPhase + currentBounds.width() / 10, // +10%
                        mAttentionPaint);
            }

            canvas.restoreToCount(saveCount);
        }

        @Override
        public void layout(int l, int t, int r, int b) {
            super.layout(l, t, r, b);
        }

        /**
         * Staggers rows so upper rows move the full distance while lower rows lag behind.
         */
        public void setAppearingState(float progress, int row, int col) {

            float rowMultiplier = 0.3f;
            // final = p(1 + 0.3(R - row)) / (1 + 0.3R) for R rows; with 3 rows, row 0 gets p and
            // row 2 gets about 0.68p.
            float caught = (progress)+(progress*rowMultiplier*(getGridRowsCount()-row));
            float maxCaught = 1f/(1f+getGridRowsCount()*rowMultiplier);

            float finalProgress = caught*maxCaught;
            mOpacity = 1f-finalProgress;

            float shiftMax = getMeasuredHeight();

            // During the slide-in the spring is applied to the mirrored progress and mirrored
            // back.
            if(mAppearingRunning)
                finalProgress = 1f-mSpring.getInterpolation(1f-finalProgress);
            float positionYdelta = finalProgress*shiftMax;

            // Only the vertical position changes: the cell is raised by the offset, up to the
            // view's measured height.
            currentBounds.set(baseBounds.left, (int)(baseBounds.top-positionYdelta),
                    baseBounds.right, (int)(baseBounds.bottom - positionYdelta));
        }

        /**
         * Sizes the icon to 36% of the cell height with its aspect ratio kept, centred
         * horizontally and raised slightly; it needs mIcon set with a positive intrinsic height.
         */
        @Override
        public void setIconBounds() {

            int hWithBounds = (int)(baseBounds.height() * 0.36f);

            // scale the icon so its height fits hWithBounds
            float scale = hWithBounds / (float) mIcon.getIntrinsicHeight();

            float wDeltaFromCenter = mIcon.getIntrinsicWidth() / 2f * scale;
            float hDeltaFromCenter = scale * (mIcon.getIntrinsicHeight() / 2f);

            float centerX = baseBounds.centerX();
            float centerY = baseBounds.centerY() - 0.33f*hWithBounds / 2f;

            // Bounds are relative to the cell's top-left corner, as draw translates first; e.g. a
            // 200 px cell and a 48 px icon give scale 1.5 and bounds (64, 52, 136, 124).
            int left = (int) (centerX - wDeltaFromCenter) - baseBounds.left;
            int right = (int) (centerX + wDeltaFromCenter) - baseBounds.left;
            int top = (int) (centerY - hDeltaFromCenter) - baseBounds.top;
            int bottom = (int) (centerY + hDeltaFromCenter) - baseBounds.top;

            mIcon.setBounds(left, top, right, bottom);
        }

        /**
         * Image-loader callback: the icon is swapped in, and sized and redrawn only if layout has
         * already produced base bounds.
         */
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            mIcon = new BitmapDrawable(getResources(), bitmap);
            if(mCellsLayouted) {
                setIconBounds();
                postInvalidate();
            }
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // A failed load falls back to the item's default icon resource.
            mIcon = getResources().getDrawable(item.getDefaultIcon(getContext()));
            if(mCellsLayouted) {
                setIconBounds();
                postInvalidate();
            }
        }

        /**
         * Acts only when the item's flag differs from the running state, so repeated calls never
         * stack animators.
         */
        void updateAttention() {
            if(item.getAttention() && !mAttention) {
                startAttentionAnimation();
            } else if(!item.getAttention() && mAttention) {
                stopAttentionAnimation();
            }
        }

        void startAttentionAnimation() {
            mAttention = true;
            mAttentionAnimator = prepareAttentionAnimaor(this);
            mAttentionAnimator.start();
        }

        /**
         * Reached only while mAttention is true, which is set together with creating the animator.
         */
        void stopAttentionAnimation() {
            mAttention = false;
            mAttentionAnimator.cancel();
        }
    }

    /**
     * An endless 0 to 1 ring loop with no end or cancel actions.
     */
    public ValueAnimator prepareAttentionAnimaor(Cell item) {
        return createAttentionPhaseAnimation(item, 0f, 1f, null, null);
    }

    /**
     * With infinite repeats, the end and cancel handlers run only when the animator is stopped;
     * both reset the cell's phase to 0.
     */
    public ValueAnimator createAttentionPhaseAnimation(final Cell item,
                                                        float min, float max,
                                                        final Runnable endAction,
                                                        final Runnable cancelAction) {

        final ValueAnimator animator = ValueAnimator.ofFloat(min, max);
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float phase = (float)animator.getAnimatedValue();
                item.mAttentionPhase = phase;
                item.invalidate();
            }
        });
        animator.addListener(new EndAnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                item.mAttentionPhase = 0f;
                if(endAction != null)
                    endAction.run();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                item.mAttentionPhase = 0f;
                if(cancelAction != null)
                    cancelAction.run();
            }
        });

        return animator;
    }
}
