/*
 * Uses the legacy navbar layout and adds WinMenuFragment into content_fragment. Tile activations
 * from the fragment come back through onMenuItemActivated and open like any other menu choice.
 * When enabled, the compact player is created here and paused and resumed with the activity. The
 * appearing-phase and padding-receiver callbacks are accepted and ignored.
 */
package com.melvavik.demo.modules.menu.win_menu;

import com.melvavik.demo.R;
import com.melvavik.demo.models.configuration.settings.menu.item.Item;
import com.melvavik.demo.modules.menu.BaseMenuActivity;
import com.melvavik.demo.player.CompactPlayer;
import com.melvavik.midrange.fragments.MenuHandler;
import com.melvavik.midrange.fragments.MenuViewPaddingReceiver;

/**
 * The window-tiles main menu: hosts WinMenuFragment under the navigation bar; the tiles it
 * activates open through BaseMenuActivity.onMenuItemSelected.
 */
public class WinMenuActivity extends BaseMenuActivity implements MenuHandler {

    private CompactPlayer compactPlayer;

    @Override
    public int getActivityLayout() {
        return R.layout.legacy_navbar_activity;
    }

    /**
     * The tiles come from the fragment, so the menuView setup of the other menus is not run.
     */
    @Override
    protected void initializeViews() {
        if (isCompactPlayerEnabled()) {
            compactPlayer = new CompactPlayer(this, android.R.id.content);
        }
        // Adds the fragment only when none is there yet, so a recreated activity keeps the
        // restored fragment instead of stacking a second one.
        if (getSupportFragmentManager().findFragmentById(R.id.content_fragment) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content_fragment, new WinMenuFragment()).commit();
        }
        // autostart runs only when app().autostartCheckOnce() returns true.
        if (app().autostartCheckOnce()) {
            autostart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // compactPlayer stays null when the player is disabled.
        if (compactPlayer != null) {
            compactPlayer.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (compactPlayer != null) {
            compactPlayer.onResume();
        }
    }

    @Override
    public void onMenuItemActivated(Item selectedItem) {
        onMenuItemSelected(selectedItem);
    }

    @Override
    public void onMenuAppearingPhase(float phase) {
    }

    @Override
    public void addMenuViewPaddingReceiver(MenuViewPaddingReceiver receiver) {
    }
}
