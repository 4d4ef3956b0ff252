/*
 * Top-level configuration section that Gson fills from JSON. It groups the integration, menu,
 * push, settings, updates and welcome-banner sections with a few scalar values. Each field maps to
 * the JSON key in its SerializedName, and launcher_script maps to its own field name. Accessors
 * only return or replace references and do no copying or validation, so a section absent from the
 * JSON reads as null.
 */
package com.melvavik.demo.models.configuration.settings;

import com.google.gson.annotations.SerializedName;
import com.melvavik.demo.models.configuration.settings.menu.Menu;

public class GeneralSettings {

    @SerializedName("campus_alias") private String campusString;
    @SerializedName("campuses_alias") private String campusesString;
    @SerializedName("integration") private Integration integration;
    @SerializedName("menu") private Menu menu;
    /**
     * The class has no no-arg constructor, so Gson builds it without running this initializer; the
     * field still reads false when the key is absent because that is the boolean default.
     */
    @SerializedName("multi_campus") private boolean multiCampus = false;
    @SerializedName("push") private Push push;
    @SerializedName("settings") private Settings settings;
    @SerializedName("updates") private Updates updates;
    @SerializedName("welcome_banner") private WelcomeBanner banner;
    String launcher_script;

    /**
     * Sets only four sections; the campus aliases, push, banner and launcher_script stay null and
     * multiCampus stays false until deserialization or a setter fills them.
     */
    public GeneralSettings(Settings settings, Integration integration, Updates updates, Menu menu) {
        this.settings = settings;
        this.integration = integration;
        this.updates = updates;
        this.menu = menu;
    }

    public String getCampusString() {
        return campusString;
    }

    public String getCampusesString() {
        return campusesString;
    }

    public Integration getIntegration() {
        return integration;
    }

    public String getLauncherTransitionScript() {
        return launcher_script;
    }

    public Menu getMenu() {
        return menu;
    }

    public Push getPush() {
        return push;
    }

    public Settings getSettings() {
        return settings;
    }

    public Updates getUpdates() {
        return updates;
    }

    public WelcomeBanner getWelcomeBanner() {
        return banner;
    }

    public boolean isMultiCampus() {
        return multiCampus;
    }

    public void setIntegration(Integration integration) {
        this.integration = integration;
    }

    public void setMenu(Menu menu) {
        this.menu = menu;
    }

    public void setPush(Push push) {
        this.push = push;
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
    }

    public void setUpdates(Updates updates) {
        this.updates = updates;
    }
}
