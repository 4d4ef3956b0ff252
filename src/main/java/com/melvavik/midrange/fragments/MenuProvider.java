package com.melvavik.midrange.fragments;

import android.content.Intent;

/**
 * A host activity that can show the main menu and start the screens a menu item opens.
 */
public interface MenuProvider {
    void showMenu();

    void startSpecialActivity(Intent intent);
}
