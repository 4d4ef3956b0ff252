/*
 * Display options a content view accepts from its provider: auto-scroll, colours, top padding and
 * text size.
 */
package com.melvavik.demo.modules.news;

public interface ContentHolderCallbacks {
    void setAutoScroll(final boolean on);

    void setBackgroundColor(final int color);

    void setPaddingTop(int paddingTop);

    void setTextColor(final int color);

    void setTextSize(final float textSize);
}
