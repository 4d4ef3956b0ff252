package com.melvavik.demo.api.remote;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A bare array of donor detail fields in the registration field format.
 */
class GiveDetailsFieldsParser extends RegistrationGetFieldsParser {

    @Override
    public Object parse(String text) throws JSONException {
        return parseStep(new JSONArray(text));
    }
}
