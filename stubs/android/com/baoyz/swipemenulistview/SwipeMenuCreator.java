package com.baoyz.swipemenulistview;

/** Stand-in for SwipeMenuListView's SwipeMenuCreator (com.baoyz.swipemenulistview:library). */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
