/*
 * Menu item settings that add a phone string, which Gson reads from the phone key.
 */
package com.melvavik.demo.models.configuration.settings.menu.item;

import com.google.gson.annotations.SerializedName;

public class CallSettings extends ItemSettings {
    @SerializedName("phone")
    private String phone;

    public String getPhone() {
        return phone;
    }
}
