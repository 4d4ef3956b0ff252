package com.melvavik.demo.models.configuration.settings.menu.item;

// Used to help us typing the settings, specify item settings type
public class MediaSettings extends ItemSettings {
}
