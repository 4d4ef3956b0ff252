package com.melvavik.demo.api.remote;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Returns the string under one key of a JSON object, e.g. {"method": "pin"} or {"message": "..."}.
 */
class GiveStringParser extends BasicResponseParser {

    private final String key;

    GiveStringParser(String key) {
        this.key = key;
    }

    @Override
    public Object parse(String response) throws JSONException {
        return new JSONObject(response).getString(key);
    }
}
