/*
 * Callback through which a menu view reports the item the user picked.
 */
package com.melvavik.demo.modules.menu;

import com.melvavik.demo.models.configuration.settings.menu.item.Item;

public interface MenuItemSelectedListener {

    void onMenuItemSelected(Item item);

}
