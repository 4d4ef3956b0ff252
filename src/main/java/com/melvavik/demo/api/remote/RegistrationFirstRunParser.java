/*
 * Returns only the device_token string from the first-run response, and a missing key throws
 * JSONException.
 */
package com.melvavik.demo.api.remote;

import org.json.JSONException;
import org.json.JSONObject;

class RegistrationFirstRunParser extends BasicResponseParser {

    @Override
    public Object parse(String text) throws JSONException {
        JSONObject object = new JSONObject(text);
        return object.getString("device_token");
    }
}
