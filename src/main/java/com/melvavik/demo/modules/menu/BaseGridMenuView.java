/*
 * Draws menu cells on a grid of square cells sized from the view's exact measured size. onMeasure
 * rejects any width or height spec that is not EXACTLY and then calls prepareGrid. prepareGrid
 * fixes the cell size, the horizontal centring offset and the longest label, and, with auto text
 * size on, marks the text size for recalculation. The next onDraw shrinks the paint to fit that
 * label before it draws background cells and then foreground cells. Subclasses plug in through
 * init, layoutCells and the two cell-list getters, which share mCells and the cell size with this
 * base class.
 */
package com.melvavik.demo.modules.menu;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Common menu to implement base Menu View logic
 */
public class BaseGridMenuView extends View {

    //========================================================================
    // variables
    //========================================================================

    private TextPaint mTextPaint = new TextPaint();

    /**
     * Full line height of the label font, set by prepareGrid; stays -1 until the first measure.
     */
    private float mLabelHeight = -1.0f;
    private float mLabelOffsetFromCenter = 0;

    private Rect mBounds = new Rect();
    private Rect mDebugRect = new Rect();

    /**
     * Both sizes stay -1 until prepareGrid runs, so calculateTextSize is only meaningful after a
     * measure pass.
     */
    private float mCellWidth = -1.0f;
    private float mCellHeight = -1.0f;

    /**
     * Column count that prepareGrid divides the content width by.
     */
    private int mGridColumns = 3;

    /**
     * Horizontal shift that centres the grid when the columns are narrower than the content width;
     * set only by prepareGrid.
     */
    private float mTranslationX = 0;
    private float mTranslationY = 0;

    private boolean mAutoTextSize = true;
    /**
     * While false, the next onDraw runs calculateTextSize; prepareGrid sets it back to false only
     * when mAutoTextSize is on.
     */
    private boolean mTextSizeCalculated = false;

    private List<BaseMenuView.Cell> mCells = new ArrayList<>();

    private float mAnimationPhase = 1.0f;

    /**
     * Label with the most characters seen by prepareGrid; it is only ever replaced by a longer
     * one, so a shorter relabel never lowers it.
     */
    private String mLongestString = "";

    public BaseGridMenuView(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public BaseGridMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public BaseGridMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BaseGridMenuView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Lowers the paint size one unit at a time until the longest label plus a 10% margin fits one
     * cell width. Example: cell 333, label 400 wide, so the loop stops once the width is at most
     * about 302.
     */
    protected void calculateTextSize() {
        mTextSizeCalculated = true;
        float measuredSize = mTextPaint.measureText(mLongestString);
        float demandTextSize = mTextPaint.getTextSize();
        while (measuredSize * 1.1 > mCellWidth) {
            demandTextSize = demandTextSize - 1;
            mTextPaint.setTextSize(demandTextSize);
            measuredSize = mTextPaint.measureText(mLongestString);
        }
    }

    protected void drawBackgroundCells(Canvas canvas, List<BaseMenuView.Cell> cells) {
        for (BaseMenuView.Cell cell : cells) {
            cell.draw(canvas);
        }
    }

    /**
     * All shadows are drawn before any cell face, so a later face paints over a neighbour's shadow
     * and no shadow covers a face; the index passed is the cell's position in the list.
     */
    protected void drawForegroundCells(Canvas canvas, List<BaseMenuView.Cell> cells) {
        int i = 0;
        for (BaseMenuView.Cell cell : cells) {
            cell.shadow(canvas, cells, i++);
        }
        for (BaseMenuView.Cell cell : cells) {
            cell.draw(canvas);
        }
    }

    /**
     * The base grid has no background layer; subclasses return cells to be painted under the
     * foreground.
     */
    protected List<BaseMenuView.Cell> getBackgroundCellsList() {
        return Collections.emptyList();
    }

    /**
     * Uses the cell width, which equals the height for the square cells prepareGrid produces.
     */
    protected float getColumnOffsetY(int row) {
        return row * mCellWidth;
    }

    protected float getRowOffsetX(int row) {
        return 0;
    }

    protected float getRowOffsetY(int row) {
        return row * mCellHeight;
    }

    /**
     * Foreground order is the stored order of mCells; a subclass overrides this to change which
     * cell is painted on top.
     */
    protected List<BaseMenuView.Cell> getZOrderedCellsList() {
        return mCells;
    }

    protected void init(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {

    }

    protected boolean isSupportSpanning(){
        return true;
    }

    protected void layoutCells(){

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Text fitting waits for the first draw after prepareGrid, so it uses the final cell width
        // and paint size.
        if (!mTextSizeCalculated) {
            calculateTextSize();
        }
        drawBackgroundCells(canvas, getBackgroundCellsList());
        drawForegroundCells(canvas, getZOrderedCellsList());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // AT_MOST and UNSPECIFIED specs both throw, because the grid is derived only from the
        // exact measured size.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            throw new IllegalStateException("only exactly measure spec supported");
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            throw new IllegalStateException("only exactly measure spec supported");
        }
        prepareGrid();
    }

    protected void prepareGrid() {

        int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        // top is negative, so this equals bottom minus top, the full line height.
        mLabelHeight = -(metrics.top - metrics.bottom);

        mBounds.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
        // Content bounds inset by 5 px on every side.
        mDebugRect.set(getPaddingLeft() + 5, getPaddingTop() + 5, getMeasuredWidth() - getPaddingRight() - 5, getMeasuredHeight() - getPaddingBottom() - 5);


        // Square cells from integer division of the width into mGridColumns, three as in the
        // other grid menus. Example: 1000 px, 3 columns gives 333.
        int scaledCellSize  = mBounds.width() / mGridColumns;
        setCellSize(scaledCellSize, scaledCellSize);

        // incomplete 4 row
        if (mCellHeight * 4 > mBounds.height()) {
            // If four rows of square cells are taller than the bounds, cells shrink to a quarter
            // of the height. Example: 1000x1200 bounds gives 333, 333*4 = 1332 > 1200, so cells
            // become 300.
            scaledCellSize = mBounds.height() / 4;
            mCellHeight = scaledCellSize;
            mCellWidth = scaledCellSize;
        }

        if (mCellWidth * mGridColumns < w) {
            // Example: w = 1000, three 300 px cells: 500 - 450 = 50 px shift.
            mTranslationX = w / 2 - (mCellWidth * mGridColumns) / 2;
        }

        // layout cells

        layoutCells();

        // Runs after layoutCells so it sees the labels of the cells just laid out.
        for(BaseMenuView.Cell cell : mCells) {
            String label = cell.getLabel();
            if (!TextUtils.isEmpty(label) && label.length() > mLongestString.length()) {
                mLongestString = label;
            }
        }

        // With auto sizing off, the flag is left alone and a size set by hand is kept.
        if (mAutoTextSize) {
            mTextSizeCalculated = false;
        }
    }

    protected void setCellSize(int width, int height) {
        mCellWidth = width;
        mCellHeight = height;
    }
}
