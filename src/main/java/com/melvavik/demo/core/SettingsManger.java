/*
 * Holds the app's general settings, parsed with Gson from a JSON string kept in default
 * SharedPreferences under all_prefs and cached after the first load. Both loading and saving run
 * each menu item's initSettings and record its index in positionInArray, so items know their place
 * in the list. The most recently constructed manager is kept in a static field for getInstance.
 */
package com.melvavik.demo.core;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.melvavik.demo.models.configuration.settings.GeneralSettings;
import com.melvavik.demo.models.configuration.settings.menu.item.Item;
import com.melvavik.demo.utils.Tools;

import java.util.ArrayList;

public class SettingsManger {

    public static String SETTINGS_PREF_NAME = "all_prefs";

    private static SettingsManger instance;
    private Context context;
    private GeneralSettings generalSettings;

    public SettingsManger(Context context) {
        this.context = context;
        instance = this;
    }

    @Deprecated
    public static SettingsManger getInstance() {
        return instance;
    }

    /**
     * Returns the cache, or parses the stored JSON on the first call and logs it in full; with
     * nothing stored it returns null and tries again on the next call.
     */
    public GeneralSettings getGeneralSettings() {
        if (generalSettings == null) {
            String allSettingsJson = PreferenceManager.getDefaultSharedPreferences(context)
                    .getString(SETTINGS_PREF_NAME, "");
            if (allSettingsJson != null && !allSettingsJson.equals("")) {
                generalSettings = new GsonBuilder().setPrettyPrinting().create()
                        .fromJson(allSettingsJson, GeneralSettings.class);
                Tools.logE("SettingsManger", allSettingsJson);
                if (generalSettings.getMenu() != null) {
                    //初始化Item对象
                    ArrayList<Item> items = generalSettings.getMenu().getItems();
                    for(int i=0;i< items.size();i++)
                    {
                        items.get(i).initSettings();
                        items.get(i).positionInArray = i;
                        Log.i("General", "getGeneralSettings " + items.get(i).positionInArray);
                    }
                }
            }
        }
        return generalSettings;
    }

    /**
     * Parses before storing, so malformed JSON throws and leaves both the cache and preferences
     * untouched; apply then writes the raw string asynchronously.
     */
    public void saveGeneralSettings(String settingsJson) {
        GeneralSettings generalSettings = new GsonBuilder().setPrettyPrinting().create()
                .fromJson(settingsJson, GeneralSettings.class);
        if(generalSettings.getMenu()!=null)
        {
            //初始化Item对象
            ArrayList<Item> items = generalSettings.getMenu().getItems();

            for(int i=0;i< items.size();i++)
            {
                items.get(i).initSettings();
                items.get(i).positionInArray = i;
            }
        }
        this.generalSettings = generalSettings;

        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(SETTINGS_PREF_NAME, settingsJson).apply();
    }
}
