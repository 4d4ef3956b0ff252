/*
 * Declares three private fields bound from sharing_text, sharing_email and help_text, and no
 * accessors for them.
 */
package com.melvavik.demo.models.configuration.settings.menu.item;

import com.google.gson.annotations.SerializedName;

public class ContactUsSettings extends ItemSettings{
    @SerializedName("sharing_text")
    private String sharingText;
    @SerializedName("sharing_email")
    private String sharingEmail;
    @SerializedName("help_text")
    private String helpText;
}
