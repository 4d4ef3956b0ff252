/*
 * Tab-bearing settings for link items; its constructor takes the list as given, and its accessors
 * only forward to the base class.
 */
package com.melvavik.demo.models.configuration.settings.menu.item;

import java.util.ArrayList;

public class LinkSettings extends ItemSettingsWithTabs {

    public LinkSettings(ArrayList<TabsSetting> tabs){
        this.tabs = tabs;
    }

    @Override
    public ArrayList<TabsSetting> getTabs() {
        return super.getTabs();
    }

    @Override
    public void setTabs(ArrayList<TabsSetting> tabs) {
        super.setTabs(tabs);
    }
}
