package com.melvavik.demo.models.configuration.settings.menu.item;

// Used to help us typing the settings "object" of a menu item
public abstract class ItemSettings {
}
