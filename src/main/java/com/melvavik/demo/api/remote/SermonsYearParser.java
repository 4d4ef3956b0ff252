/*
 * Parses a JSON array response into a list of year strings, keeping the array's order.
 */
package com.melvavik.demo.api.remote;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A bare array of years, read as strings.
 */
class SermonsYearParser extends BasicResponseParser {
    @Override
    public Object parse(String source) throws JSONException {
        JSONArray root = new JSONArray(source);
        // The list is sized to the array, and an empty array yields an empty list.
        ArrayList<String> years = new ArrayList<String>(root.length());
        for (int i = 0; i < root.length(); i++) {
            years.add(root.getString(i));
        }
        return years;
    }
}
