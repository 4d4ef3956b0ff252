/*
 * Gson-mapped main settings section: colors as RGB int arrays, branding strings, menu and
 * navigation options, feature flags and API key strings, mostly exposed through plain getters and
 * setters. Three getters derive a value instead of returning a field: getAccentColor and
 * getMenuButtonBackgroundColor fall back to linesColor, and getOrderedSettingsGroup substitutes a
 * fixed order when none is configured and caches it. Because the class has an implicit no-arg
 * constructor, Gson runs the field initializers, so orderedSettingsGroup starts empty and
 * liveCustomization starts non-null when their keys are absent.
 */
package com.melvavik.demo.models.configuration.settings;

import android.graphics.Color;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Settings {

    /**
     * Wherever a color array is converted, it is read as red, green and blue at indexes 0 to 2;
     * getters other than getAccentColor return the raw array.
     */
    @SerializedName("accent_color") private int[] accentColor;
    @SerializedName("app_tour_on") private boolean appTourEnabled;
    /**
     * Package-private, and null when app_tour_settings is absent.
     */
    @SerializedName("app_tour_settings") AppTourSettings appTourSettings;
    @SerializedName("background_color") private int[] backgroundColor;
    @SerializedName("bg_logo") private String bgLogo;
    @SerializedName("bg_logo_small") private String bgLogoSmall;
    @SerializedName("church_name") private String churchName;
    @SerializedName("church_type") private String churchType;
    @SerializedName("facebook_api_secret_key") private String facebookApiSecretKey;
    @SerializedName("flurry_api_key") private String flurryApiKey;
    @SerializedName("font_color") private int[] fontColor;
    @SerializedName("header_color") private int[] headerColor;
    /**
     * Stored inverted: isAccountHelpEnabled returns its negation, so an absent key leaves account
     * help enabled.
     */
    @SerializedName("hide_account_help") private boolean hideAccountHelpButton;
    @SerializedName("lines_color") private int[] linesColor;
    @SerializedName("loading_text") private String loadingText;
    /**
     * Kept as a string, not a boolean, and passed through uninterpreted.
     */
    @SerializedName("main_menu_navbar_hidden") private String mainMenuNavbarHidden;
    @SerializedName("main_menu_navbar_text") private String mainMenuNavbarText;
    @SerializedName("main_menu_type") private String mainMenuType;
    @SerializedName("menu_button_bg_color") private int[] menuButtonBackgroundColor;
    /**
     * Null when the key is absent; getMenuButtonSettings does not build a default.
     */
    @SerializedName("menu_button") private MenuButtonsSettings menuButtons;
    @SerializedName("menu_button_title_color") private int[] menuButtonTitleColor;
    /**
     * Defaults to 0 when the key is absent.
     */
    @SerializedName("menu_button_title_offset_y") private int menu_button_title_offset_y;
    @SerializedName("navbar_enabled") private boolean navbarEnabled;
    /**
     * Starts empty, so getOrderedSettingsGroup falls back to its fixed order when the JSON omits
     * this key.
     */
    @SerializedName("ordered_settings_group") private List<String> orderedSettingsGroup = new ArrayList<>();
    @SerializedName("print_enabled") private boolean print_enabled;
    @SerializedName("section_header_title_color") private int[] sectionHeaderTitleColor;
    @SerializedName("short_church_name") private String short_church_name;
    @SerializedName("slider_menu_buttons_text_color") private int[] sliderMenuButtonsTextColor;
    @SerializedName("slider_menu_buttons_text_color_active") private int[] sliderMenuButtonsTextColorActive;
    @SerializedName("start_animation") private String startAnimation;
    @SerializedName("twitter_consumer_key") private String twitterConsumerKey;
    @SerializedName("twitter_consumer_secret") private String twitterConsumerSecret;

    /**
     * Has no SerializedName, so Gson reads it from the key liveCustomization by field name; the
     * initializer keeps it non-null when that key is absent.
     */
    private LiveCustomization liveCustomization = new LiveCustomization();

    /**
     * Shared by all instances and filled once by the static block below.
     */
    private static List<String> defaultSettingsGroup = new ArrayList<>();

    static {
        defaultSettingsGroup.add("about");
        defaultSettingsGroup.add("share");
        defaultSettingsGroup.add("rate");
        defaultSettingsGroup.add("start");
        defaultSettingsGroup.add("register");
        defaultSettingsGroup.add("give");
        defaultSettingsGroup.add("remind");
        defaultSettingsGroup.add("push");
    }

    /**
     * Uses accentColor when present and otherwise linesColor, so at least one of them must hold
     * three components. Returns a packed opaque color int; for example, {255, 0, 0} gives
     * Color.rgb(255, 0, 0), opaque red.
     */
    public int getAccentColor() {
        return accentColor != null
                ? Color.rgb(accentColor[0], accentColor[1], accentColor[2])
                : Color.rgb(linesColor[0], linesColor[1], linesColor[2]);
    }

    public AppTourSettings getAppTourSettings() {
        return appTourSettings;
    }

    /**
     * Returns the stored array without copying, so writing into it changes this object's color.
     */
    public int[] getBackgroundColor() {
        return backgroundColor;
    }

    public String getBgLogo() {
        return bgLogo;
    }

    public String getBgLogoSmall() {
        return bgLogoSmall;
    }

    public String getChurchName() {
        return churchName;
    }

    public String getChurchType() {
        return churchType;
    }

    public String getFacebookApiSecretKey() {
        return facebookApiSecretKey;
    }

    public String getFlurryApiKey() {
        return flurryApiKey;
    }

    public int[] getFontColor() {
        return fontColor;
    }

    public int[] getHeaderColor() {
        return headerColor;
    }

    public int[] getLinesColor() {
        return linesColor;
    }

    public LiveCustomization getLiveCustomization() {
        return liveCustomization;
    }

    public String getLoadingText() {
        return loadingText;
    }

    public String getMainMenuNavbarHidden() {
        return mainMenuNavbarHidden;
    }

    public String getMainMenuNavbarText() {
        return mainMenuNavbarText;
    }

    public String getMainMenuType() {
        return mainMenuType;
    }

    /**
     * When no menu button background is set, falls back to the linesColor array itself, not a
     * copy; the result is null if both are absent.
     */
    public int[] getMenuButtonBackgroundColor() {
        return menuButtonBackgroundColor != null ? menuButtonBackgroundColor : linesColor;
    }

    public MenuButtonsSettings getMenuButtonSettings() {
        return menuButtons;
    }

    public int[] getMenuButtonTitleColor() {
        return menuButtonTitleColor;
    }

    public int getMenu_button_title_offset_y() {
        return menu_button_title_offset_y;
    }

    /**
     * Treats null and empty alike. The fixed string splits on single spaces into six entries:
     * share, rate, start, give, push, about.
     */
    public List<String> getOrderedSettingsGroup() {
        if (orderedSettingsGroup == null || orderedSettingsGroup.size() < 1) {
            String orderSettingsGroupString = "share rate start give push about";
            if (!TextUtils.isEmpty(orderSettingsGroupString)) {
                List<String> result = new ArrayList<>();
                for (String s : orderSettingsGroupString.split(" ")) {
                    result.add(s);
                }
                // Caches the list in the field, so the first call on an unset instance changes its
                // state and later calls return this same mutable list.
                orderedSettingsGroup = result;
            }
        }
        return orderedSettingsGroup == null ? defaultSettingsGroup : orderedSettingsGroup;
    }

    public int[] getSectionHeaderTitleColor() {
        return sectionHeaderTitleColor;
    }

    public String getShort_church_name() {
        return short_church_name;
    }

    public int[] getSliderMenuButtonsTextColor() {
        return sliderMenuButtonsTextColor;
    }

    public int[] getSliderMenuButtonsTextColorActive() {
        return sliderMenuButtonsTextColorActive;
    }

    public String getStartAnimation() {
        return startAnimation;
    }

    public String getTwitterConsumerKey() {
        return twitterConsumerKey;
    }

    public String getTwitterConsumerSecret() {
        return twitterConsumerSecret;
    }

    public boolean isAccountHelpEnabled() {
        return !hideAccountHelpButton;
    }

    public boolean isAppTourEnabled() {
        return appTourEnabled;
    }

    public boolean isNavbarEnabled() {
        return this.navbarEnabled;
    }

    public boolean isPrintEnabled() {
        return print_enabled;
    }

    public void setBackgroundColor(int[] backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBgLogo(String bgLogo) {
        this.bgLogo = bgLogo;
    }

    public void setBgLogoSmall(String bgLogoSmall) {
        this.bgLogoSmall = bgLogoSmall;
    }

    public void setChurchName(String churchName) {
        this.churchName = churchName;
    }

    public void setFacebookApiSecretKey(String facebookApiSecretKey) {
        this.facebookApiSecretKey = facebookApiSecretKey;
    }

    public void setFlurryApiKey(String flurryApiKey) {
        this.flurryApiKey = flurryApiKey;
    }

    public void setFontColor(int[] fontColor) {
        this.fontColor = fontColor;
    }

    public void setHeaderColor(int[] headerColor) {
        this.headerColor = headerColor;
    }

    public void setLinesColor(int[] linesColor) {
        this.linesColor = linesColor;
    }

    public void setLoadingText(String loadingText) {
        this.loadingText = loadingText;
    }

    public void setMainMenuNavbarHidden(String mainMenuNavbarHidden) {
        this.mainMenuNavbarHidden = mainMenuNavbarHidden;
    }

    public void setMainMenuNavbarText(String mainMenuNavbarText) {
        this.mainMenuNavbarText = mainMenuNavbarText;
    }

    public void setMainMenuType(String mainMenuType) {
        this.mainMenuType = mainMenuType;
    }

    public void setMenuButtonTitleColor(int[] menuButtonTitleColor) {
        this.menuButtonTitleColor = menuButtonTitleColor;
    }

    public void setMenu_button_title_offset_y(int menu_button_title_offset_y) {
        this.menu_button_title_offset_y = menu_button_title_offset_y;
    }

    public void setNavbarEnabled(boolean navbarEnabled) {
        this.navbarEnabled = navbarEnabled;
    }

    public void setPrintEnabled(boolean print_enabled) {
        this.print_enabled = print_enabled;
    }

    public void setSectionHeaderTitleColor(int[] sectionHeaderTitleColor) {
        this.sectionHeaderTitleColor = sectionHeaderTitleColor;
    }

    public void setShort_church_name(String short_church_name) {
        this.short_church_name = short_church_name;
    }

    public void setSliderMenuButtonsTextColor(int[] sliderMenuButtonsTextColor) {
        this.sliderMenuButtonsTextColor = sliderMenuButtonsTextColor;
    }

    public void setSliderMenuButtonsTextColorActive(int[] sliderMenuButtonsTextColorActive) {
        this.sliderMenuButtonsTextColorActive = sliderMenuButtonsTextColorActive;
    }

    public void setStartAnimation(String startAnimation) {
        this.startAnimation = startAnimation;
    }

    public void setTwitterConsumerKey(String twitterConsumerKey) {
        this.twitterConsumerKey = twitterConsumerKey;
    }

    public void setTwitterConsumerSecret(String twitterConsumerSecret) {
        this.twitterConsumerSecret = twitterConsumerSecret;
    }
}
