/*
 * Base for settings types that carry a list of tab entries read from the "tabs" key, either
 * straight through Gson or, via manualParse, one raw map at a time.
 */
package com.melvavik.demo.models.configuration.settings.menu.item;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class ItemSettingsWithTabs extends ItemSettings {

    @SerializedName("tabs")
    protected ArrayList<TabsSetting> tabs;

    public ArrayList<TabsSetting> getTabs() {
        return this.tabs;
    }

    // Create tab setting each key separately -> LinkedTreeMap
    public void manualParse(ArrayList<LinkedTreeMap> tabs){
        // Replaces any existing list instead of appending, so calling it twice keeps only the
        // second input; an empty input leaves an empty list.
        this.tabs = new ArrayList<>();

        Gson gson_tab = new GsonBuilder().create();

        for (int i = 0; i < tabs.size(); i++) {
            // Each LinkedTreeMap is written out as JSON text and read back, so TabsSetting's
            // @SerializedName keys decide which entries land in which fields.
            JSONObject json = new JSONObject(tabs.get(i));
            this.tabs.add(gson_tab.fromJson(json.toString(), TabsSetting.class));
        }
    }

    public void setTabs(ArrayList<TabsSetting> tabs) {
        this.tabs = tabs;
    }
}
