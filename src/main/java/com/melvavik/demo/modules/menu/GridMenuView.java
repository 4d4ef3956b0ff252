/*
 * Lays out menu cells on a rectangular grid and shrinks their label text to fit. init reads the
 * grid shape from XML attributes and falls back to three columns by four rows when no size or
 * count is given. prepareLayout then works out either the cell size from the column and row
 * counts, or the counts from the cell size. If the rows overflow the bounds it shrinks the cells,
 * calls layoutCells and records the longest label. The next onDraw uses that label to shrink the
 * shared text paint until the label fits a cell, and sets a flag so this runs again only after
 * prepareLayout or setAutoTextSize clears it.
 */
package com.melvavik.demo.modules.menu;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.melvavik.demo.R;

import java.util.List;

public abstract class GridMenuView extends BaseMenuView {
    private int mCellHeight = 0;
    private int mCellWidth = 0;
    private int mGridColumnsCount = 0;
    private int mGridRowsCount = 0;
    /**
     * When true, onDraw shrinks the text paint to fit the longest label; setAutoTextSize(false,
     * ...) turns this off.
     */
    private boolean mAutoTextSize = true;
    /**
     * Guards calculateTextSize so that it runs at most once between resets by prepareLayout or
     * setAutoTextSize.
     */
    private boolean mTextSizeCalculated = false;

    private int mEmptyRowsOnTopCount = 0;
    private int mEmptyColumnsOnLeftCount = 0;
    private int mEmptyColumnsOnRightCount = 0;
    private int mEmptyRowsOnBottomCount = 0;

    private int mItemSpacing = 0;
    private float mAutoTextSizeFraction = 0.15f;
    /**
     * Longest non-empty label seen by prepareLayout; it is only replaced by a longer one, so it
     * keeps the longest label across repeated layouts.
     */
    private String mLongestString = "";

    public GridMenuView(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public GridMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public GridMenuView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    public GridMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    /**
     * Auto calculate text size according max cell width
     */
    protected void calculateTextSize() {
        // The flag is set before the loop, so later onDraw calls skip the work until something
        // clears it.
        mTextSizeCalculated = true;
        float textSize = mTextPaint.measureText(mLongestString);
        float textSizeFont = mTextPaint.getTextSize();

        // Lowers the font one unit at a time until the label plus a 10% margin fits the cell
        // width; e.g. a 190 px label in a 200 px cell gives 209 > 200, so the size drops and the
        // label is measured again.
        while ((textSize * 1.1) > mCellWidth ) {
            textSizeFont -= 1;
            mTextPaint.setTextSize(textSizeFont);
            textSize = mTextPaint.measureText(mLongestString);
        }
    }

    public int getCellHeight() {
        return mCellHeight;
    }

    public int getCellWidth() {
        return mCellWidth;
    }

    /**
     * Returns vertical offset
     * @param columnIndex 0 based column index
     */
    protected float getColumnOffsetY(int columnIndex) {
        return mCellWidth * columnIndex;
    }

    public int getEmptyColumnsOnLeftCount() {
        return mEmptyColumnsOnLeftCount;
    }

    public int getEmptyColumnsOnRightCount() {
        return mEmptyColumnsOnRightCount;
    }

    public int getEmptyRowsOnBottomCount() {
        return mEmptyRowsOnBottomCount;
    }

    public int getEmptyRowsOnTopCount() {
        return mEmptyRowsOnTopCount;
    }

    public int getGridColumnsCount() {
        return mGridColumnsCount;
    }

    public int getGridRowsCount() {
        if (isHeightMeasureRequired()) {
            int columnsCount = getGridColumnsCount();
            int itemsLength = getCells().size();
            // Ceiling division of the item count by the column count: 7 items in 3 columns gives 2
            // with remainder 1, so 3 rows. The count is recomputed only when
            // isHeightMeasureRequired() is true; otherwise the stored count is returned.
            int div = (itemsLength / columnsCount);
            mGridRowsCount = itemsLength % columnsCount > 0 ? div + 1 : div;
        }
        return mGridRowsCount;
    }

    public int getItemSpacing() {
        return mItemSpacing;
    }

    /**
     * Returns horizontal offset
     * @param rowIndex 0 based row index
     */
    protected float getRowOffsetX(int rowIndex) {
        // Rows start at x = 0 here; subclasses can override this to shift rows sideways.
        return 0f;
    }

    /**
     * Returns vertical offset
     * @param rowIndex 0 based row index
     */
    protected float getRowOffsetY(int rowIndex) {
        return mCellHeight * rowIndex;
    }

    /**
     * Handle case when all cells does not fit if grid rows/columns count declared
     * @param cells grid cells which does not fit
     */
    protected abstract void handleDoesNotFit(List<BaseMenuView.Cell> cells);

    /**
     * This method will be called automatically from all constructors
     */
    @Override
    protected void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super.init(context, attrs, defStyleAttr, defStyleRes);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GridMenuView, defStyleAttr, defStyleRes);

        // Missing attributes read as -1, so the check below can tell "not given" apart from a real
        // value.
        mCellWidth = (int) a.getDimension(R.styleable.GridMenuView_cellWidth, -1f);
        mCellHeight = (int) a.getDimension(R.styleable.GridMenuView_cellHeight, -1f);
        mGridColumnsCount = a.getInt(R.styleable.GridMenuView_gridColumnsCount, -1);
        mGridRowsCount = a.getInt(R.styleable.GridMenuView_gridRowsCount, -1);

        // set defaults if nothing obtained
        if (mCellWidth < 1f && mCellHeight < 1f && mGridColumnsCount < 1 && mGridRowsCount < 1) {
            mGridColumnsCount = 3;
            mGridRowsCount = 4;
        }

        setItemSpacing((int) a.getDimension(R.styleable.GridMenuView_itemSpacing, 0f));

        // Recycling returns the TypedArray to the framework, so it must not be read after this
        // point.
        a.recycle();
    }

    protected boolean isAutoTextSize() {
        return mAutoTextSize;
    }

    protected boolean isTextSizeCalculated() {
        return mTextSizeCalculated;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Runs after super.onDraw returns, and only once per reset of mTextSizeCalculated.
        if (mAutoTextSize && !mTextSizeCalculated) {
            calculateTextSize();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // intentionally empty
    }

    @Override
    protected void prepareLayout(int changed) {
        super.prepareLayout(changed);

        // Four cases are tried in order: columns with measured height, fixed columns and rows,
        // fixed cell size, and the edit-mode preview; anything else throws.
        if (mGridColumnsCount > 0 && isHeightMeasureRequired()) {
            // Cells keep a 1.2 height-to-width ratio: bounds 900 px wide with 3 columns give 300 x
            // 360 cells.
            int cellWidth = getBounds().width() / mGridColumnsCount;
            setCellSize(cellWidth, (int)(cellWidth * 1.2f));
        } else if (mGridColumnsCount > 0 && mGridRowsCount > 0) {
            // Both sizes come from the bounds: a 3 x 4 grid in 900 x 1200 bounds gives 300 x 300
            // cells.
            setCellSize(getBounds().width() / mGridColumnsCount, getBounds().height() / mGridRowsCount);
        } else if (mCellWidth > 0 && mCellHeight > 0) {
            // The counts follow from the cell size by integer division: 1000 px of available width
            // with 250 px cells gives 4 columns, and leftover pixels are dropped.
            mGridColumnsCount = getAvailableWidth() / mCellWidth;
            mGridRowsCount = getAvailableHeight() / mCellHeight;
        } else if (isInEditMode()) {
            // hardcoded for edit mode
            mGridColumnsCount = 3;
            mGridRowsCount = 4;
            setCellSize(getBounds().width() / mGridColumnsCount, getBounds().height() / mGridRowsCount);
        } else
            throw new IllegalStateException("GridMenuView: must be declared both columns/rows count, OR both cell width/height");

        // if we have pre-defined cell width/height, it is possible that cells will not fit the bounds
        if (!isHeightMeasureRequired() && mCellHeight * mGridRowsCount > getBounds().height()) {
            mCellHeight = getBounds().height() / mGridRowsCount;
            // keep cells square
            mCellWidth = mCellHeight;
        }

        // Called only after the cell size and the counts are settled above.
        layoutCells();

        // find the longest label for auto text size
        if (mAutoTextSize) {
            List<Cell> cells = getCells();
            if (cells != null) {
                for (Cell cell : cells) {
                    String title = cell.getLabel();
                    if (!TextUtils.isEmpty(title) && title.length() > mLongestString.length()) {
                        mLongestString = title;
                    }
                }
            }
            // Makes the next onDraw refit the text to the new cell width and the longest label.
            mTextSizeCalculated = false;
        }
    }

    /**
     * Will cause automatic text size recalculation on next onDraw() call
     * @param autoTextSize is auto text size mode
     * @param autoTextSizeFraction default value is 0.15
     */
    @Override
    public void setAutoTextSize(boolean autoTextSize, float autoTextSizeFraction) {
        mAutoTextSize = autoTextSize;
        mTextSizeCalculated = false;
        mAutoTextSizeFraction = autoTextSizeFraction;
    }

    /**
     * Set cell geometrical dimensions
     */
    protected void setCellSize(int cellWidth, int cellHeight) {
        mCellWidth = cellWidth;
        mCellHeight = cellHeight;
    }

    /**
     * Set expected grid columns count.
     */
    public void setGridColumnsCount(int mGridColumnsCount) {
        this.mGridColumnsCount = mGridColumnsCount;
    }

    /**
     * Set expected grid rows count.
     */
    public void setGridRowsCount(int mGridRowsCount) {
        this.mGridRowsCount = mGridRowsCount;
    }

    @Override
    public void setItemSpacing(int itemSpacing) {
        mItemSpacing = itemSpacing;
    }

    @Override
    public void setTextColor(int color) {
        mTextPaint.setColor(color);
    }

    @Override
    public void setTextSize(float size) {
        mTextPaint.setTextSize(size);
    }

    @Override
    public void setTextSize(int unit, float size) {
        // Converts the value from the given unit (for example sp or dp) into pixels using the
        // display metrics, then applies it through the pixel overload.
        setTextSize(TypedValue.applyDimension(unit, size, getContext().getResources().getDisplayMetrics()));
    }
}
