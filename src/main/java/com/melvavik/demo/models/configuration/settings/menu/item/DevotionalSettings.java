/*
 * Holds a menu item's sharing text and sharing email, plus top, middle and bottom reminder texts
 * and a reminder icon. Each value is bound from its own JSON key and read or replaced through
 * plain getters and setters.
 */
package com.melvavik.demo.models.configuration.settings.menu.item;

import com.google.gson.annotations.SerializedName;

public class DevotionalSettings extends ItemSettings {
    @SerializedName("sharing_text")
    private String sharingText;
    @SerializedName("sharing_email")
    private String sharingEmail;
    /**
     * The three devotional_reminder_place_* keys for top, middle and bottom map to textTop,
     * textMiddle and textBottom in that order, and the fourth key maps to icon.
     */
    @SerializedName("devotional_reminder_place_top")
    private String textTop;
    @SerializedName("devotional_reminder_place_middle")
    private String textMiddle;
    @SerializedName("devotional_reminder_place_bottom")
    private String textBottom;
    @SerializedName("devotional_reminder_place_icon")
    private String icon;

    /**
     * Takes the six values in field order: sharing text, sharing email, top text, middle text,
     * bottom text, then icon. All are Strings, so a swapped argument still compiles.
     */
    public DevotionalSettings(String sharingText,
                              String sharingEmail,
                              String textTop,
                              String textMiddle,
                              String textBottom,
                              String icon) {
        this.sharingText = sharingText;
        this.sharingEmail = sharingEmail;
        this.textTop = textTop;
        this.textMiddle = textMiddle;
        this.textBottom = textBottom;
        this.icon = icon;
    }

    /**
     * Getters return the stored value unchanged, including null when the JSON lacked the key.
     */
    public String getIcon() {
        return icon;
    }

    public String getSharingEmail() {
        return sharingEmail;
    }

    public String getSharingText() {
        return sharingText;
    }

    public String getTextBottom() {
        return textBottom;
    }

    public String getTextMiddle() {
        return textMiddle;
    }

    public String getTextTop() {
        return textTop;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setSharingEmail(String sharingEmail) {
        this.sharingEmail = sharingEmail;
    }

    public void setSharingText(String sharingText) {
        this.sharingText = sharingText;
    }

    public void setTextBottom(String textBottom) {
        this.textBottom = textBottom;
    }

    public void setTextMiddle(String textMiddle) {
        this.textMiddle = textMiddle;
    }

    public void setTextTop(String textTop) {
        this.textTop = textTop;
    }
}
