/*
 * Supplies the base menu fragment with its layout and the menu view found in it, and lets the
 * hosting activity push that view down. On each resume it registers with the activity, when the
 * activity is a MenuHandler, so later onPaddingTop calls become the view's top margin.
 */
package com.melvavik.demo.modules.menu.cdm;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.melvavik.demo.R;
import com.melvavik.demo.models.configuration.settings.menu.item.Item;
import com.melvavik.demo.modules.menu.AbstractMenuView;
import com.melvavik.demo.modules.menu.base.BaseMenuFragment;
import com.melvavik.midrange.fragments.MenuHandler;
import com.melvavik.midrange.fragments.MenuViewPaddingReceiver;

import java.util.List;

public class CdmMenuFragment
    extends BaseMenuFragment
    implements MenuViewPaddingReceiver
{
    CdmMenuView mMenuView;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.cdm_menu;
    }

    @Override
    protected AbstractMenuView getMenuView() {
        return mMenuView;
    }

    @Override
    protected void initializeViews(View rootView) {
        // Assigned before the super call so getMenuView returns this view, not null, if the base
        // setup calls it.
        mMenuView = (CdmMenuView)rootView.findViewById(R.id.menuView);

        super.initializeViews(rootView);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onPaddingTop(int paddingTop) {
        // The cast assumes the parent layout supplies margin layout params; setting them back
        // requests a layout with the new margin.
        ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) mMenuView.getLayoutParams();
        mp.topMargin = paddingTop;
        mMenuView.setLayoutParams(mp);
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        if(activity != null && activity instanceof MenuHandler) {
            ((MenuHandler)activity).addMenuViewPaddingReceiver(this);
        }
        mMenuView.updateButtonsAttentions();
    }

    @Override
    protected void fillMenu(List<Item> menu) {

        super.fillMenu(menu);

    }

    protected void runOnUiThread(Runnable runnable) {
        // Posting to the main looper defers the runnable even when already on the main thread.
        final Handler UIHandler = new Handler(Looper.getMainLooper());
        UIHandler.post(runnable);
    }
}
