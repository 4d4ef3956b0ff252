/*
 * Marker settings type that declares no fields of its own.
 */
package com.melvavik.demo.models.configuration.settings.menu.item;

public class StaffSettings extends ItemSettings {
}
