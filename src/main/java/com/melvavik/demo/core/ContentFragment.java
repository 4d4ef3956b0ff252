/*
 * Base for child fragments whose layout comes from getLayoutId and which borrow the navigation bar
 * of a parent implementing INavigationBarContainer. The bar is fetched on every resume and dropped
 * on pause, so it is set only while the fragment is resumed.
 */
package com.melvavik.demo.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvavik.demo.widgets.NavigationBar;

public abstract class ContentFragment extends Fragment {

    private NavigationBar navigationBar;

    protected MidrangeApp getApp() {
        return MidrangeApp.from(getActivity());
    }

    protected abstract int getLayoutId();

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(getLayoutId(), container, false);
        Fragment parent = getParentFragment();
        if (parent instanceof INavigationBarContainer) {
        }

        return result;
    }

    @Override
    public void onPause() {
        super.onPause();
        navigationBar = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        Fragment parent = getParentFragment();
        if (parent instanceof INavigationBarContainer) {
            // A parent that is not a container, or no parent at all, fails instanceof and leaves
            // the bar null.
            navigationBar = ((INavigationBarContainer) parent).getNavigationBar();
        }
    }

}
