/*
 * A navbar screen whose content fragment is a LegacyTabContainer. Subclasses supply a default
 * fragment and one fragment per tab setting, and getContentTabs reads the tab list from the host
 * menu item's settings.
 */
package com.melvavik.midrange.activities;

import android.support.v4.app.Fragment;

import com.melvavik.demo.models.configuration.settings.menu.item.ItemSettings;
import com.melvavik.demo.models.configuration.settings.menu.item.ItemSettingsWithTabs;
import com.melvavik.demo.models.configuration.settings.menu.item.TabsSetting;
import com.melvavik.midrange.fragments.LegacyTabContainer;

import java.util.List;

public abstract class LegacyTabsActivity extends LegacyNavbarActivity {

    public abstract Fragment getDefaultContentFragment();

    public abstract Fragment getContentFragmentBySettings(TabsSetting itemSettings);

    /**
     * Returns null, not an empty list, when the menu item's settings carry no tabs, so callers
     * must check for null.
     */
    public List<TabsSetting> getContentTabs(){
        ItemSettings itemSettings = getMenuItem().getItemSetting();
        List<TabsSetting> tabsSettings = null;
        if (itemSettings instanceof ItemSettingsWithTabs) {
            ItemSettingsWithTabs settingsWithTabs = (ItemSettingsWithTabs) itemSettings;
            tabsSettings = settingsWithTabs.getTabs();
        }
        return tabsSettings;
    }


    @Override
    protected Fragment createContentFragment() {
        return new LegacyTabContainer();
    }

    @Override
    public void onBackPressed() {
        // Same rule as the parent: with fewer than two back-stack entries the activity finishes
        // instead of popping its only fragment.
        if(getSupportFragmentManager().getBackStackEntryCount() < 2){
            finish();
        }
        else{
            super.onBackPressed();
        }
    }
}
