/*
 * Menu view that splits its items into pages of twelve and shows them in a pager with an
 * indicator. The pager adapter works out the page count from the item list and makes one fragment
 * per page, passing it only the ids of its slice. The fragment resolves those ids against the
 * app's configured menu and shows them in a circle grid view. setItems swaps the list and makes
 * the adapter rebuild every page, while the selection listener held here goes to pages already
 * made and is read by each new page as it builds its view.
 */
package com.melvavik.demo.modules.menu.circle_greed_menu;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melvavik.demo.R;
import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.models.configuration.settings.MenuButtonsSettings;
import com.melvavik.demo.models.configuration.settings.menu.item.Item;
import com.melvavik.demo.modules.menu.AbstractMenuView;
import com.melvavik.demo.modules.menu.MenuItemSelectedListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CircleGridPagerMenu extends FrameLayout implements AbstractMenuView {

    private ViewPager mViewPager;
    private SimpleViewPagerIndicator mIndicator;

    private MenuItemSelectedListener mMenuItemSelectedListener;

    private List<Item> mItems = null;
    private FragmentStatePagerAdapter mAdapter;

    /**
     * Page size used by the adapter to cut the list into slices and by setItems to decide whether
     * the indicator shows.
     */
    private int mItemsPerPage = 12;
    private int mColumnsCount = 3;
    private int mRowsCount = 4;

    private boolean mAutoTextSize = true;
    private float mAutoTextSizeFraction = 0.15f;
    private int mItemSpacing = 10;
    private float mTextSize = 12;
    private int mTextSizeUnit = TypedValue.COMPLEX_UNIT_DIP;
    private int mTextColor = Color.BLACK;

    public CircleGridPagerMenu(Context context) {
        super(context);
        init(context, null, 0 ,0 );
    }

    public CircleGridPagerMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0 ,0 );
    }

    public CircleGridPagerMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr ,0 );
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CircleGridPagerMenu(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The adapter needs a support fragment manager, so with a context that is not a
     * FragmentActivity the pager gets no adapter and shows no pages.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        LayoutInflater.from(context).inflate( com.melvavik.demo.R.layout.circle_grid_menu_pager_view, this, true);
        mViewPager = (ViewPager)findViewById(com.melvavik.demo.R.id.viewPager);
        mIndicator = (SimpleViewPagerIndicator)findViewById(com.melvavik.demo.R.id.pagerIndicator);

        if (context instanceof FragmentActivity) {
            mAdapter = makeAdapter( ((FragmentActivity)context).getSupportFragmentManager());
            mIndicator.setViewPager(mViewPager);
            mViewPager.setAdapter(mAdapter);
        }

        // Stays hidden until setItems gets more than one page of items.
        mIndicator.setVisibility(View.INVISIBLE);
    }

    /**
     * Linear scan that returns the first item with the id, or null when no item has it.
     */
    private static Item lookupMenuItemById(List<Item> items, int id) {
        for (Item item : items) {
            if (item.getId() == id)
                return item;
        }

        return null;
    }

    private FragmentStatePagerAdapter makeAdapter(FragmentManager fm) {
        return new FragmentStatePagerAdapter(fm) {
            @Override
            public int getCount() {
                // Ceiling division: 25 items at 12 per page give 2 full pages plus 1 for the
                // remainder, so 3 pages; 24 items give 2; a null list gives 0.
                int ret = 0;
                if (mItems != null) {
                    ret = mItems.size() / mItemsPerPage;
                    if (mItems.size() % mItemsPerPage > 0)
                        ret++;
                }
                return ret;
            }

            @Override
            public int getItemPosition(Object object) {
                // Marks every page as stale, so notifyDataSetChanged rebuilds all pages from the
                // current list instead of keeping the old ones.
                return POSITION_NONE;
            }

            @Override
            public Fragment getItem(int position) {
                // Page 2 starts at index 24 and takes up to 12 items.
                return MenuPagerFragment.newInstance(mItems, mItemsPerPage * position, mItemsPerPage);
            }
        };
    }

    @Override
    public List<Item> getItems() {
        return mItems;
    }

    @Override
    public void setAutoTextSize(boolean auto, float fraction) {
        mAutoTextSize = auto;
        mAutoTextSizeFraction = fraction;
    }

    @Override
    public void setItemBackground(int[] colors) {

    }

    @Override
    public void setItemSpacing(int spacing) {
        mItemSpacing = spacing;
    }

    @Override
    public void setItems(List<Item> items) {
        mItems = items;
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
        // Shown only while the items fill more than one page.
        if (items != null && items.size() > mItemsPerPage)
            mIndicator.setVisibility(View.VISIBLE);
        else
            mIndicator.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setOnMenuItemSelectedListener(MenuItemSelectedListener listener) {
        mMenuItemSelectedListener = listener;
        // Pages already made take it here; later pages read it when they make their view.
        for (int i = 0; i < mViewPager.getChildCount(); i++)
            ((AbstractMenuView) mViewPager.getChildAt(i)).setOnMenuItemSelectedListener(listener);
    }

    @Override
    public void setStateTintColor(int[] colors) {
    }

    @Override
    public void setTextColor(int color) {
        mTextColor = color;
    }

    @Override
    public void setTextSize(float size) {
        // A size given without a unit is taken as dip.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    @Override
    public void setTextSize(int unit, float size) {
        mTextSize = size;
        mTextSizeUnit = unit;
    }

    @Override
    public void setTheme(MenuButtonsSettings theme) {

    }

    @Override
    public void updateButtonsAttentions() {

    }

    /**
     * One page of the pager: it keeps the ids of its slice in its arguments and builds a circle
     * grid view for them.
     */
    public static class MenuPagerFragment extends Fragment {
        private final static String TAG = "MenuPagerFragment";

        private AbstractMenuView mMenuView;

        public MenuPagerFragment() {}

        /**
         * Only ids go into the arguments, so the page can be rebuilt from its Bundle. The slice
         * stops at the end of the list, so start 24 with count 12 over 25 items keeps one id, and
         * a null list keeps none.
         */
        public static MenuPagerFragment newInstance(List<Item> items, int start, int count) {
            MenuPagerFragment fragment = new MenuPagerFragment();

            ArrayList<Integer> ids = new ArrayList<>();

            if (items != null) {
                for (int index = start; index < items.size() && index < start + count; index++) {
                    ids.add( items.get(index).getId());
                }
            }

            Bundle args = new Bundle();
            args.putIntegerArrayList("ids", ids);

            fragment.setArguments(args);

            return fragment;
        }

        /**
         * Before onCreateView has run, the view is null and nothing is set; the activity is used
         * as listener only when it implements the listener interface.
         */
        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);

            if (activity instanceof MenuItemSelectedListener) {
                if (mMenuView != null)
                    mMenuView.setOnMenuItemSelectedListener((MenuItemSelectedListener)activity);
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            CircleGridMenuView view = new CircleGridMenuView(container.getContext());

            // In the layout editor no items are set, and the view shows its sample cells instead.
            if (!view.isInEditMode()) {

                // Ids are resolved against the app's configured menu in the order they were
                // stored; an id with no match is logged and left out.
                ArrayList<Item> menuItems = MidrangeApp.from( getActivity()).generalSettings().getMenu().getItems();
                List<Item> items = new ArrayList<>();

                List<Integer> ids = getArguments().getIntegerArrayList("ids");
                for (int id : ids) {
                    Item found = lookupMenuItemById(menuItems, id);
                    if (found != null)
                        items.add(found);
                    else {
                        Log.e(TAG, "could not found menu item for passed id:" + id);
                    }
                }

                view.setItems(items);
            }


            // The page keeps its view so that onAttach and onDetach can reach it. The cast below
            // fails unless the pager's grandparent is the menu view.
            mMenuView = view;
            mMenuView.setAutoTextSize(true, 0.14f);
            mMenuView.setItemSpacing(16);

            // The container is the pager of the menu that holds this page.
            mMenuView.setOnMenuItemSelectedListener(((CircleGridPagerMenu) container.getParent().getParent()).mMenuItemSelectedListener);

            return view;
        }

        @Override
        public void onDetach() {
            // Clears the listener so the view of a detached page no longer forwards taps.
            super.onDetach();
            if (mMenuView != null)
                mMenuView.setOnMenuItemSelectedListener(null);
        }
    }

}
