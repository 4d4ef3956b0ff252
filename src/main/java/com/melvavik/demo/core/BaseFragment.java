/*
 * Host fragment that inflates a layout holding a navigation bar and a content container, exposes
 * the bar to children through INavigationBarContainer, and places the subclass's ContentFragment
 * in the container as a child. The bar exists once onCreateView has run, which precedes
 * onActivityCreated where the child is added.
 */
package com.melvavik.demo.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvavik.demo.R;
import com.melvavik.demo.widgets.NavigationBar;

public abstract class BaseFragment extends Fragment implements INavigationBarContainer {

    /**
     * Null until onCreateView runs.
     */
    private NavigationBar navigationBar;

    @Override
    public NavigationBar getNavigationBar() {
        return navigationBar;
    }

    protected abstract ContentFragment getContentFragment();

    /**
     * Returns the transaction it was given, unchanged.
     */
    private FragmentTransaction withTransaction(FragmentTransaction ft) {
        return ft;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // After recreation the child fragment manager restores the earlier child, so this check
        // keeps a second copy from being added; getContentFragment is called only when adding.
        if (getChildFragmentManager().findFragmentById(R.id.content_fragment) == null) {
            withTransaction(getChildFragmentManager().beginTransaction()).add(R.id.content_fragment, getContentFragment())
                    .commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.base_fragment_with_navbar, container, false);

        navigationBar = (NavigationBar) result.findViewById(R.id.navigation_bar);

        return result;
    }

}
