/*
 * Menu view that draws configured menu items as a grid of cells, each with a background, an icon
 * and a centred label. setItems wraps each item in a cell and requests layout. layoutCells then
 * places the cells once per item set and cell size, column by column, and records the bottom edge
 * of the tallest column. A cell's icon is either loaded remotely, with callbacks that swap in the
 * bitmap or a default icon and redraw, or taken at once from the item's default drawable. A tap on
 * a cell hands its item to the selection listener, and in the layout editor fixed sample cells are
 * shown instead of items.
 */
package com.melvavik.demo.modules.menu.circle_greed_menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.StateSet;

import com.melvavik.demo.R;
import com.melvavik.demo.models.configuration.settings.MenuButtonsSettings;
import com.melvavik.demo.models.configuration.settings.menu.item.Item;
import com.melvavik.demo.modules.menu.BaseMenuView;
import com.melvavik.demo.modules.menu.GridMenuView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Circled Icons Grid MenuView implementation
 */
public class CircleGridMenuView extends GridMenuView {
    private static final String TAG = "CircleGridMenuView";

    /**
     * The list last passed to setItems, returned as is by getItems; null before the first call.
     */
    private List<Item> mSettedItems;

    public CircleGridMenuView(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public CircleGridMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public CircleGridMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    public CircleGridMenuView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    // Sample cells shown in the layout editor
    SampleItem[] SAMPLES = {
            ITEM(R.drawable.ico_menu_dev, "About US"),
            ITEM(R.drawable.ico_menu_dev, "Give"),
            ITEM(R.drawable.ico_menu_dev, "Real Help"),
            ITEM(R.drawable.ico_menu_dev, "Events"),
            ITEM(R.drawable.ico_menu_dev, "Devotionals"),
            ITEM(R.drawable.ico_menu_dev, "Blogs"),
            ITEM(R.drawable.ico_menu_dev, "Sermons"),
            ITEM(R.drawable.ico_menu_dev, "Bible"),
            ITEM(R.drawable.ico_menu_dev, "Prayers"),
            ITEM(R.drawable.ico_menu_dev, "School"),
            ITEM(R.drawable.ico_menu_dev, "Call"),

            ITEM(R.drawable.ico_menu_dev, "Contact Us"),
    };

    /**
     * Replaces the current cells with the sample cells, in array order.
     */
    @SuppressWarnings("RedundantArrayCreation")
    private void fillSampleItems() {
        List<Cell> items = new ArrayList<>();
        for (SampleItem i : SAMPLES) {
            items.add(i);
        }
        setCells(items);
    }

    /**
     * Builds a sample cell from a drawable resource; from API 21 on the drawable is resolved with
     * the context's theme, before that with the older call that takes no theme.
     */
    SampleItem ITEM(int icon, String title) {
        Drawable drawable = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable = getContext().getResources().getDrawable(icon, getContext().getTheme());
        } else {
            drawable = getContext().getResources().getDrawable(icon);
        }
        return new SampleItem(drawable, title);
    }

    @Override
    public List<Item> getItems() {
        return mSettedItems;
    }

    @Override
    protected void handleDoesNotFit(List<Cell> cells) {

    }

    /**
     * Set after a full layout pass and cleared by setItems and by a change of cell size, so
     * layoutCells places the cells only once per item set and size.
     */
    private boolean mCellsLayouted = false;

    @Override
    protected void layoutCells() {

        if (!mCellsLayouted) {
            if (isInEditMode())
                fillSampleItems();

            List<Cell> cells = getCells();

            // Returns before the flag is set, so the next layout pass tries again.
            if ( cells == null ||  cells.size() < 1 ) {
                Log.e(TAG, "empty cells array");
                return;
            }

            // Cells fill the grid column by column: with 3 columns, 4 rows and 12 cells, cells 0
            // to 3 go down the first column and 4 to 7 down the second. Cells beyond columns times
            // rows get no bounds.
            int currentX = getBounds().left;
            int columns = getGridColumnsCount();

            int cellsIndex = 0;
            // Each cell is inset by half the spacing on every side, so neighbours end up a full
            // spacing apart: with spacing 16, a cell width of 100 and a left edge of 0, the first
            // cell spans x 8 to 92.
            int verticalCellsShift = getItemSpacing() / 2;

            // Tracks the bottom of the tallest column; it starts at the top edge, so a short
            // column never lowers it.
            int minCellsHeight = getBounds().top;

            for (int columnIndex = 0;
                    columnIndex < columns && cellsIndex < cells.size();
                        columnIndex++) {
                int currentY = getBounds().top;

                int innerCellsCount = getGridRowsCount();
                for (int innerCellsIndex = 0;
                        innerCellsIndex < innerCellsCount && cellsIndex < cells.size();
                            innerCellsIndex++) {
                    Cell cell = cells.get( cellsIndex++ );
                    cell.layout(currentX + verticalCellsShift,
                                currentY + verticalCellsShift,
                                currentX + getCellWidth() - verticalCellsShift,
                                currentY + getCellHeight() - verticalCellsShift);
                    currentY += getCellHeight();
                }

                currentX += getCellWidth();

                // With 5 cells in 4 rows of height 50 from a top of 0, the first column reaches
                // 200 and the second only 50, so the bottom stays at 200.
                if (minCellsHeight < currentY) {
                    minCellsHeight = currentY;
                    if (!mCellsLayouted)
                        setBottomY(minCellsHeight);
                }

            }

            mCellsLayouted = true;
        }

    }

    @Override
    protected void notifyTapCancelled() {
        Log.e(TAG, "notifyTapCancelled::NOT IMPLEMENTED");
    }

    /**
     * When auto sizing is on, the text size is computed once, on the first draw, so the base
     * drawing already uses it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (isAutoTextSize() && !isTextSizeCalculated())
            calculateTextSize();

        super.onDraw(canvas);
    }

    @Override
    protected void performCellPreTap(Cell cell) {
        Log.e(TAG, "performCellPreTap::NOT IMPLEMENTED");
    }

    /**
     * Only circle cells carry an item, and that item goes to the selection listener; any other
     * cell is ignored.
     */
    @Override
    protected void performCellTap(Cell cell) {
        if (cell instanceof CircleCell) {
            CircleCell cCell = (CircleCell)cell;
            notifyItemSelectedListener( cCell.item);
        }
    }

    @Override
    protected void performCellUntap(Cell cell) {
        Log.e(TAG, "performCellUnTap::NOT IMPLEMENTED");
    }

    @Override
    protected void setCellSize(int width, int height) {
        // Any new size clears the flag and forces a fresh layout. An unchanged size leaves it as
        // it was, so cells that setItems left unplaced are still laid out.
        mCellsLayouted = mCellsLayouted && width == getCellWidth() && height == getCellHeight();
        super.setCellSize(width, height);
    }

    @Override
    public void setItemBackground(int[] colors) {

    }

    /**
     * Builds one cell per item in list order and clears the layout flag, so the next layout pass
     * places the new cells.
     */
    @Override
    public void setItems(List<Item> items) {
        mSettedItems = items;

        mCellsLayouted = false;
        List<Cell> cells = new ArrayList<>();
        for (Item item : items) {
            cells.add(new CircleCell(item));
        }

        setCells(cells);
        requestLayout();
    }

    @Override
    public void setStateTintColor(int[] colors) {

    }

    @Override
    public void setTheme(MenuButtonsSettings theme) {

    }

    @Override
    public void updateButtonsAttentions() {

    }

    /**
     * Editor-only cell that holds its own drawable and label, because it has no item to read them
     * from.
     */
    private class SampleItem extends CircleCell {

        private String mLabel;

        public SampleItem(Item reference) {
            super(reference);
        }

        public SampleItem(Drawable icon, String label) {
            super();
            mIcon = icon;
            mLabel = label;
        }


        @Override
        public String getLabel() {
            return mLabel;
        }
    }

    /**
     * Cell backed by one menu item; it takes its label from the item title and also receives the
     * Picasso image-load callbacks.
     */
    class CircleCell extends Cell {
        Item item = null;

        public CircleCell() {
            super();
        }

        public CircleCell(Item item) {
            super();
            this.item = item;

            // A non-empty icon string is loaded remotely and arrives through the callbacks below;
            // otherwise the item's default drawable is used at once.
            if (!TextUtils.isEmpty(item.getIcon()))
                loadIcon(item.getIcon());
            else {
                mIcon = getContext().getResources().getDrawable(item.getDefaultIcon(getContext()));
            }
        }

        @Override
        protected boolean apply(Camera camera, float interpolatedTime) {
            return false;
        }

        @Override
        protected void draw(Canvas canvas) {
            // The cell's own background takes precedence over the view's default. A state-list
            // drawable is switched to the selected state while the cell is activated and to the
            // empty state otherwise, and the icon follows the same rule.
            Drawable bg = mBackground == null ? getDefaultCellBackground() : mBackground;
            if (bg != null) {
                if (bg instanceof StateListDrawable) {
                    bg.setState( isActivated ? new int[] { android.R.attr.state_selected } : StateSet.NOTHING );
                }
                bg.draw(canvas);
            }

            if (mIcon != null) {

                if (mIcon instanceof StateListDrawable) {
                    if (isActivated) {
                        mIcon.setState( new int[]{ android.R.attr.state_selected });
                    } else {
                        mIcon.setState( StateSet.NOTHING );
                    }
                }
                mIcon.draw(canvas);
            }
            // The label width is measured lazily; a negative value means it has not been measured
            // yet.
            if (getLabelWidth() < 0)
                measureLabel();
            // The label is centred horizontally, with its baseline half a spacing above the cell
            // bottom: bounds from 8 to 92 and a label width of 40 give x 30.
            canvas.drawText(getLabel(), currentBounds.centerX() - getLabelWidth()/2, currentBounds.bottom - getItemSpacing()/2, mTextPaint);
        }


        @Override
        public String getLabel() {
            return item.getTitle();
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // A failed load falls back to the item's default icon. The bounds are reset for the
            // new drawable, and postInvalidate queues a redraw and may be called off the UI
            // thread.
            mIcon = getResources().getDrawable(item.getDefaultIcon(getContext()));
            setIconBounds();
            postInvalidate();
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // The loaded bitmap is wrapped with the view's resources so it scales for the screen
            // density, then resized and redrawn as in the failure case.
            mIcon = new BitmapDrawable(getResources(), bitmap);
            setIconBounds();
            postInvalidate();
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    }

}
