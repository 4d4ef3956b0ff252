/*
 * Base for fragments shown inside a BaseModuleActivity; onAttach rejects any other host, which
 * lets the helpers cast getActivity() to reach the host's menu item and navigation bar. Subclasses
 * customise the shared bar through configureNavigationBar, which is called once the view exists
 * and again whenever the fragment becomes visible to the user. Nested fragments find the bar by
 * walking up their parents. The navigation helpers swap fragments in getContainerId() and record
 * each swap on the back stack.
 */
package com.melvavik.demo.modules.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.melvavik.demo.R;
import com.melvavik.demo.models.configuration.settings.menu.item.Item;
import com.melvavik.demo.widgets.NavigationBar;

public class BaseModuleFragment extends Fragment {

    protected FragmentTransaction withBackStack(final FragmentTransaction transaction) {

        return transaction.addToBackStack(null);
    }

    protected void replaceFragment(Fragment fragment) {
        final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // Pops synchronously until the stack is empty, so after the commit below the back stack
        // holds only this one replacement.
        while (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStackImmediate();
        }
        withBackStack(fragmentManager
                        .beginTransaction()
                        .replace(getContainerId(), fragment)
        ).commit();
    }

    protected void configureNavigationBar(NavigationBar navigationBar) {

    }

    protected int getContainerId() {
        return R.id.content_fragment;
    }

    /**
     * Posts to the main looper even when already on the main thread, so the runnable runs later,
     * not inline.
     */
    protected void runOnMainThread(Runnable runnable) {
        final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
        mainThreadHandler.post(runnable);
    }

    protected void onModuleShown() {

    }

    protected void onModuleHidden() {

    }

    protected Item getHostMenuItem() {
        return ((BaseModuleActivity) getActivity()).getMenuItem();
    }

    /**
     * Defaults to the host's menu item; subclasses can override it to report a different
     * selection.
     */
    protected Item getSelectedItem() {
        return getHostMenuItem();
    }



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (! (activity instanceof BaseModuleActivity)) {
            throw new RuntimeException("BaseModuleFragment must be attached to BaseModuleActivity");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        configureNavigationBar(getHostNavigationBar());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // A fragment paged into view reapplies its bar settings, because fragments sharing one
            // host bar would otherwise leave the last one's configuration in place.
            configureNavigationBar(getHostNavigationBar());
        }
    }

    /**
     * Unlike replaceFragment, keeps the existing back stack entries, so back returns to the
     * previous fragment.
     */
    protected void addFragment(Fragment fragment) {
        withBackStack(getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .replace(getContainerId(), fragment)

        ).commit();
    }

    /**
     * Recurses through BaseModuleFragment parents to the top-level one, which asks the host
     * activity; returns null when neither a suitable parent nor host is found.
     */
    protected NavigationBar getHostNavigationBar() {
        if (getParentFragment() instanceof BaseModuleFragment) {
            return ((BaseModuleFragment)getParentFragment()).getHostNavigationBar();
        } else if (getActivity() instanceof BaseModuleActivity) {
            return ((BaseModuleActivity)getActivity()).getNavigationBar();
        }
        return null;
    }
}
