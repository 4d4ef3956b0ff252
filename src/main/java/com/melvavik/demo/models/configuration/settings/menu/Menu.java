/*
 * Holds a menu's item list and its settings, bound from the JSON keys "items" and "settings"
 * through Gson annotations. Items are looked up by type or by id with linear scans over the list,
 * which must be non-null when any lookup runs.
 */
package com.melvavik.demo.models.configuration.settings.menu;

import com.google.gson.annotations.SerializedName;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.models.configuration.settings.menu.item.Item;

import java.util.ArrayList;

public class Menu{
    @SerializedName("items")
    private ArrayList<Item> items;
    @SerializedName("settings")
    private MenuSettings menuSettings;

    public Menu(MenuSettings menuSettings, ArrayList<Item> items) {
        this.menuSettings = menuSettings;
        this.items = items;
    }

    public class MenuSettings {
        @SerializedName("movable")
        private int movable;

        public boolean getMovable() {
            return movable > 0;
        }

        public void setMovable(int movable) {
            this.movable = movable;
        }

    }

    /**
     * Returns the first item whose type equals the argument, compared with ==, or null when none
     * match.
     */
    public Item getItem(ItemType type) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getItemType() == type) {
                return items.get(i);
            }
        }
        return null;
    }

    public Item getItemByID(int id) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId() == id) {
                return items.get(i);
            }
        }
        return null;
    }

    /**
     * Unlike getItem, this scans the whole list and overwrites the result on each match, so with
     * duplicate types it returns the last match's title; with no match it returns an empty string.
     */
    public String getItemTitle(ItemType type) {
        String str = "";
        for (int i = 0; i < items.size(); i++) {
            str = items.get(i).getItemType() == type ? items.get(i).getTitle() : str;
        }
        return str;
    }

    /**
     * Returns the type of the first item with the given id, or null when no item has it.
     */
    public ItemType getItemTypeByID(int id) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId() == id) {
                return items.get(i).getItemType();
            }
        }
        return null;
    }

    public ArrayList<Item> getItems() {
        return items;
    }

    public MenuSettings getMenuSettings() {
        return menuSettings;
    }

    public void setItems(ArrayList<Item> items) {
        this.items = items;
    }

    public void setMenuSettings(MenuSettings menuSettings) {
        this.menuSettings = menuSettings;
    }
}
