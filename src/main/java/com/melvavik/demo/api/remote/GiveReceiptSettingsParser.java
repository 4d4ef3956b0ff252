/*
 * Builds ReceiptSettings from a reply: enabled is required and throws JSONException when missing,
 * while a missing email becomes an empty string.
 */
package com.melvavik.demo.api.remote;

import com.melvavik.demo.models.give.ReceiptSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {"enabled": bool, "email": str}.
 */
class GiveReceiptSettingsParser extends BasicResponseParser {

    @Override
    public Object parse(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        ReceiptSettings settings = new ReceiptSettings();
        settings.setEnabled(json.getBoolean("enabled"));
        settings.setEmail(json.optString("email", ""));
        return settings;
    }
}
