/*
 * Turns a two-level JSON object into nested maps, from year key to month key to amount, keeping
 * both keys as strings. Every year value must be an object and every month value readable as a
 * number, or JSONException aborts the parse. Example: {year: {"3": 40}} yields that year's map
 * {"3": 40.0}. Both levels are HashMaps, so neither keeps the JSON key order.
 */
package com.melvavik.demo.api.remote;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {"<year>": {"<month 1..12>": number}}.
 */
class GiveTitheStatisticsParser extends BasicResponseParser {

    @Override
    public Object parse(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        Map<String, Map<String, Double>> years = new HashMap<String, Map<String, Double>>();
        Iterator<String> yearKeys = json.keys();
        while (yearKeys.hasNext()) {
            String year = yearKeys.next();
            JSONObject monthsJson = json.getJSONObject(year);
            Map<String, Double> months = new HashMap<String, Double>();
            Iterator<String> monthKeys = monthsJson.keys();
            while (monthKeys.hasNext()) {
                String month = monthKeys.next();
                months.put(month, monthsJson.getDouble(month));
            }
            years.put(year, months);
        }
        return years;
    }
}
