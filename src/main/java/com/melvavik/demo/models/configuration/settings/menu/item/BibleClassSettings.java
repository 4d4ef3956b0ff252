/*
 * An ItemSettings subtype that adds no fields or behaviour.
 */
package com.melvavik.demo.models.configuration.settings.menu.item;

public class BibleClassSettings extends ItemSettings{
}
