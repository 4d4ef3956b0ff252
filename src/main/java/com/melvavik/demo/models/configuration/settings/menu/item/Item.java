/*
 * Models one menu entry, with identity, display fields, flags and a free-form settings map, and
 * turns that map into a typed ItemSettings object. The fourteen-argument constructor stores every
 * field and then calls initSettings. initSettings looks up the ItemType from name, writes the
 * settings map out as JSON text and lets Gson read it into the class that ItemType reports. If
 * that parse throws, jsonFixer retries: it parses "tabs" apart through
 * ItemSettingsWithTabs.manualParse, and for the account type it builds the settings through
 * AccountSettings.parseJson. The three-argument constructor calls neither, so itemType and
 * itemSettings stay null until initSettings or the setters fill them.
 */
package com.melvavik.demo.models.configuration.settings.menu.item;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.melvavik.demo.models.configuration.ItemType;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class Item {

    // Logic
    private ItemType itemType;
    @SerializedName("id")
    private int id;
    /**
     * Read from the JSON key "pos", which is separate from "position": the two ints are filled
     * independently and can differ.
     */
    @SerializedName("pos")
    public int positionInArray;
    @SerializedName("position")
    private int position;
    @SerializedName("name")
    private String name;            // Used for querying settings
    @SerializedName("title")
    private String title;           // Used for displaying user
    @SerializedName("movable")
    private boolean movable;
    @SerializedName("icon")
    private String icon;
    @SerializedName("icon_hash")
    private String iconHash;
    @SerializedName("icon_tap")
    private String iconTap;
    @SerializedName("push_type")
    private String pushType;
    @SerializedName("link")
    private String link;
    @SerializedName("open")
    private String open;
    @SerializedName("personalize")
    private String personalize;
    @SerializedName("uri")
    private String uri;
    /**
     * Typed form of the settings map below, written by initSettings, jsonFixer or setItemSettings,
     * and null until one of them succeeds.
     */
    private ItemSettings itemSettings;    // Used for loading settings to an items
    /**
     * Raw settings as Gson reads them into Map<String, Object>: nested objects become
     * LinkedTreeMap and arrays become ArrayList, which is the shape jsonFixer relies on when it
     * pulls out "tabs".
     */
    @SerializedName("settings")
    public Map<String, Object> settings;

    // Style
    @SerializedName("button")
    public ButtonStyle buttonStyle;
    /**
     * Starts false and changes only through setAttention; it is not mapped to a JSON key.
     */
    private boolean attention = false;
    @SerializedName("guest_disabled")
    public boolean guestDisabled;
    /**
     * Kept as text, and isAnimated is true only for exactly "1", so null, "0" or any other value
     * all read as not animated.
     */
    public String animated = "0";

    /**
     * Sets only id, name and title; itemType and itemSettings stay null, so getDefaultIcon needs
     * setItemType or initSettings first.
     */
    public Item(int id, String name, String title){

        this.id = id;
        this.name = name;
        this.title = title;
    }

    public Item(int id, int position, String name, String title, boolean movable, String icon, String icon_tap, String icon_hash, String push_type, Map<String,Object> settings, String link, String open, String personalize, String uri) {

        this.id = id;
        this.position = position;
        this.name = name;
        this.title = title;
        this.movable = movable;
        this.icon = icon;
        this.iconTap = icon_tap;
        this.iconHash = icon_hash;
        this.pushType = push_type;
        this.settings = settings;
        this.link = link;
        this.open = open;
        this.personalize = personalize;
        this.uri = uri;

        // Runs last because it reads name and settings, which must already be assigned.
        initSettings();
    }

    // Getters
    public ButtonStyle getButtonStyle(){ return this.buttonStyle; }
    /**
     * Delegates to itemType, passing the title, so itemType must be non-null here.
     */
    public int getDefaultIcon(Context context) { return this.itemType.getIcon(context, this.title); }
    public String getIcon(){
        return this.icon;
    }
    public String getIconHash() { return this.iconHash; }
    public String getIconTap() { return this.iconTap; }
    public int getId() {
        return id;
    }
    public ItemSettings getItemSetting() {
        return this.itemSettings;
    }
    public ItemType getItemType() {
        return itemType;
    }
    public String getLink() {
        return link;
    }
    public String getName() {
        return name;
    }
    public String getOpen() {
        return open;
    }
    public String getPersonalize() {
        return personalize;
    }
    public int getPosition() {
        return position;
    }
    public String getPushType() {
        return pushType;
    }
    public String getTitle() {
        return title;
    }
    public String getUri() {
        return uri;
    }
    public boolean getAttention() {
        return this.attention;
    }

    public void initSettings() {

        // Create ItemType
        this.itemType = ItemType.fromName(this.name);
        if (this.itemType == null) {
        }

        // Initialise ItemSettings if there is settings keys available
        if (settings != null) {

            // Convert Map of Object to JSONObject
            JSONObject json = new JSONObject(settings);

            Gson gson_type = new GsonBuilder().create();
            if (this.itemType.getSettingsClass() == null){

            }
            try {
                // If Gson fails on this shape, jsonFixer gets a second try with the same
                // JSONObject before the stack trace is printed; if that also fails, itemSettings
                // is left as it was.
                this.itemSettings = gson_type.fromJson(json.toString(), this.itemType.getSettingsClass());
            } catch (Exception e){
                jsonFixer(json);
                e.printStackTrace();
            }

        }
    }

    // Guest is only allowed on ItemSettings that extend GiveSettings
    public boolean isGuestAllowed(){
        // A null itemSettings is not an instance of GiveSettings, so an item whose settings were
        // never parsed reports false.
        if (this.itemSettings instanceof GiveSettings){
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Applies two independent repairs, and both may run. For "tabs", the list comes from the raw
     * settings map as Gson-built ArrayList of LinkedTreeMap, not from json. It is removed from
     * json before the rest is reparsed and then parsed entry by entry. If the settings class is
     * not an ItemSettingsWithTabs, the cast throws and the catch below ends the repair.
     */
    public void jsonFixer(JSONObject json){
        try {
            if (json.has("tabs")){

                // Get tabs key and remove it from JSONObject
                ArrayList tabs = (ArrayList) this.settings.get("tabs");
                // Mutates the caller's JSONObject, so the account branch below sees json without
                // "tabs".
                json.remove("tabs");

                // Parse json without using tabs
                Gson gson_type = new GsonBuilder().create();
                this.itemSettings = gson_type.fromJson(json.toString(), this.itemType.getSettingsClass());

                // Generate tab settings manually
                ((ItemSettingsWithTabs) this.itemSettings).manualParse(tabs);
            }

            // Compares type names rather than references; on a match this result replaces anything
            // the tabs branch assigned.
            if (this.itemType.getName().equals(ItemType.ACCOUNT.getName())){

                // Create settings manually for Account
                this.itemSettings = AccountSettings.parseJson(json);
            }

        }
        catch (Exception e){
            // Every failure is swallowed here, and itemSettings may already hold the reparsed
            // object from the tabs branch even if manualParse then failed.
            e.printStackTrace();
        }
    }

    public boolean isAnimated() { return "1".equals(this.animated); }

    public boolean isMovable() {
        return movable;
    }

    public void setAttention(boolean attention) {
        this.attention = attention;
    }
    public void setIcon(String icon) {
        this.icon = icon;
    }
    public void setIconHash(String iconHash) { this.iconHash = iconHash; }
    public void setIconTap(String iconTap) { this.iconTap = iconTap; }
    public void setId(int id) {
        this.id = id;
    }
    public void setItemSettings(ItemSettings itemSettings) {
        this.itemSettings = itemSettings;
    }
    public void setItemType(ItemType itemType) {
        this.itemType = itemType;
    }
    public void setLink(String link) {this.link = link; }
    public void setMovable(boolean movable) {
        this.movable = movable;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setOpen(String open) {
        this.open = open;
    }
    public void setPersonalize(String personalize) {
        this.personalize = personalize;
    }
    public void setPosition(int position) {
        this.position = position;
    }
    public void setPushType(String pushType) {
        this.pushType = pushType;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setUri(String uri) {
        this.uri = uri;
    }
}
