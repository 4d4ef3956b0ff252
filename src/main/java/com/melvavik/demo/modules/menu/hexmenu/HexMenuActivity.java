/*
 * A screen that shows the hex menu and gives it a layout, spacing, rounded corners and the
 * configured title colour. Any activity launch goes through startActivity, which first plays the
 * menu's explode animation and only launches once it ends. Each resume plays the implode
 * animation, so the menu reassembles on first display and again whenever the activity comes back
 * to the front.
 */
package com.melvavik.demo.modules.menu.hexmenu;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.util.SparseArray;

import com.melvavik.demo.R;
import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.models.configuration.settings.menu.item.Item;
import com.melvavik.demo.modules.menu.BaseMenuActivity;
import com.melvavik.demo.modules.menu.hexmenu.view.HexMenu;
import com.melvavik.demo.modules.menu.hexmenu.view.HexMenuItem;
import com.melvavik.demo.utils.BatchImageLoader;

public class HexMenuActivity extends BaseMenuActivity {
    private HexMenu mMenu;
    private SparseArray<Item> mItems = new SparseArray<>();
    BatchImageLoader<HexMenuItem> mLoader;

    @Override
    public int getActivityLayout() {
        return R.layout.hex_menu;
    }

    @Override
    protected void initializeViews() {
        super.initializeViews();
        mMenu = (HexMenu) getMenuView();

        mMenu.setColumnsCount(3, 7);
        mMenu.setHexCornerRadius(8f);

        // The colour array is read as red, green and blue, so it needs at least three entries.
        int [] titleColor = SettingsManger.getInstance().getGeneralSettings().getSettings().getMenuButtonTitleColor();
        mMenu.getTextPaint().setColor(Color.rgb(titleColor[0], titleColor[1], titleColor[2]));
        mMenu.setOnMenuItemSelectedListener(this);

        mMenu.setItemsSpacing(16f);
        Paint p = mMenu.getEmptyHexPaint();
        // Alpha 0 makes the stroke of empty cells invisible while keeping their stroke width and
        // rounded corners.
        p.setColor(Color.argb(0, 0, 0, 0));
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(5f);
        p.setPathEffect(new CornerPathEffect(8f));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    private void doExplode(final Intent intent) {
        mMenu.startExplodeAnimation(new Runnable() {
            @Override
            public void run() {
                // Calling the superclass directly skips the override below, which would otherwise
                // start another explode and never launch.
                HexMenuActivity.super.startActivity(intent);
                // Run activity animation from next activity
                overridePendingTransition(R.anim.fall_down, R.anim.hold);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMenu.startImplodeAnimation(null);
    }


    @Override
    public void startActivity(Intent intent) {
        doExplode(intent);
    }


}
