package com.melvavik.demo.models.configuration.settings.menu.item;

import com.google.gson.annotations.SerializedName;

// Used to help us typing the settings, specify item settings type
public class LiveSettings extends ItemSettings {
    @SerializedName("help_text")
    public String helpText;
    @SerializedName("sharing_text")
    public String sharingText;
    @SerializedName("sharing_email")
    public String sharingEmail;

    /**
     * Has no annotation, so Gson binds it from the key "uri" by field name.
     */
    public String uri;
}
