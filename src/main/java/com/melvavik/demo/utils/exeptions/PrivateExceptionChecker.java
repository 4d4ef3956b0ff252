/*
 * Checks a JSON reply at construction. Unless the text contains "[", it is parsed as an object,
 * and one holding both "result" and "message" throws GateWayPrivateException with that message,
 * whatever "result" holds.
 */
package com.melvavik.demo.utils.exeptions;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivateExceptionChecker {
    private String json;

    public PrivateExceptionChecker(String data) throws GateWayPrivateException, JSONException {
        json = data;
        validate();
    }

    private void validate() throws GateWayPrivateException, JSONException {
        if (!json.contains("[")) {
            // Text without "[" that is not a JSON object throws JSONException here.
            JSONObject object = new JSONObject(json);

            if (object.has("result")) {

                if (object.has("message")) {

                    if (object.has("message")) {

                        throw new GateWayPrivateException(object.getString("message"));

                    }

                }

            }
        }
    }
}
