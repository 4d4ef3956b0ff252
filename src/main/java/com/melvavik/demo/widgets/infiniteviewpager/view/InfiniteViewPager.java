/*
 * Wraps ViewPager so a three-page adapter scrolls without end. Page 1 stays the shown page: after
 * each swipe settles, the adapter's contents are shifted and the off-screen page is refilled,
 * while an indicator held by the adapter tracks which value is shown. setAdapter accepts only an
 * InfinitePagerAdapter and then installs the page-change listener that does the shifting, so it
 * must run before paging works. Outside listeners get the indicator instead of raw positions, and
 * an optional click listener is fed from intercepted touches. The indicator is saved and restored
 * as a string in a Bundle next to the pager's own state.
 */
package com.melvavik.demo.widgets.infiniteviewpager.view;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.melvavik.demo.widgets.infiniteviewpager.model.Constants;
import com.crashlytics.android.Crashlytics;

import java.util.Calendar;

public class InfiniteViewPager extends ViewPager {

    /**
     * Position last reported by onPageSelected; it starts at 1 to match the middle page the pager
     * is set to.
     */
    private int currentPage = 1;
    private OnInfinitePageChangeListener pageChangeListener;
    private OnInfinitePageClickListener pageClickListener;

    /**
     * Longest press, in milliseconds, that still counts as a click.
     */
    private long clickTimeout = 300;

    /**
     * Wall-clock time in milliseconds of the last ACTION_DOWN seen while a click listener is set.
     */
    private long pressTime;

    private int scrollState = SCROLL_STATE_IDLE;

    /**
     * Pixel distance a finger must move on either axis to count as motion; the constructor
     * replaces the default 10 with a dimension resource.
     */
    private int touchSlop = 10;
    /**
     * Reference point for motion checks; -1 on an axis means no point is recorded yet.
     */
    private Point touchOrigin = new Point(-1, -1);

    public InfiniteViewPager(Context context) {
        this(context, null);
    }


    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = getContext().getResources().getDimensionPixelSize(com.melvavik.demo.R.dimen.available_offset_move);
    }


    private void initInfiniteScroll() {
        // Uses the two-argument setCurrentItem, which is not overridden, because the one-argument
        // override below rejects every item but 1.
        setCurrentItem(1, false);
        addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

                if(pageChangeListener!=null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
                InfinitePagerAdapter adapter = (InfinitePagerAdapter) getAdapter();
                if(adapter!=null) {
                    // keep the middle page selected and shift the contents around it
                    if((Integer)adapter.getCurrentIndicator() == 0 && currentPage!=0){
                        // At the lowest value, 0, the pager moves to page 0 so that no page lies
                        // to its left; the adapter's indicator is set to its next value and page 1
                        // is refilled.
                        setCurrentItem(0,false);
                        adapter.setCurrentIndicator(adapter.getNextIndicator());
                        adapter.fillPage(1);
                    }else if ((Integer)adapter.getCurrentIndicator() == adapter.maxValue - 1 && currentPage!=2){
                        // Mirror case at the highest value, maxValue - 1: the pager moves to page
                        // 2 so nothing lies to its right, and page 1 is refilled for the previous
                        // value.
                        setCurrentItem(2,false);
                        adapter.setCurrentIndicator(adapter.getPreviousIndicator());
                        adapter.fillPage(1);
                    }else if(state == SCROLL_STATE_IDLE){
                        if(currentPage==0){
                            // After a swipe to page 0, the middle content moves to page 2 before
                            // page 0's content moves into the middle; the reverse order would
                            // overwrite the middle before it is copied. Page 0 is then refilled
                            // for the new indicator.
                            adapter.moveContents(1,2);
                            adapter.moveContents(0,1);
                            adapter.setCurrentIndicator(adapter.getPreviousIndicator());
                            adapter.fillPage(0);
                        }else if (currentPage == 2){
                            // A swipe to page 2 is the mirror: page 1's content goes to page 0
                            // first, then page 2's moves into the middle, and page 2 is refilled.
                            adapter.moveContents(1,0);
                            adapter.moveContents(2,1);
                            adapter.setCurrentIndicator(adapter.getNextIndicator());
                            adapter.fillPage(2);
                        }
                        // Jumping back to page 1 without animation makes ViewPager report
                        // onPageSelected(1), which resets currentPage.
                        setCurrentItem(1, false);
                    }

                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,  int positionOffsetPixels) {
                if (pageChangeListener != null) {
                    if(getAdapter()!=null) {
                        InfinitePagerAdapter adapter = (InfinitePagerAdapter) getAdapter();
                        // Listeners get the adapter's indicator rather than the page position,
                        // because positions are reused as the contents shift.
                        pageChangeListener.onPageScrolled(adapter.getCurrentIndicator(), positionOffset, positionOffsetPixels);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;

                if (Constants.DEBUG) Log.d("InfiniteViewPager", "on page " + position);

                if (pageChangeListener != null) {
                    if(getAdapter()!=null) {
                        InfinitePagerAdapter adapter = (InfinitePagerAdapter) getAdapter();
                        pageChangeListener.onPageSelected(adapter.getCurrentIndicator());
                    }
                }
            }
        });

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Touch tracking runs only when a click listener is set; either way the event still goes
        // to ViewPager's own interception, so paging is not blocked.
        if(pageClickListener!=null) {
            switch (MotionEventCompat.getActionMasked(ev)) {
                case (MotionEvent.ACTION_DOWN):
                    // Each new press clears the origin, so the first move sets it afresh.
                    touchOrigin = new Point(-1, -1);
                    pressTime = Calendar.getInstance().getTimeInMillis();
                    break;
                case (MotionEvent.ACTION_MOVE):
                    boolean isMotion = false;
                    // The first move records the origin; later moves past touchSlop move the
                    // origin to the finger, so each further step raises onPageMotion again. With
                    // touchSlop 10 and origin x 100, a move to 111 is motion and sets the origin
                    // to 111, while a following move to 115 is not.
                    if (touchOrigin.x == -1) {
                        touchOrigin.x = (int) ev.getX();
                    } else {
                        if (Math.abs(touchOrigin.x - ev.getX()) > touchSlop) {
                            touchOrigin.x = (int) ev.getX();
                            isMotion = true;
                        }
                    }

                    if (touchOrigin.y == -1) {
                        touchOrigin.y = (int) ev.getY();
                    } else {
                        if (Math.abs(touchOrigin.y - ev.getY()) > touchSlop) {
                            touchOrigin.y = (int) ev.getY();
                            isMotion = true;
                        }
                    }


                    if (isMotion) {

                        pageClickListener.onPageMotion();
                    }

                    break;
                case (MotionEvent.ACTION_UP):
                    touchOrigin = new Point(-1, -1);

                    // A click is any release within clickTimeout of the press, whether or not the
                    // finger moved: with the default 300, a press at 1000 ms and a release at 1250
                    // ms is a click.
                    if ((Calendar.getInstance().getTimeInMillis() - pressTime) < clickTimeout) {
                        pageClickListener.onPageClick();
                    }

                    break;

            }
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        InfinitePagerAdapter adapter = (InfinitePagerAdapter) getAdapter();
        // Without an adapter the indicator cannot be restored, so the state goes straight to
        // ViewPager; an IllegalArgumentException from it is logged to Crashlytics instead of
        // thrown.
        if(adapter==null) {
            if (Constants.DEBUG) Log.w("InfiniteViewPager", "onRestoreInstanceState adapter == null");
            try{
                super.onRestoreInstanceState(state);
            }catch (IllegalArgumentException e){
                Crashlytics.log(0, "InfViewPager", "illegal state [0091]");
            }
        }else{
            // A Bundle is what onSaveInstanceState writes when an adapter is set: the indicator
            // string is converted back before ViewPager gets its own nested state.
            if (state instanceof Bundle) {
                Bundle restoreBundle = (Bundle)state;
                adapter.setCurrentIndicator(adapter.convertToIndicator(restoreBundle.getString("adapter_state")));
                try{
                    super.onRestoreInstanceState(restoreBundle.getParcelable("super_state"));
                }catch (IllegalArgumentException e){
                    Crashlytics.log(0, "InfViewPager", "illegal state [0092]");
                }
            }
            else{
                // Any other state is taken as ViewPager's own.
                try{
                    super.onRestoreInstanceState(state);
                }catch (IllegalArgumentException e){
                    Crashlytics.log(0, "InfViewPager", "illegal state [0093]");
                }
            }
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        InfinitePagerAdapter adapter = (InfinitePagerAdapter) getAdapter();
        if(adapter==null) {
            Log.d("InfiniteViewPager", " onSaveInstanceState adapter == null");
            return super.onSaveInstanceState();
        }else{
            // Wraps the pager's state and the indicator's string form under the keys that
            // onRestoreInstanceState reads.
            Bundle saveBundle = new Bundle();
            saveBundle.putParcelable("super_state", super.onSaveInstanceState());
            saveBundle.putString("adapter_state", adapter.getStringRepresentation(adapter.getCurrentIndicator()));
            return saveBundle;
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Only an InfinitePagerAdapter is accepted; null fails this check too, since instanceof is
        // false for null.
        if(!(adapter instanceof  InfinitePagerAdapter)){
            throw new IllegalArgumentException("Adapter should be an instance of InfinitePagerAdapter.");
        }
        super.setAdapter(adapter);
        // Jumps to the middle page and installs the page-change listener that keeps the loop
        // going.
        initInfiniteScroll();
    }

    public void setOnInfinitePageChangeListener(OnInfinitePageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setOnInfinitePageClickListener(OnInfinitePageClickListener listener) {
        this.pageClickListener = listener;
    }

    /**
     * Only item 1 is accepted, with a smooth scroll, and any other item throws; the jumps in the
     * listener use the two-argument form.
     */
    @Override
    public final void setCurrentItem(int item) {
        /*
          it's not possible to change the page item.
         */
        if(item==1){
            super.setCurrentItem(item);
        }else{
            throw new RuntimeException("Cannot change page index unless its 1.");
        }
    }

    /**
     * Accepts only the current limit; any other value throws.
     */
    @Override
    public final void setOffscreenPageLimit(int limit) {
        /*OffscreenPageLimit cannot be changed.*/
        if (limit != getOffscreenPageLimit()) {
            throw new RuntimeException("OffscreenPageLimit cannot be changed.");
        } else {
            super.setOffscreenPageLimit(limit);
        }
    }

    /**
     * Jumps straight to a given value. If an adapter is set and tag has the same class as the
     * current indicator, the adapter is reset, the indicator is set and pages 0 to 2 are refilled;
     * otherwise the call does nothing.
     */
    public final void setCurrentIndicator(Object tag) {
        PagerAdapter rootAdapter = this.getAdapter();

        if(rootAdapter != null) {
            InfinitePagerAdapter adapter = (InfinitePagerAdapter)rootAdapter;
            if(adapter.getCurrentIndicator().getClass() == tag.getClass()){
                adapter.reset();
                adapter.setCurrentIndicator(tag);
                for (int i = 0; i < 3; i++){
                    adapter.fillPage(i);
                }
            }
        }

    }

    /**
     * Callbacks receive the adapter's indicator instead of a page position, and scroll states are
     * passed on unchanged.
     */
    public interface OnInfinitePageChangeListener {
        void onPageSelected(Object indicator);
        void onPageScrolled(Object indicator, float positionOffset, int positionOffsetPixels);
        void onPageScrollStateChanged(int state);
    }

    /**
     * onPageClick fires on a release within clickTimeout of the press; onPageMotion fires each
     * time the finger moves past touchSlop.
     */
    public interface OnInfinitePageClickListener {
        void onPageClick();
        void onPageMotion();
    }
}
