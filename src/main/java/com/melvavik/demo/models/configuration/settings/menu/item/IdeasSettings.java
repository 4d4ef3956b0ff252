/*
 * Tabbed settings whose only state is the inherited tabs list, set by the constructor and read or
 * replaced through overrides that touch the field directly.
 */
package com.melvavik.demo.models.configuration.settings.menu.item;

import java.util.ArrayList;

public class IdeasSettings extends ItemSettingsWithTabs{
    public IdeasSettings(ArrayList<TabsSetting> tabs) {
        this.tabs = tabs;
    }

    @Override
    public ArrayList<TabsSetting> getTabs() {
        return tabs;
    }

    @Override
    public void setTabs(ArrayList<TabsSetting> tabs) {
        this.tabs = tabs;
    }
}
