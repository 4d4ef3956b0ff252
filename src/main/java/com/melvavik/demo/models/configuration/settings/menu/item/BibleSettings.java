/*
 * Settings for a menu item with one value, a default URL, bound from the key default_bible_url and
 * exposed through a getter and a setter.
 */
package com.melvavik.demo.models.configuration.settings.menu.item;

import com.google.gson.annotations.SerializedName;

public class BibleSettings extends ItemSettings {

    @SerializedName("default_bible_url")
    private String defaultBibleUrl;

    public BibleSettings(String defaultBibleUrl) {
        this.defaultBibleUrl = defaultBibleUrl;
    }

    public String getDefaultBibleUrl() {
        return defaultBibleUrl;
    }

    public void setDefaultBibleUrl(String defaultBibleUrl) {
        this.defaultBibleUrl = defaultBibleUrl;
    }
}
