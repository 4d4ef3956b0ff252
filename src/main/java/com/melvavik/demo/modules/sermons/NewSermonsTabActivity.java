/*
 * Navigation-bar screen whose content is a SermonsTabFragment created from the id of the menuItem
 * field inherited from NavigationBarActivity.
 */
package com.melvavik.demo.modules.sermons;

import com.melvavik.demo.core.BaseFragment;
import com.melvavik.demo.core.NavigationBarActivity;
import com.melvavik.demo.modules.sermons.f.SermonsTabFragment;

public class NewSermonsTabActivity extends NavigationBarActivity {
    @Override
    protected BaseFragment createContentFragment() {
        return SermonsTabFragment.newInstance(menuItem.getId());
    }
}
