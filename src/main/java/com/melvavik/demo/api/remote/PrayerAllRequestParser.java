/*
 * Parses a JSON array response into a list of PrayerRequest, one per element in array order, using
 * PrayerRequestParser.parseRequest.
 */
package com.melvavik.demo.api.remote;

import com.melvavik.demo.models.prayers.PrayerRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A bare array of prayer requests, each as in PrayerRequestParser.
 */
public class PrayerAllRequestParser extends BasicResponseParser {
    @Override
    public Object parse(String response) throws JSONException {
        JSONArray array = new JSONArray(response);
        // The list is sized to the array length, so an empty array gives an empty list; a
        // non-object element makes getJSONObject throw JSONException.
        List<PrayerRequest> requests = new ArrayList<PrayerRequest>(array.length());
        for (int i = 0; i < array.length(); i++) {
            requests.add(PrayerRequestParser.parseRequest(array.getJSONObject(i)));
        }
        return requests;
    }
}
