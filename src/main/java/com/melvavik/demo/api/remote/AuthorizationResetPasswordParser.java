/*
 * Returns the server's message when "result" is "error", and null otherwise. A missing "result"
 * key, or a missing "message" on error, throws JSONException.
 */
package com.melvavik.demo.api.remote;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthorizationResetPasswordParser extends BasicResponseParser
{
    @Override
    public Object parse(String data) throws JSONException
    {
        JSONObject obj = new JSONObject(data);
        if (obj.getString("result").equals("error"))
        {
            return obj.getString("message");
        }
        
        return null;
    }  
}
