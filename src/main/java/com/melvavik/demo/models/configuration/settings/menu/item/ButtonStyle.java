/*
 * Describes a button's look: a background image and colour, a title colour and size, and a
 * settings icon, all bound from JSON. The has-methods let callers check that a colour or image is
 * present before reading it, since the getters dereference the nested objects directly.
 */
package com.melvavik.demo.models.configuration.settings.menu.item;

import android.graphics.Color;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.melvavik.demo.utils.SafeParser;

public class ButtonStyle{
    @SerializedName("background")
    Background background;
    @SerializedName("title")
    Title title;
    @SerializedName("settings_image")
    String settingsIcon;

    public class Background{
        String image;
        String color;
    }
    public class Title{
        String color;
        String size;
    }

    /**
     * background must be non-null; check hasBackgroundColor first. Color.parseColor accepts forms
     * such as #RRGGBB and throws IllegalArgumentException for unrecognized text.
     */
    public int getBackgroundColor(){
        return Color.parseColor(background.color);
    }
    public String getBackgroundImage(){
        return background.image;
    }
    public String getSettingsIcon(){
        return settingsIcon;
    }
    /**
     * Needs a non-null title with a parseable colour; hasTitleColor checks the first two
     * conditions.
     */
    public int getTitleColor(){
        return Color.parseColor(title.color);
    }
    public int getTitleSize(){
        return SafeParser.parseInt(title.size, 14);
    }

    public boolean hasBackgroundColor(){
        return background != null && !TextUtils.isEmpty(background.color);
    }
    public boolean hasBackgroundImage(){
        // An image value of "0" counts as absent, just like null or empty text.
        return background != null && !TextUtils.isEmpty(background.image) && !"0".equals(background.image);
    }
    public boolean hasTitleColor(){
        return title != null && !TextUtils.isEmpty(title.color);
    }
}
