/*
 * Shows one bulb image per ViewPager page, lit for the current page, and a tap on a bulb switches
 * the pager to that page. setViewPager makes this view the pager's page-change listener and builds
 * the bulbs through setCurrentItem. setCurrentItem calls notifyDataSetChanged whenever the adapter
 * has more pages than there are bulbs. Page events update the bulbs and are then passed on to the
 * optional listener set with setOnPageChangeListener. The items list keeps the bulbs in page
 * order, so a list index is a page number.
 */
package com.melvavik.demo.modules.menu.circle_greed_menu;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvavik.demo.R;

import java.util.ArrayList;
import java.util.List;

public class SimpleViewPagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    private static final String TAG = SimpleViewPagerIndicator.class.getSimpleName();
    private ViewPager.OnPageChangeListener onPageChangeListener;

    private LinearLayout itemContainer;
    private List<ImageView> items;

    private Context context;
    private ViewPager pager;
    /**
     * Each bulb's tag is its page index, set in notifyDataSetChanged.
     */
    private OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // get item position
            int position = (Integer) view.getTag();
            // set current item
            pager.setCurrentItem(position);
        }
    };

    public SimpleViewPagerIndicator(Context context) {
        super(context);
        this.context = context;
        setup();
    }

    public SimpleViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setup();
    }

    public SimpleViewPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setup();
    }

    /**
     * Lights the bulb at selectedPosition and unlights the rest; without a pager or adapter it
     * does nothing.
     */
    private void setCurrentItem(int selectedPosition) {
        if (pager == null) return;
        if (pager.getAdapter() == null) return;
        int count = pager.getAdapter().getCount();
        // More pages than bulbs means the bulbs were never built or the adapter grew, so they are
        // rebuilt first; when there are fewer pages, the extra bulbs are left as they are.
        if (count > items.size()) {
            notifyDataSetChanged();
        }
        for (int position = 0; position < count; position++) {
            ImageView item = items.get(position);
            if (item != null) {
                if (position == selectedPosition) {
                    item.setImageResource(R.drawable.bulb_lit);
                } else {
                    item.setImageResource(R.drawable.bulb_unlit);
                }
            }
        }
    }

    private void setup() {
// create container views
        LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        // Without an inflater service it returns before the container and the list are set.
        if (inflater == null) return;
// init view
        inflater.inflate(R.layout.view_pager_indicator, this);
// init container linear layout
        itemContainer = (LinearLayout) findViewById(R.id.pager_indicator_container);
// init items
        items = new ArrayList<ImageView>();

    }

    public ViewPager.OnPageChangeListener getOnPageChangeListener() {
        return onPageChangeListener;
    }

    public ViewPager getViewPager() {
        return pager;
    }

    public void notifyDataSetChanged() {
        if (pager == null) return;
        if (pager.getAdapter() == null) return;

// clear all old views
        itemContainer.removeAllViews();
        // Calling removeAll with the list itself empties it.
        items.removeAll(items);
// Loop and create all indicators
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
// init view
            ImageView iv = new ImageView(context);
// Set indicator state
            if (i == pager.getCurrentItem()) {
                iv.setImageResource(R.drawable.bulb_lit);
            } else {
                iv.setImageResource(R.drawable.bulb_unlit);
            }
// set view tag as index
            iv.setTag(i);
// Set click listener to indicator
            iv.setOnClickListener(itemClickListener);
// Set indicator into list
            items.add(iv);
// Set view into container
            itemContainer.addView(iv);


        }
        // set default selected
        setCurrentItem(pager.getCurrentItem());


    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Builds the bulbs on the first scroll event if none exist yet.
        if (items.size() < 1) {
            setCurrentItem(position);
        }
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);

        if (onPageChangeListener != null) {
            onPageChangeListener.onPageSelected(position);
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;

        // ViewPager keeps a single listener through this setter, so this replaces any listener set
        // before. Register other listeners through setOnPageChangeListener to still receive the
        // events.
        this.pager.setOnPageChangeListener(this);


        // If the pager already has an adapter the bulbs are built now; otherwise they appear on a
        // later page event or an explicit notifyDataSetChanged.
        setCurrentItem(pager.getCurrentItem());
    }
}
