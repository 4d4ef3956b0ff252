/*
 * Holds settings for a tabbed menu item: sharing and help texts, a default payment type, a hash,
 * several boolean switches, a statistic value and bottom-of-screen text and phone. The tab list
 * lives in the inherited tabs field and is set through the constructor or setTabs. Only the bottom
 * text and bottom phone getters alter state, replacing null with an empty string.
 */
package com.melvavik.demo.models.configuration.settings.menu.item;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GiveSettings extends ItemSettingsWithTabs{
    @SerializedName("sharing_text")
    private String sharingText;
    @SerializedName("sharing_email")
    private String sharingEmail;
    @SerializedName("help_text")
    private String helpText;
    @SerializedName("default_payment_type")
    private String defaultPaymentType;
    /**
     * This and the other boolean fields are false when the JSON omits their key.
     */
    @SerializedName("designations")
    private boolean designations;
    @SerializedName("hash")
    private String hash;
    @SerializedName("card_profile")
    private boolean cardProfile;
    @SerializedName("check")
    private boolean check;
    @SerializedName("check_profile")
    private boolean checkProfile;
    /**
     * Kept as raw text; nothing here converts it to a boolean.
     */
    @SerializedName("statistic_enabled")
    private String statisticEnabled;
    @SerializedName("bottom_text")
    private String bottomText;
    @SerializedName("bottom_phone")
    private String bottomPhone;

    /**
     * Takes tabs fourth, between helpText and defaultPaymentType, and stores it in the inherited
     * tabs field. The four booleans come in the order designations, cardProfile, check,
     * checkProfile; adjacent parameters of the same type make a swap compile silently.
     */
    public GiveSettings(String sharingText,
                        String sharingEmail,
                        String helpText,
                        ArrayList<TabsSetting> tabs,
                        String defaultPaymentType,
                        boolean designations,
                        String hash,
                        boolean cardProfile,
                        boolean check,
                        boolean checkProfile,
                        String statisticEnabled,
                        String bottomText,
                        String bottomPhone) {
        this.sharingText = sharingText;
        this.sharingEmail = sharingEmail;
        this.helpText = helpText;
        this.tabs = tabs;
        this.defaultPaymentType = defaultPaymentType;
        this.designations = designations;
        this.hash = hash;
        this.cardProfile = cardProfile;
        this.check = check;
        this.checkProfile = checkProfile;
        this.statisticEnabled = statisticEnabled;
        this.bottomText = bottomText;
        this.bottomPhone = bottomPhone;
    }

    public String getBottomPhone() {
        // Replaces a null phone with an empty string and stores it, so this getter never returns
        // null and later reads see that empty string.
        if(bottomPhone == null){bottomPhone = "";}
        return bottomPhone;
    }

    public String getBottomText() {
        // Same null-to-empty replacement as getBottomPhone, and it also writes back to the field.
        if(bottomText == null){bottomText = "";}
        return bottomText;
    }

    public String getDefaultPaymentType() {
        return defaultPaymentType;
    }

    public String getHash() {
        return hash;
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

    public String getStatisticEnabled() {
        return statisticEnabled;
    }

    /**
     * Overrides only to return the inherited tabs field directly.
     */
    @Override
    public ArrayList<TabsSetting> getTabs() {
        return tabs;
    }

    public boolean isCardProfile() {
        return cardProfile;
    }

    public boolean isCheck() {
        return check;
    }

    public boolean isCheckProfile() {
        return checkProfile;
    }

    public boolean isDesignations() {
        return designations;
    }

    /**
     * Accepts null, which getBottomPhone later turns into an empty string.
     */
    public void setBottomPhone(String bottomPhone) {
        this.bottomPhone = bottomPhone;
    }

    /**
     * Accepts null, which getBottomText later turns into an empty string.
     */
    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
    }

    public void setCardProfile(boolean cardProfile) {
        this.cardProfile = cardProfile;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public void setCheckProfile(boolean checkProfile) {
        this.checkProfile = checkProfile;
    }

    public void setDefaultPaymentType(String defaultPaymentType) {
        this.defaultPaymentType = defaultPaymentType;
    }

    public void setDesignations(boolean designations) {
        this.designations = designations;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setHelpText(String helpText) {
        this.helpText = helpText;
    }

    public void setSharingEmail(String sharingEmail) {
        this.sharingEmail = sharingEmail;
    }

    public void setSharingText(String sharingText) {
        this.sharingText = sharingText;
    }

    public void setStatisticEnabled(String statisticEnabled) {
        this.statisticEnabled = statisticEnabled;
    }

    /**
     * Writes the inherited tabs field; the list is stored by reference, not copied.
     */
    @Override
    public void setTabs(ArrayList<TabsSetting> tabs) {
        this.tabs = tabs;
    }
}
