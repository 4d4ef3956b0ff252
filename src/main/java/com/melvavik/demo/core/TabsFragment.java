/*
 * Abstract base fragment for tabbed screens that inflates tabs_fragment_main and holds the host's
 * NavigationBar only while attached. The host activity must implement INavigationBarContainer.
 */
package com.melvavik.demo.core;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvavik.demo.R;
import com.melvavik.demo.widgets.NavigationBar;

public abstract class TabsFragment extends BaseFragment {

    private NavigationBar navigationBar;

    /**
     * By default every position returns null and there are three tabs; subclasses override both to
     * supply real tabs.
     */
    public Fragment getTabFragment(int position) {
        return null;
    }

    public int getTabsCount() {
        return 3;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof INavigationBarContainer)) {
            throw new IllegalArgumentException("fragment can be used only with INavigationBarContainer activity");
        }

        navigationBar = ((INavigationBarContainer) activity).getNavigationBar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.tabs_fragment_main, null, false);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference keeps the fragment from holding the detached activity's bar.
        this.navigationBar = null;
    }
}
