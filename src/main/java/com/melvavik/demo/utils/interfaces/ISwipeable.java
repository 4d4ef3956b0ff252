/*
 * Callbacks for a swipeable item: a long press, and moves to the next or previous entry.
 */
package com.melvavik.demo.utils.interfaces;

public interface ISwipeable {
    void onLongPress();

    void showNext();

    void showPrevious();
}
