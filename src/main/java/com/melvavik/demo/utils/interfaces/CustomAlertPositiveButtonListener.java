/*
 * Single no-argument callback, named for a custom alert's positive button click.
 */
package com.melvavik.demo.utils.interfaces;

public interface CustomAlertPositiveButtonListener {
    void onPositiveButtonClick();
}
