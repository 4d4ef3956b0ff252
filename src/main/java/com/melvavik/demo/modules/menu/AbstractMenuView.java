/*
 * Contract that the hosting activity uses to drive a menu view: it supplies and reads the item
 * list, registers a selection listener, sets text sizing, colours, spacing and a theme from button
 * settings, and refreshes button attention state.
 */
package com.melvavik.demo.modules.menu;

import com.melvavik.demo.models.configuration.settings.MenuButtonsSettings;
import com.melvavik.demo.models.configuration.settings.menu.item.Item;

import java.util.List;

public interface AbstractMenuView {
    List<Item> getItems();

    void setAutoTextSize(boolean autoTextSize, float textSizeRatio);

    void setItemBackground(int[] colors);

    void setItemSpacing(int pixels);

    void setItems(List<Item> items);

    void setOnMenuItemSelectedListener(MenuItemSelectedListener listener);

    void setStateTintColor(int[] colors);

    void setTextColor(int color);

    void setTextSize(float textSize);

    void setTextSize(int unit, float textSize);

    public void setTheme(MenuButtonsSettings settings);

    void updateButtonsAttentions();
}
