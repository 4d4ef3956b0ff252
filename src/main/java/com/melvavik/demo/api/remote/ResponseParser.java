/*
 * Turns raw response text into an untyped result object that callers cast.
 */
package com.melvavik.demo.api.remote;

import org.json.JSONException;

interface ResponseParser {

    Object parse(String response) throws JSONException;

}
