/*
 * Parses a step-validation reply into a FieldsValidationResult that is valid only when "result"
 * equals "success".
 */
package com.melvavik.demo.api.remote;

import com.melvavik.demo.models.auth.FieldsValidationResult;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationValidateStepFieldsParser extends BasicResponseParser {

    @Override
    public Object parse(String text) throws JSONException {
        FieldsValidationResult result = new FieldsValidationResult();
        
        JSONObject object = new JSONObject(text);
        result.setValid(object.getString("result").equals("success"));
        // The error map is always set, so it is empty rather than null for a valid step; on
        // failure the errors object is required and each key maps to its message.
        result.setErrors(new HashMap<String, String>());
        
        if(!result.isValid()){
            JSONObject jErrors = object.getJSONObject("errors");
            
            @SuppressWarnings("unchecked")
            Iterator<String> iter = jErrors.keys();
            while(iter.hasNext()){
                String key = iter.next();
                String value = jErrors.getString(key);
                result.getErrors().put(key, value);
            }
        }
        
        return result;
    }
}
