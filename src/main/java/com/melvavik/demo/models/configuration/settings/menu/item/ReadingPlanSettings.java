/*
 * Settings read from JSON for a reading plan item: sharing text, sharing email, help text, and
 * four values for a reminder block with top, middle and bottom text and an icon. Every value is a
 * String with a getter and setter, stored as received. A key absent from the settings JSON leaves
 * its field null.
 */
package com.melvavik.demo.models.configuration.settings.menu.item;

import com.google.gson.annotations.SerializedName;

// Used to help us typing the settings, specify item settings type
public class ReadingPlanSettings extends ItemSettings {

    @SerializedName("sharing_text")
    private String sharingText;
    @SerializedName("sharing_email")
    private String sharingEmail;
    @SerializedName("help_text")
    private String helpText;

    /**
     * The Java names are shorter than the JSON keys: textTop, textMiddle, textBottom and icon map
     * to the "reading_plan_reminder_place_" keys, so search by the key when tracing a value from
     * the server.
     */
    @SerializedName("reading_plan_reminder_place_top")
    private String textTop;
    @SerializedName("reading_plan_reminder_place_middle")
    private String textMiddle;
    @SerializedName("reading_plan_reminder_place_bottom")
    private String textBottom;
    /**
     * Kept as a String, unlike Item's getDefaultIcon which returns an int; nothing in this class
     * resolves it.
     */
    @SerializedName("reading_plan_reminder_place_icon")
    private String icon;


    /**
     * The parameter order is sharing text, sharing email, help text, top, middle, bottom and icon,
     * which differs from the JSON key order, so pass the arguments by this list.
     */
    public ReadingPlanSettings(String sharingText,
                             String sharingEmail,
                             String helpText,
                             String textTop,
                             String textMiddle,
                             String textBottom,
                             String icon){
        this.sharingText = sharingText;
        this.sharingEmail = sharingEmail;
        this.helpText = helpText;
        this.textTop = textTop;
        this.textMiddle = textMiddle;
        this.textBottom = textBottom;
        this.icon = icon;
    }


    public String getHelpText() {
        return helpText;
    }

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


    public void setHelpText(String helpText) {
        this.helpText = helpText;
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
