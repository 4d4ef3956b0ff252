/*
 * Maps a top-level JSON array to Designation objects in array order. id and title must be present
 * or parse throws JSONException; general defaults to false when absent.
 */
package com.melvavik.demo.api.remote;

import com.melvavik.demo.models.give.Designation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A bare array of {"id": int, "title": str, "general": bool}.
 */
class GiveDesignationsParser extends BasicResponseParser {

    @Override
    public Object parse(String response) throws JSONException {
        JSONArray array = new JSONArray(response);
        List<Designation> designations = new ArrayList<Designation>(array.length());
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            designations.add(new Designation(json.getInt("id"), json.getString("title"), json.optBoolean("general")));
        }
        return designations;
    }
}
