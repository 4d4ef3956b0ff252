/*
 * Holds the package's compile-time debug switch, fixed at false; the class cannot be instantiated.
 */
package com.melvavik.demo.widgets.infiniteviewpager.model;

public final class Constants {
    public static final boolean DEBUG = false;

    private Constants() {
    }
}
