/*
 * Shared preference keys; the two templates take a scope through String.format.
 */
package com.melvavik.demo.core;

public interface Preferences {

    final static String DEVICE_TOKEN = "deviceToken";
    final static String SELECTED_CAMPUSES = "selectedCampuses_%s";
    final static String SINGLE_CAMPUS = "singleCampusSelected_%s";
}
