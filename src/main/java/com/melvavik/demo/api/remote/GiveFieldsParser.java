/*
 * Turns a top-level JSON array into billing Field objects in array order. name, label and type are
 * required, with type mapped by FieldType.fromValue. keyboard picks an input type only for
 * "numbers" or "email"; any other or missing value leaves the Field's default input type. values
 * becomes a string list, empty when absent.
 */
package com.melvavik.demo.api.remote;

import com.melvavik.demo.models.FieldInputType;
import com.melvavik.demo.models.FieldType;
import com.melvavik.demo.models.give.Field;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A bare array of billing fields: {"name", "label", "type": text|password|select,
 * "keyboard": numbers|email (optional), "values": [string] (optional)}.
 */
class GiveFieldsParser extends BasicResponseParser {

    @Override
    public Object parse(String response) throws JSONException {
        JSONArray array = new JSONArray(response);
        List<Field> fields = new ArrayList<Field>(array.length());
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            Field field = new Field();
            field.setName(json.getString("name"));
            field.setLabel(json.getString("label"));
            field.setType(FieldType.fromValue(json.getString("type")));
            // optString returns "" when keyboard is absent, which matches neither branch; a value
            // like "phone" falls through the same way.
            String keyboard = json.optString("keyboard");
            if ("numbers".equals(keyboard)) {
                field.setInputType(FieldInputType.NUMBER);
            } else if ("email".equals(keyboard)) {
                field.setInputType(FieldInputType.EMAIL);
            }
            // A fresh list is set even when there are no values, so setValues never receives null.
            List<String> values = new ArrayList<String>();
            JSONArray valuesJson = json.optJSONArray("values");
            for (int j = 0; valuesJson != null && j < valuesJson.length(); j++) {
                values.add(valuesJson.getString(j));
            }
            field.setValues(values);
            fields.add(field);
        }
        return fields;
    }
}
