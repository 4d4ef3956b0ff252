package com.melvavik.midrange.fragments;

/**
 * A screen whose top and bottom toolbars can be hidden and shown again.
 */
public interface IToolbarsController {
    void hideToolbars();

    void showToolbars();
}
