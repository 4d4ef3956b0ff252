/*
 * Fragment variant whose hooks return layout resource 0 and a null menu view.
 */
package com.melvavik.demo.modules.menu.folding_square_menu;

import com.melvavik.demo.modules.menu.AbstractMenuView;
import com.melvavik.demo.modules.menu.base.BaseMenuFragment;

public class FoldingSquareMenuFragment extends BaseMenuFragment{
    @Override
    protected int getLayoutResourceId() {
        return 0;
    }

    @Override
    protected AbstractMenuView getMenuView() {
        return null;
    }
}
