/*
 * Maps the main-menu type from the general settings to either the activity class or a new fragment
 * for that menu style. Both lookups read the setting again on every call, parse it as an integer
 * and store it in the static type field, so that field holds the value from the most recent
 * lookup. Codes without a matching case fall back to the circle grid style.
 */
package com.melvavik.demo.modules.menu;

import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.modules.menu.base.BaseMenuFragment;
import com.melvavik.demo.modules.menu.cdm.CdmMenuFragment;
import com.melvavik.demo.modules.menu.circle_greed_menu.CircleGridMenuActivity;
import com.melvavik.demo.modules.menu.circle_greed_menu.CircleGridMenuFragment;
import com.melvavik.demo.modules.menu.circle_greed_menu.VerticalCircleGridMenuActivity;
import com.melvavik.demo.modules.menu.circle_greed_menu.VerticalCircleGridMenuFragment;
import com.melvavik.demo.modules.menu.folding_square_menu.FoldingSquareMenuActivity;
import com.melvavik.demo.modules.menu.folding_square_menu.FoldingSquareMenuFragment;
import com.melvavik.demo.modules.menu.hexmenu.HexMenuActivity;
import com.melvavik.demo.modules.menu.hexmenu.HexMenuFragment;
import com.melvavik.demo.modules.menu.win_menu.WinMenuActivity;
import com.melvavik.demo.modules.menu.win_menu.WinMenuFragment;

public class MenuUtils {

    private static final String TAG = "MenuUtils";

    /**
     * Codes compared against the configured main-menu type; each one selects a menu style in the
     * switches below.
     */
    public static final int MENU_TYPE_WINDOWS = 0;
    public static final int MENU_TYPE_CIRCLES = 1;
    public static final int MENU_TYPE_FOLDING_SQUARE = 2;
    public static final int MENU_TYPE_CIRCLES_VERTICAL = 3;
    public static final int MENU_TYPE_HEXAGON = 4;
    public static final int MENU_TYPE_CDM = 5;

    /**
     * Type read by the most recent call to getMenuClass or getMenuFragment; it holds
     * MENU_TYPE_WINDOWS until a lookup runs.
     */
    public static int type = MENU_TYPE_WINDOWS;


    public static Class<? extends BaseMenuActivity> getMenuClass() {

        type = Integer.valueOf(SettingsManger.getInstance().getGeneralSettings().getSettings().getMainMenuType());

        switch (type) {
            case MENU_TYPE_WINDOWS:
                return WinMenuActivity.class;
            case MENU_TYPE_CIRCLES:
                return CircleGridMenuActivity.class;
            case MENU_TYPE_FOLDING_SQUARE:
                return FoldingSquareMenuActivity.class;
            case MENU_TYPE_CIRCLES_VERTICAL:
                return VerticalCircleGridMenuActivity.class;
            case MENU_TYPE_HEXAGON:
                return HexMenuActivity.class;
            // MENU_TYPE_CDM has no activity case here, so code 5 reaches this default and returns
            // the circle grid activity, while getMenuFragment returns a CDM fragment for the same
            // code.
            default:
                return CircleGridMenuActivity.class;

        }
    }

    public static BaseMenuFragment getMenuFragment() {

        type = Integer.valueOf(SettingsManger.getInstance().getGeneralSettings().getSettings().getMainMenuType());

        // Each call builds a new fragment instance, so callers never share one.
        switch (type) {
            case MENU_TYPE_WINDOWS:
                return new WinMenuFragment();
            case MENU_TYPE_CIRCLES:
                return new CircleGridMenuFragment();
            case MENU_TYPE_FOLDING_SQUARE:
                return new FoldingSquareMenuFragment();
            case MENU_TYPE_CIRCLES_VERTICAL:
                return new VerticalCircleGridMenuFragment();
            case MENU_TYPE_HEXAGON:
                return new HexMenuFragment();
            case MENU_TYPE_CDM:
                return new CdmMenuFragment();
            default:
                return new CircleGridMenuFragment();

        }
    }

}
