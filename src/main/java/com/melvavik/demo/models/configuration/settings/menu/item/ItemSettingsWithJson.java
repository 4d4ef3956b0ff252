package com.melvavik.demo.models.configuration.settings.menu.item;

// Used to help us typing the settings
public class ItemSettingsWithJson extends ItemSettings {
}
