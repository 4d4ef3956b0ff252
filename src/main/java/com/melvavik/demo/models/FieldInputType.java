/*
 * Maps each field kind to Android InputType flags; EMAIL combines the text class with the
 * email-address variation bits.
 */
package com.melvavik.demo.models;

import android.text.InputType;

public enum FieldInputType {
    TEXT(InputType.TYPE_CLASS_TEXT),
    NUMBER(InputType.TYPE_CLASS_NUMBER),
    EMAIL(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

    private int value;

    FieldInputType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
