/*
 * Content fragment that inflates tabs_fragment_main and, once the view exists, finds the tab bar
 * and resolves the menu item whose ID newInstance stored. getLayoutId gives ContentFragment the
 * layout, and onPause and onResume only delegate to the superclass.
 */
package com.melvavik.demo.modules.sermons.f;

import android.os.Bundle;
import android.view.View;

import com.melvavik.demo.R;
import com.melvavik.demo.core.ContentFragment;
import com.melvavik.demo.models.configuration.settings.menu.item.Item;
import com.melvavik.demo.widgets.TabBar;

public class TabsContainerFragment extends ContentFragment {

    private Item menuItem;
    private TabBar tabBar;

    public static ContentFragment newInstance(int menuId) {
        Bundle args = new Bundle();
        args.putInt("menuId", menuId);

        ContentFragment frag = new TabsContainerFragment();
        frag.setArguments(args);

        return frag;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tabs_fragment_main;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        tabBar = (TabBar) rootView.findViewById(R.id.tab_bar);
        // Bundle.getInt returns 0 when "menuId" is absent, so a fragment created without
        // newInstance looks up ID 0.
        menuItem = getApp().getMenu().getItemByID(getArguments().getInt("menuId"));
    }
}
