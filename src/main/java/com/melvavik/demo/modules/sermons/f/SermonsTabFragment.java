/*
 * Wraps sermons tab content in a BaseFragment: newInstance stores the menu ID in the arguments,
 * and getContentFragment passes that same ID on to a new TabsContainerFragment.
 */
package com.melvavik.demo.modules.sermons.f;

import android.os.Bundle;

import com.melvavik.demo.core.BaseFragment;
import com.melvavik.demo.core.ContentFragment;

public class SermonsTabFragment extends BaseFragment {
    public static BaseFragment newInstance(int menuId) {
        Bundle args = new Bundle();
        args.putInt("menuId", menuId);

        BaseFragment frag = new SermonsTabFragment();
        frag.setArguments(args);

        return frag;
    }

    @Override
    protected ContentFragment getContentFragment() {
        return TabsContainerFragment.newInstance(getArguments().getInt("menuId"));
    }
}
