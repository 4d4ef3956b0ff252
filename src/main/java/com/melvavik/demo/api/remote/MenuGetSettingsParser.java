/*
 * Passes the response text through unchanged, leaving interpretation to the caller.
 */
package com.melvavik.demo.api.remote;

import org.json.JSONException;

public class MenuGetSettingsParser extends BasicResponseParser {
    @Override
    public Object parse(String response) throws JSONException {
        return response;
    }
}
