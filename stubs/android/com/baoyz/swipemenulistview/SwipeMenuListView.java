package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * Stand-in for baoyz's SwipeMenuListView (com.baoyz.swipemenulistview:library): a horizontal swipe on a row (in the
 * set direction) opens the menu made by the SwipeMenuCreator over that row; a tap on a menu item calls the
 * OnMenuItemClickListener, and the menu closes unless it returns true.
 */
public class SwipeMenuListView extends ListView {

    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_RIGHT = -1;

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private OnSwipeListener onSwipeListener;
    private int direction = DIRECTION_LEFT;
    private float downX;
    private int swipePosition = INVALID_POSITION;
    private boolean swiping;

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
        this.onSwipeListener = onSwipeListener;
    }

    public void setSwipeDirection(int direction) {
        this.direction = direction;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean wasSwiping = swiping;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                swipePosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!swiping && swipePosition != INVALID_POSITION
                        && (downX - ev.getX()) * direction > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    swiping = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    if (onSwipeListener != null) {
                        onSwipeListener.onSwipeStart(swipePosition);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    if (onSwipeListener != null) {
                        onSwipeListener.onSwipeEnd(swipePosition);
                    }
                    // In this stub the menu opens only when the finger lifts, in a popup over the
                    // row, after any swipe past the touch slop; the library instead slides the row
                    // open as the finger moves.
                    openMenu(swipePosition);
                }
                break;
        }
        return wasSwiping || swiping || super.onTouchEvent(ev);
    }

    private void openMenu(final int position) {
        View row = getChildAt(position - getFirstVisiblePosition());
        final SwipeMenu menu = new SwipeMenu(getContext());
        menuCreator.create(menu);
        LinearLayout bar = new LinearLayout(getContext());
        final PopupWindow popup = new PopupWindow(bar, ViewGroup.LayoutParams.WRAP_CONTENT, row.getHeight(), true);
        int width = 0;
        for (int i = 0; i < menu.items.size(); i++) {
            SwipeMenuItem item = menu.items.get(i);
            ImageView button = new ImageView(getContext());
            button.setScaleType(ImageView.ScaleType.CENTER);
            if (item.icon != 0) {
                button.setImageResource(item.icon);
            }
            if (item.background != 0) {
                button.setBackgroundResource(item.background);
            }
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onMenuItemClickListener == null || !onMenuItemClickListener.onMenuItemClick(position, menu, index)) {
                        popup.dismiss();
                    }
                }
            });
            bar.addView(button, new LinearLayout.LayoutParams(item.width, ViewGroup.LayoutParams.MATCH_PARENT));
            width += item.width;
        }
        popup.showAsDropDown(row, direction == DIRECTION_LEFT ? row.getWidth() - width : 0, -row.getHeight());
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }
}
