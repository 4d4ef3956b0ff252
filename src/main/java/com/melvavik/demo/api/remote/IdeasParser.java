package com.melvavik.demo.api.remote;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {"result": "success"} gives true; anything else false.
 */
class IdeasParser extends BasicResponseParser {
    @Override
    public Object parse(String source) throws JSONException {
        return "success".equals(new JSONObject(source).optString("result"));
    }
}
