/*
 * Tab-bearing settings for sermons items that also carry a boolean flag read from "sermon_tags".
 */
package com.melvavik.demo.models.configuration.settings.menu.item;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SermonsSettings extends ItemSettingsWithTabs {

    @SerializedName("sermon_tags")
    private boolean sermonTags;


    /**
     * Sets both the flag and the list directly; a JSON parse missing "sermon_tags" leaves the flag
     * false.
     */
    public SermonsSettings(boolean sermonTags, ArrayList<TabsSetting> tabs){
        this.sermonTags = sermonTags;
        this.tabs = tabs;
    }


    public boolean isSermonTags() {
        return sermonTags;
    }

    public void setSermonTags(boolean sermonTags) {
        this.sermonTags = sermonTags;
    }
}
