/*
 * Gives a ViewPager exactly three page containers, created once on first use and kept for the
 * adapter's life. Subclasses supply the content view for an indicator and the indicators for the
 * side pages. Page content is replaced through fillPage, moveContents and reset rather than by
 * creating new pages, so the pager's page objects never change. The current indicator is plain
 * state set by setCurrentIndicator, and indicatorFor reads it only for the middle page.
 */
package com.melvavik.demo.widgets.infiniteviewpager.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Three fixed pages (previous, current, next indicator) whose contents InfiniteViewPager shifts
 * after each swipe. Each page is a RelativeLayout holding the view built by
 * instantiateItem(indicator).
 */
public abstract class InfinitePagerAdapter extends PagerAdapter {

    private static final int PAGE_COUNT = 3;

    final int maxValue;
    private Object currentIndicator;
    private RelativeLayout[] pages;

    public InfinitePagerAdapter(Object initialIndicator, int maxValue) {
        this.currentIndicator = initialIndicator;
        this.maxValue = maxValue;
    }

    public abstract Object getNextIndicator();

    public abstract Object getPreviousIndicator();

    public abstract ViewGroup instantiateItem(Object indicator);

    public abstract String getStringRepresentation(Object indicator);

    public abstract Object convertToIndicator(String representation);

    public Object getCurrentIndicator() {
        return currentIndicator;
    }

    public void setCurrentIndicator(Object indicator) {
        currentIndicator = indicator;
    }

    private Object indicatorFor(int position) {
        // Position 0 asks the subclass for the previous indicator and 2 for the next; any other
        // value uses the stored current one.
        return position == 0 ? getPreviousIndicator() : position == 2 ? getNextIndicator() : currentIndicator;
    }

    public RelativeLayout[] getPages() {
        // The array is built lazily: instantiateItem runs for positions 0, 1 and 2 in that order,
        // and only on the first call. Later calls return the same array.
        if (pages == null) {
            pages = new RelativeLayout[PAGE_COUNT];
            for (int i = 0; i < PAGE_COUNT; i++) {
                ViewGroup content = instantiateItem(indicatorFor(i));
                pages[i] = new RelativeLayout(content.getContext());
                pages[i].addView(content, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        return pages;
    }

    public ViewGroup getCurrentPage() {
        return getPages()[1];
    }

    /** Rebuilds the content of page 0, 1 or 2 for the previous, current or next indicator. */
    public void fillPage(int position) {
        RelativeLayout page = getPages()[position];
        page.removeAllViews();
        page.addView(instantiateItem(indicatorFor(position)), new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Moves the content of one page to another, leaving the first one empty. */
    public void moveContents(int from, int to) {
        RelativeLayout source = getPages()[from];
        // The array already exists, because the getPages call on the line before built it.
        RelativeLayout target = pages[to];
        target.removeAllViews();
        // Each child is detached before it is added, since a view that has a parent cannot be
        // added elsewhere. When from equals to, the page is simply emptied.
        while (source.getChildCount() > 0) {
            View child = source.getChildAt(0);
            source.removeViewAt(0);
            target.addView(child);
        }
    }

    public void reset() {
        for (RelativeLayout page : getPages()) {
            page.removeAllViews();
        }
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RelativeLayout page = getPages()[position];
        // A page still attached to an earlier container is detached first, because addView refuses
        // a view that already has a parent.
        if (page.getParent() != null) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
