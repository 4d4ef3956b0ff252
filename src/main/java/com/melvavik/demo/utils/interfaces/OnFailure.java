/*
 * Failure callback carrying only a message string.
 */
package com.melvavik.demo.utils.interfaces;

public interface OnFailure {
    void onFailure(String message);
}
