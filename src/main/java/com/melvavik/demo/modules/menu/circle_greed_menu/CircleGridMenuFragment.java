/*
 * Menu fragment on the shared fragment base, which asks it for a layout resource id and a menu
 * view; here it answers zero and null.
 */
package com.melvavik.demo.modules.menu.circle_greed_menu;

import com.melvavik.demo.modules.menu.AbstractMenuView;
import com.melvavik.demo.modules.menu.base.BaseMenuFragment;

public class CircleGridMenuFragment extends BaseMenuFragment {

    @Override
    protected int getLayoutResourceId() {
        return 0;
    }

    @Override
    protected AbstractMenuView getMenuView() {
        return null;
    }
}
