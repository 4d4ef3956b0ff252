/*
 * Declares what a menu host is told: how far the menu has appeared as a float phase, which item
 * was activated, and which receivers to register for top-padding updates.
 */
package com.melvavik.midrange.fragments;

import com.melvavik.demo.models.configuration.settings.menu.item.Item;

public interface MenuHandler {

	void onMenuAppearingPhase(float phase);

	void onMenuItemActivated(Item selectedItem);

	void addMenuViewPaddingReceiver(MenuViewPaddingReceiver receiver);
}
