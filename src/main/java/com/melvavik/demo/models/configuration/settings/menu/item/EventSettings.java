package com.melvavik.demo.models.configuration.settings.menu.item;

/**
 * Adds nothing; the tab list and its accessors come from ItemSettingsWithTabs.
 */
public class EventSettings extends ItemSettingsWithTabs {
}
