/*
 * Converts a payment reply into a PaymentResult. Only status is required; title and
 * status_description default to "", and errors and field_errors become an empty list and an empty
 * map when absent, so those setters never get null.
 */
package com.melvavik.demo.api.remote;

import com.melvavik.demo.models.give.PaymentResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * {"status": int, "title": str, "status_description": str, "errors": [str],
 * "field_errors": {field: message}}; all but status are optional.
 */
class GivePaymentResultParser extends BasicResponseParser {

    @Override
    public Object parse(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        PaymentResult result = new PaymentResult();
        result.setStatus(json.getInt("status"));
        result.setTitle(json.optString("title", ""));
        result.setStatusDescription(json.optString("status_description", ""));
        List<String> errors = new ArrayList<String>();
        JSONArray errorsJson = json.optJSONArray("errors");
        // Errors keep their array order, e.g. ["Declined", "Retry"] stays in that order.
        for (int i = 0; errorsJson != null && i < errorsJson.length(); i++) {
            errors.add(errorsJson.getString(i));
        }
        result.setErrors(errors);
        Map<String, String> fieldErrors = new HashMap<String, String>();
        // field_errors is copied into a HashMap keyed by field name, e.g. {"zip": "Required"} maps
        // zip to Required; the HashMap does not keep the JSON key order.
        JSONObject fieldErrorsJson = json.optJSONObject("field_errors");
        if (fieldErrorsJson != null) {
            Iterator<String> keys = fieldErrorsJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                fieldErrors.put(key, fieldErrorsJson.getString(key));
            }
        }
        result.setFieldErrors(fieldErrors);
        return result;
    }
}
