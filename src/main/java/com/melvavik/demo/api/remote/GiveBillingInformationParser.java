/*
 * Reads saved billing data into a BillingInformation: an optional default payment method plus the
 * card and check field values as string maps. A missing or empty default_method leaves the default
 * unset, and missing card or check objects give empty maps rather than null.
 */
package com.melvavik.demo.api.remote;

import com.melvavik.demo.models.give.BillingInformation;
import com.melvavik.demo.models.give.Payment;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {"default_method": "card"|"check", "card": {name: value}, "check": {name: value}}.
 */
class GiveBillingInformationParser extends BasicResponseParser {

    @Override
    public Object parse(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        BillingInformation info = new BillingInformation();
        String method = json.optString("default_method", "");
        // An empty string is skipped because valueOf("") would throw. Otherwise "card" is
        // upper-cased with Locale.US to CARD, and a name with no matching constant throws
        // IllegalArgumentException.
        if (method.length() > 0) {
            info.setDefaultMethod(Payment.Method.valueOf(method.toUpperCase(Locale.US)));
        }
        info.setCardFields(toMap(json.optJSONObject("card")));
        info.setCheckFields(toMap(json.optJSONObject("check")));
        return info;
    }

    private static Map<String, Object> toMap(JSONObject json) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();
        if (json != null) {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, json.getString(key));
            }
        }
        return map;
    }
}
