/*
 * Extracts the text field from a JSON object response; a missing field gives an empty string
 * instead of an exception.
 */
package com.melvavik.demo.api.remote;

import org.json.JSONException;
import org.json.JSONObject;

class SharingTextParser extends BasicResponseParser {
    @Override
    public Object parse(String source) throws JSONException {
        JSONObject root = new JSONObject(source);
        return root.optString("text");
    }

}
