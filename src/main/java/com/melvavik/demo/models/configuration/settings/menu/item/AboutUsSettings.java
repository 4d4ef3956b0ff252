/*
 * Carries the sharing text, sharing email and help text of a menu item, bound from the keys
 * sharing_text, sharing_email and help_text; the class has getters but no setters.
 */
package com.melvavik.demo.models.configuration.settings.menu.item;

import com.google.gson.annotations.SerializedName;

public class AboutUsSettings extends ItemSettings {
    @SerializedName("sharing_text")
    private String sharingText;
    @SerializedName("sharing_email")
    private String sharingEmail;
    @SerializedName("help_text")
    private String helpText;

    public AboutUsSettings(String sharingText,
                           String sharingEmail,
                           String helpText) {
        this.sharingText = sharingText;
        this.sharingEmail = sharingEmail;
        this.helpText = helpText;
    }

    public String getHelpText() {
        return helpText;
    }

    public String getSharingEmail() {
        return sharingEmail;
    }

    public String getSharingText() {
        return sharingText;
    }
}
