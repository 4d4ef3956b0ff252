/*
 * Reports a clicked menu item by its position and an associated uri string.
 */
package com.melvavik.demo.utils.interfaces;

public interface MenuElementClickListener {
    void onMenuItemClicked(int position, String uri);
}
