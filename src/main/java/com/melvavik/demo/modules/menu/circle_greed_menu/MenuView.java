/*
 * Draws menu entries as icon-and-label cells on a canvas and reports a tapped entry to a
 * MenuItemSelectedListener. setItems turns settings items into inner Item objects, and those may
 * fetch remote icons through Picasso. onMeasure sizes square cells and calls layoutCells, which
 * sets each Item's bounds and fits its drawable. onDraw picks a text size once per measure pass,
 * shifts the canvas by mTranslationX and draws every Item, while dispatchTouchEvent undoes that
 * shift to find the tapped cell. Cell size, label metrics and the text paint are shared by all
 * Items, so measuring has to happen before drawing or touch handling give useful results.
 */
package com.melvavik.demo.modules.menu.circle_greed_menu;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.v4.view.ViewConfigurationCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.melvavik.demo.R;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.models.configuration.settings.MenuButtonsSettings;
import com.melvavik.demo.modules.menu.AbstractMenuView;
import com.melvavik.demo.modules.menu.MenuItemSelectedListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

//Default menu view, simple grid

public class MenuView extends View implements AbstractMenuView {

    private static final String TAG = "GridMenu";
    /**
     * Static, so turning debug drawing on affects every MenuView; it adds a grid, an inset frame
     * and label boxes.
     */
    public static boolean mDebugDraw = false ;

    /**
     * One menu cell holds its settings item, icon, label and bounds. It is also a Picasso Target,
     * so a downloaded bitmap replaces the default icon in place.
     */
    public class Item implements Target {
        private String mLabel;
        private Drawable mDrawable;
        /**
         * Negative means the label is not measured yet; draw measures it lazily, and onDraw resets
         * it to -1 after changing the text size.
         */
        private float mLabelWidth = -1;
        private Rect mBounds = new Rect();
        private boolean mSelected = false;
        private com.melvavik.demo.models.configuration.settings.menu.item.Item mItem;
        private ItemType mItemType;


        /**
         * Draws the icon in its fitted bounds, with a frame around it when this cell is the
         * selected one. The label is centred horizontally with its baseline on the bottom edge of
         * mBounds.
         */
        public void draw(Canvas canvas) {
            final Drawable d = mDrawable;
            if (d != null) {
                // Only state-list drawables react to the state set, so selection can swap their
                // image.
                if (d instanceof StateListDrawable) {
                    if (this == mSelectedItem) {
                        d.setState(new int[]{
                                android.R.attr.state_selected
                        });
                    } else {
                        d.setState(StateSet.NOTHING);
                    }
                }
                d.draw(canvas);
                if (this == mSelectedItem) {
                    if (mDebugDraw) {
                        mDebugPaint.setColor(Color.BLACK);
                    }
                    // Outside debug mode the paint keeps its red stroke. In debug mode it is
                    // switched to black for this frame and back again, so the frame stands out
                    // from the red debug lines.
                    canvas.drawRect(d.getBounds(), mDebugPaint);
                    if (mDebugDraw) {
                        mDebugPaint.setColor(Color.RED);
                    }
                }
            }
            if (mLabelWidth < 0) {
                mLabelWidth = mTextPaint.measureText(mLabel);
            }
            // The y argument of drawText is the baseline, so descenders fall below mBounds.bottom
            // by up to mLabelOffsetFromBottom.
            canvas.drawText(mLabel, mBounds.centerX() - mLabelWidth / 2, mBounds.bottom, mTextPaint);

            if (mDebugDraw) {
                canvas.drawRect(mBounds.centerX() - mLabelWidth / 2, mBounds.bottom + mLabelOffsetFromBottom, mBounds.centerX() + mLabelWidth / 2, mBounds.bottom, mDebugPaint);
            }
        }

        /**
         * layoutCells calls this after every measure; refitting the drawable and remeasuring the
         * label keep both in line with the new bounds and the current text size.
         */
        public void layout(int left, int top, int right, int bottom) {
            mBounds.set(left, top, right, bottom);
            if (mDrawable != null) {
                setDrawable(mDrawable);
            }

            mLabelWidth = mTextPaint.measureText(mLabel);

        }

        @Override
        public void onBitmapFailed(Drawable drawable) {
            // A failed download leaves the default icon from setItems in place.
            return;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // The bitmap is fitted to the current bounds through setDrawable, and then only this
            // cell's rectangle is redrawn.
            setDrawable(new BitmapDrawable(getResources(), bitmap));

            invalidate(mBounds.left, mBounds.top, mBounds.right, mBounds.bottom);
        }

        @Override
        public void onPrepareLoad(Drawable drawable) {

        }

        /**
         * Reads mBounds and mLabelHeight, so the fit is only meaningful once layout has run.
         */
        public void setDrawable(Drawable drawable) {
            mDrawable = drawable;
            if (mDrawable != null) {


                if (mIconsWithPaddings) {
                    mDrawable.setBounds(mBounds);

                } else {
                    // The icon height is the cell height minus one label line, and the width
                    // follows the intrinsic aspect ratio. Example: bounds 218 px high and a label
                    // 40 px high give 178 px, so a 100x50 icon scales by 3.56 to 356x178, centred
                    // on the cell centre.
                    int drawableHeight = (int) (mBounds.height() - mLabelHeight);

                    float width = mDrawable.getIntrinsicWidth();
                    float height = mDrawable.getIntrinsicHeight();

                    float scaleFactor = drawableHeight / height;

                    width = width * scaleFactor;
                    height = height * scaleFactor;

                    mDrawable.setBounds((int) (mBounds.centerX() - width / 2.0f), (int) (mBounds.centerY() - height / 2.0f), (int) (mBounds.centerX() + width / 2.0f), (int) (mBounds.centerY() + height / 2.0f));
                }

            }
        }
    }

    /**
     * Items in display order; layoutCells places them by index, and getItemAt returns the first
     * one whose bounds contain the point.
     */
    private List<Item> mItems = new ArrayList<Item>();
    /**
     * The list last passed to setItems, returned unchanged by getItems; it is null until then.
     */
    private List<com.melvavik.demo.models.configuration.settings.menu.item.Item> mSettedItems;
    /**
     * Divides the content width into cells. layoutCells still stops each column at four cells and
     * keeps adding columns while items remain.
     */
    private int mGridColumns = 3;
    private int mCellWidth = -1;
    private int mCellHeight = -1;
    private TextPaint mTextPaint = new TextPaint();
    /**
     * Full label line height (font bottom minus top), set by onMeasure and by setTextSize(unit,
     * size). When mIconsWithPaddings is false it is subtracted from the icon height.
     */
    private float mLabelHeight = -1;
    /**
     * The font-metrics bottom, that is the descent below the baseline; only the debug label box
     * uses it.
     */
    private float mLabelOffsetFromBottom = 0.0f;
    /**
     * Gap between neighbouring cells in pixels; half of it is taken off each side of a cell.
     */
    private float mItemSpacing = 32.0f;
    /**
     * When true each icon fills its whole cell bounds; when false it is fitted above one label
     * line.
     */
    private boolean mIconsWithPaddings = true;

    private float mLabelHeightFraction = 0.1f;

    /**
     * Horizontal shift that centres a grid narrower than the content; onDraw translates by it, and
     * touch hit testing subtracts it.
     */
    private float mTranslationX = 0.0f;

    /**
     * In auto mode, the text size as a fraction of the icon height, or of the inner cell height
     * when no item has an icon.
     */
    private float mAutoTextSizeFraction = 0.15f;
    private boolean mAutoTextSize = true;
    /**
     * onMeasure and setAutoTextSize clear it, so onDraw recomputes the text size once afterwards.
     */
    private boolean mTextSizeCalculated = false;

    private MenuItemSelectedListener mOnClickListener;


    private PointF mTouchStartPoint = new PointF();
    private float mTouchSlop = 20;
    /**
     * ACTION_DOWN sets it, and movement beyond mTouchSlop clears it; an item is selected only if
     * it is still true on ACTION_UP.
     */
    private boolean mTap = false;

    /**
     * Set only during ACTION_UP for the listener call, then cleared before the redraw.
     */
    private Item mSelectedItem = null;

    /**
     * Content area inside the padding, set in onMeasure; the grid is laid out from its top-left
     * corner.
     */
    Rect mBounds = new Rect();
    Rect mDebugRect = new Rect();
    Paint mDebugPaint = new Paint();

    {
        // A 2 px red outline, which is also the colour of the selection frame outside debug mode.
        mDebugPaint.setStrokeWidth(2);
        mDebugPaint.setColor(Color.RED);
        mDebugPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Every constructor passes its arguments to init; init does not read the attribute or style
     * arguments.
     */
    public MenuView(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public MenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MenuView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Replaces the items with the SAMPLES cells so the layout editor has something to draw.
     */
    private void fillSampleItems() {
        mItems.clear();
        for (Item i : SAMPLES) {
            mItems.add(i);
        }
    }

    /**
     * Returns the first item whose bounds contain the point, after truncating the coordinates to
     * int. It returns null for points in the spacing between cells or outside the grid. The
     * coordinates must already be shifted back by mTranslationX.
     */
    private Item getItemAt(float x, float y) {
        for (Item i : mItems) {
            if (i.mBounds.contains((int) x, (int) y)) return i;
        }
        return null;
    }


    /**
     * In the layout editor this also loads the sample items, and it applies a fixed 20 sp text
     * size only when auto text size is off.
     */
    private void init(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        // Set up a default TextPaint object

        mTextPaint.setAntiAlias(true);

        if (isInEditMode()) {
            if (!mAutoTextSize) {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            }

            fillSampleItems();
        }

        // Finger travel beyond the paging touch slop of this view's configuration cancels a tap.
        mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(getContext()));
    }



    // Items are placed column by column, four cells per column
    private void layoutCells() {
        int offset = mBounds.left;
        int halfSpacing = (int) (mItemSpacing / 2.0f);

        int itemIndex = 0;
        // The outer counter actually counts columns. Each pass fills one column of up to four
        // cells and then moves offset right by one cell width. Example with 6 items, 250 px cells
        // and 32 px spacing: items 0 to 3 span x 16..234 and items 4 and 5 span x 266..484,
        // measured from mBounds.left.
        for (int row = 0; itemIndex < mItems.size(); ++row) {
            int y = mBounds.top;
            for (int col = 0; col < 4 && itemIndex < mItems.size(); ++col) {

                int left = offset + halfSpacing;
                int top = y + halfSpacing;
                int right = offset + mCellWidth - halfSpacing;
                int bottom = y + mCellHeight - halfSpacing;

                mItems.get(itemIndex).layout(left, top, right, bottom);

                y += mCellHeight;
                itemIndex++;
            }
            offset += mCellWidth;
        }
    }

    /**
     * Builds a sample cell from a drawable resource; Lollipop and later pass the context theme,
     * and earlier versions use the overload without a theme.
     */
    Item ITEM(int resourceId, String label) {
        Item item = new Item();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            item.mDrawable = getContext().getResources().getDrawable(resourceId, getContext().getTheme());
        } else {
            item.mDrawable = getContext().getResources().getDrawable(resourceId);
        }
        item.mLabel = label;

        return item;
    }

    /**
     * An instance field, so the samples are created when each MenuView is constructed, before init
     * runs, whether or not the view is in edit mode.
     */
    Item[] SAMPLES = new Item[]{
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
            ITEM(R.drawable.ico_menu_dev, "Contact Us")

    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchStartPoint.set(event.getX(), event.getY());
                mTap = true;
                // Returning true claims the gesture, so the later MOVE and UP events arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                float touchX = event.getX();
                float touchY = event.getY();

                // Moving past the slop on either axis turns the gesture into a non-tap, and false
                // is returned for that event.
                if (Math.abs(touchX - mTouchStartPoint.x) > mTouchSlop || Math.abs(touchY - mTouchStartPoint.y) > mTouchSlop) {
                    mTap = false;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mTap) {
                    // Hit testing uses grid coordinates, because onDraw shifted the canvas right
                    // by mTranslationX.
                    mSelectedItem = getItemAt(event.getX() - mTranslationX, event.getY());

                    if (mSelectedItem != null && mOnClickListener != null) {
                        mOnClickListener.onMenuItemSelected(mSelectedItem.mItem);
                    }

                    mSelectedItem = null;
                    invalidate();
                }
                // ACTION_UP is consumed whether or not the gesture was a tap.
                return true;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The canvas state is saved so that the translation below does not carry over to whatever
        // draws after this view.
        final int saveCount = canvas.save();

        canvas.translate(mTranslationX, 0);

        if (mDebugDraw) {
            canvas.drawRect(mDebugRect, mDebugPaint);

            // Debug grid lines fall every cell width and height, starting at 0 rather than at the
            // padding.
            for (int x = 0; x < mBounds.right; x += mCellWidth) {
                canvas.drawLine(x, 0, x, mBounds.bottom, mDebugPaint);
            }

            for (int y = 0; y < mBounds.bottom; y += mCellHeight) {
                canvas.drawLine(0, y, mBounds.right, y, mDebugPaint);
            }
        }

        // The text size is derived once per measure pass, after layout has fitted the drawables.
        // With a fraction of 0.15, an icon 218 px high gives 32.7 px text. With no drawable on any
        // item, a 250 px cell and 32 px spacing give (250-32)*0.15 = 32.7 px.
        if (mAutoTextSize && !mTextSizeCalculated && mItems.size() > 0) {
            int itemIndex = 0;
            Item firstItemWithDrawable = mItems.get(0);
            // Item 0 is taken first, and then items 1, 2 and so on are tried while the current one
            // has no drawable, up to the last item.
            while (++itemIndex < mItems.size() && firstItemWithDrawable.mDrawable == null) {
                firstItemWithDrawable = mItems.get(itemIndex);
            }
            if (firstItemWithDrawable.mDrawable != null) {
                float textSize = firstItemWithDrawable.mDrawable.getBounds().height() * mAutoTextSizeFraction;

                mTextPaint.setTextSize(textSize);
                // Label widths measured at the old size are stale; setting -1 makes draw remeasure
                // them.
                for (Item i : mItems) {
                    i.mLabelWidth = -1;
                }
            } else {
                float itemHeight = mCellHeight - mItemSpacing;
                float textSize = itemHeight * mAutoTextSizeFraction;

                mTextPaint.setTextSize(textSize);
                for (Item i : mItems) {
                    i.mLabelWidth = -1;
                }
            }
            mTextSizeCalculated = true;
        }

        for (Item i : mItems) {
            i.draw(canvas);
        }

        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only an exact width is accepted, and any other width mode throws; the height mode is not
        // checked.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            throw new IllegalStateException("only exactly measure spec supported");
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int contentWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        final int contentHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

        final Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        // In FontMetrics top is negative and bottom is positive, so this is bottom minus top, the
        // full line height.
        mLabelHeight = -(metrics.top - metrics.bottom);
        mLabelOffsetFromBottom = metrics.bottom;

        mBounds.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + contentWidth, getPaddingTop() + contentHeight);

        mDebugRect.set(getPaddingLeft() + 5, getPaddingTop() + 5, getMeasuredWidth() - getPaddingRight() - 5, getMeasuredHeight() - getPaddingBottom() - 5);
        // Three square cells fill the width unless four rows would overflow the height, and then
        // the height decides. Example: 900x1000 content gives 300 px cells, but 4x300 > 1000, so
        // the cells become 250 px. The grid is then 750 px wide, and mTranslationX = 450 - 375 =
        // 75.
        mCellWidth = mBounds.width() / mGridColumns;
        mCellHeight = mCellWidth;

        if (mCellHeight * 4 > mBounds.height()) {
            mCellHeight = mBounds.height() / 4;
            mCellWidth = mCellHeight;
        }

        // Integer division; when the grid fills the width, mTranslationX keeps its previous value.
        if (mCellWidth * mGridColumns < contentWidth) {
            mTranslationX = contentWidth / 2 - (mCellWidth * mGridColumns) / 2;
        }

        layoutCells();

        if (mAutoTextSize) mTextSizeCalculated = false;
    }

    @Override
    public void setAutoTextSize(boolean autoTextSize, float autoTextSuzeFraction) {
        mAutoTextSize = autoTextSize;
        mAutoTextSizeFraction = autoTextSuzeFraction;
        mTextSizeCalculated = false;
    }

    @Override
    public void setItemBackground(int[] backgroundResource) {

    }

    @Override
    public void setItemSpacing(int itemSpacing) {
        // Only stores the value; it takes effect at the next layoutCells, which runs from
        // onMeasure.
        mItemSpacing = itemSpacing;
    }

    @Override
    public void setItems(List<com.melvavik.demo.models.configuration.settings.menu.item.Item> items) {
        // The list is rebuilt from scratch. Each item starts with its type's default icon. Icons
        // starting with "http" (including https) load asynchronously into their Item.
        mItems.clear();
        this.mSettedItems = items;

        for (com.melvavik.demo.models.configuration.settings.menu.item.Item i : items) {

            Item item = new Item();
            item.mItem = i ;
            item.mItemType = i.getItemType();
            // The type's default icon comes from a resource id and stays until a download replaces
            // it.
            item.mDrawable = getResources().getDrawable(i.getDefaultIcon(getContext()));
            item.mLabel = i.getTitle();
            mItems.add(item);
            String icon = i.getIcon();
            if (!TextUtils.isEmpty(icon) && icon.startsWith("http")) {
                // The Item itself is the Picasso target, so onBitmapLoaded swaps its icon and
                // redraws only that cell.
                Picasso.with(getContext()).load(icon).into(item);
            }
        }
        // New items get bounds only from a measure pass, so layout is requested before the redraw.
        requestLayout();
        invalidate();
    }

    @Override
    public void setOnMenuItemSelectedListener(MenuItemSelectedListener listener) {
        mOnClickListener = listener;
    }

    @Override
    public void setStateTintColor(int[] colorStateList) {

    }

    @Override
    public void setTextColor(int textColor) {
        mTextPaint.setColor(textColor);
    }

    @Override
    public void setTextSize(float textSize) {
        // Raw pixels. Unlike the unit overload, this leaves mLabelHeight unchanged until the next
        // onMeasure, and in auto mode onDraw replaces the size at its next recompute.
        mTextPaint.setTextSize(textSize);
    }

    @Override
    public void setTextSize(int unit, float textSize) {
        // The error is only logged: the size is still applied, and in auto mode it is overwritten
        // the next time onDraw recomputes.
        if (mAutoTextSize) Log.e(TAG, "setTextSize disabled: auto text size mode!");
        // Converts to pixels with the display metrics; for example, 20 sp at a scaled density of 2
        // becomes 40 px.
        textSize = TypedValue.applyDimension(unit, textSize, getContext().getResources().getDisplayMetrics());
        mTextPaint.setTextSize(textSize);
        // Label metrics are updated right away, so the next layout uses the new line height.
        final Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        mLabelHeight = -(metrics.top - metrics.bottom);
        mLabelOffsetFromBottom = metrics.bottom;
    }

    @Override
    public void setTheme(MenuButtonsSettings settings) {

    }

    @Override
    public void updateButtonsAttentions() {

    }

    @Override
    public List<com.melvavik.demo.models.configuration.settings.menu.item.Item> getItems() {
        return mSettedItems;
    }
}
