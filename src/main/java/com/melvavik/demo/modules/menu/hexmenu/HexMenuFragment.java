/*
 * A fragment that hosts the hex menu and plays an explode animation before handing a selected item
 * to the base fragment's selection handling. Each resume runs the implode animation to bring the
 * menu back together.
 */
package com.melvavik.demo.modules.menu.hexmenu;

import android.view.View;

import com.melvavik.demo.R;
import com.melvavik.demo.models.configuration.settings.menu.item.Item;
import com.melvavik.demo.modules.menu.AbstractMenuView;
import com.melvavik.demo.modules.menu.MenuItemSelectedListener;
import com.melvavik.demo.modules.menu.base.BaseMenuFragment;
import com.melvavik.demo.modules.menu.hexmenu.view.HexMenu;
import com.melvavik.midrange.fragments.MenuViewPaddingReceiver;

public class HexMenuFragment extends BaseMenuFragment implements MenuItemSelectedListener, MenuViewPaddingReceiver {

    HexMenu mHexMenu;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_hex_menu;
    }



    @Override
    protected void initializeViews(View view) {
        // mHexMenu is set before super.initializeViews runs, so getMenuView already returns it if
        // the base class asks for it there.
        mHexMenu = (HexMenu) view.findViewById(R.id.menuView);
        mHexMenu.setColumnsCount(3, 7);



        super.initializeViews(view);
    }

    @Override
    protected AbstractMenuView getMenuView() {
        return mHexMenu;
    }

    @Override
    public void onPaddingTop(int height) {

    }

    @Override
    public void onResume() {
        super.onResume();

        mHexMenu.startImplodeAnimation(null);
    }

    private void doExplode(final Item menu) {

        // If the fragment is no longer attached, the selection is dropped and no animation starts.
        if (isAdded()) {

            mHexMenu.startExplodeAnimation(new Runnable() {
                @Override
                public void run() {
                    // Calling the base handler directly avoids the override below, which would
                    // loop back into doExplode.
                    HexMenuFragment.super.onMenuItemSelected(menu);
                }
            });
        }

    }

    @Override
    public void onMenuItemSelected(Item item) {
        doExplode(item);
    }
}
