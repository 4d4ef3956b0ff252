package com.baoyz.swipemenulistview;

import android.content.Context;

/** Stand-in for SwipeMenuListView's SwipeMenuItem (com.baoyz.swipemenulistview:library): one menu button. */
public class SwipeMenuItem {

    int icon;
    int background;
    int width;

    public SwipeMenuItem(Context context) {
    }

    /**
     * Keeps the resource id, while the library's item resolves it to a drawable.
     */
    public void setIcon(int resId) {
        icon = resId;
    }

    public void setBackground(int resId) {
        background = resId;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
