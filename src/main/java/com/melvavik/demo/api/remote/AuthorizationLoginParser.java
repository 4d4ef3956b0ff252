/*
 * Maps the login reply to a LoginResponse whose success is true only when result equals "success"
 * exactly, so "Success" counts as failure; message stays null when absent, and a missing result
 * throws JSONException.
 */
package com.melvavik.demo.api.remote;

import com.melvavik.demo.models.auth.LoginResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {"result": "success"} or {"result": "error", "message": "..."}.
 */
public class AuthorizationLoginParser extends BasicResponseParser
{
    @Override
    public Object parse(String data) throws JSONException
    {
        JSONObject obj = new JSONObject(data);
        LoginResponse response = new LoginResponse();
        response.setSuccess(obj.getString("result").equals("success"));
        response.setMessage(obj.optString("message", null));
        return response;
    }
}
