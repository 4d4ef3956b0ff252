/*
 * Gson-filled holder mapping string keys to integers for the app tour.
 */
package com.melvavik.demo.models.configuration.settings;

import java.util.Map;

public class AppTourSettings {

    public Map<String, Integer> replacements;

}
