/*
 * Parses the register or profile-update reply into a RegisterResult whose success flag is true
 * only when "result" equals "success".
 */
package com.melvavik.demo.api.remote;

import com.melvavik.demo.models.auth.RegisterResult;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationRegisterParser extends BasicResponseParser {

    @Override
    public Object parse(String text) throws JSONException {
        RegisterResult result = new RegisterResult();
        
        JSONObject object = new JSONObject(text);
        result.setSuccess(object.getString("result").equals("success"));
        
        // Errors are read only on failure, and then the errors object is required;
        // {"result":"fail","errors":{"email":"taken"}} yields success false with errors
        // {email=taken}.
        if(!result.isSuccess()){
            Map<String,String> errors = new HashMap<String, String>();
            JSONObject jErrors = object.getJSONObject("errors");
            
            @SuppressWarnings("unchecked")
            Iterator<String> iter = jErrors.keys();
            while(iter.hasNext()){
                String key = iter.next();
                String value = jErrors.getString(key);
                errors.put(key, value);
            }
            
            result.setErrors(errors);
        }
        
        return result;
    }

}
