/*
 * Turns the registration-fields response into a map from step number (1 to 3) to that step's
 * ordered Field list. step1 is required. For step2 and step3, a JSONException is printed and that
 * key is left out of the map. parseStep builds each Field from its JSON object: it normalises the
 * type name and fills in the values, keyboard input type and default.
 */
package com.melvavik.demo.api.remote;

import com.melvavik.demo.models.FieldInputType;
import com.melvavik.demo.models.FieldType;
import com.melvavik.demo.models.auth.Field;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationGetFieldsParser extends BasicResponseParser {

    @Override
    public Object parse(String text) throws JSONException {
        Map<Integer,List<Field>> map = new HashMap<Integer,List<Field>>();
        JSONObject object = new JSONObject(text);
        
        // step1 is read outside any try block, so a missing or malformed step1 fails the whole
        // parse.
        map.put(1, parseStep(object.getJSONArray("step1")));
        
        try{
            // Any JSONException inside this step drops it, not only a missing key, so callers must
            // check containsKey(2).
            map.put(2, parseStep(object.getJSONArray("step2")));
        }catch(JSONException e){
            e.printStackTrace();
        }
        
        try{
            map.put(3, parseStep(object.getJSONArray("step3")));
        }catch(JSONException e){
            e.printStackTrace(); 
        }
        
        return map;
    }
    
    List<Field> parseStep(JSONArray step) throws JSONException {
        int numFields = step.length();
        List<Field> fields = new ArrayList<Field>(numFields);
        
        for (int j = 0; j < numFields; ++j) {
            // The cast assumes each entry is a JSON object; any other element throws
            // ClassCastException, which the step2 and step3 catch blocks do not handle.
            JSONObject fieldObject = (JSONObject) step.get(j);
            
            Field field = new Field();
            field.setName(fieldObject.getString("name"));
            field.setLabel(fieldObject.getString("label"));            
            
            String fieldTypeStr = fieldObject.getString("type");
            // "readonly" is mapped to "text" before the lookup, so FieldType.fromValue never
            // receives "readonly".
            if(fieldTypeStr.equals("readonly")) fieldTypeStr = "text";
            field.setType(FieldType.fromValue(fieldTypeStr));
    
            if (fieldObject.has("values")) {
                JSONArray valuesArray = fieldObject.getJSONArray("values");
                int numValues = valuesArray.length();
                List<Field.Value> values = new ArrayList<Field.Value>(numValues);
                for (int i = 0; i < numValues; ++i) {
                    JSONObject valueObject = valuesArray.getJSONObject(i);
                    Field.Value value = new Field.Value();
                    value.setId(valueObject.get("id"));
                    value.setValue(valueObject.getString("value"));
                    values.add(value);
                }
                field.setValues(values);
            } else {
                // Fields without values get an empty list, so every Field built here has a
                // non-null values list.
                List<Field.Value> values = new ArrayList<Field.Value>(0);
                field.setValues(values);
            }
            
            // Only "numbers" and "email" set an input type; any other keyboard value, or none,
            // leaves the Field's input type unchanged.
            if(fieldObject.has("keyboard") && fieldObject.getString("keyboard").equals("numbers")){
                field.setInputType(FieldInputType.NUMBER);    
            }
            if(fieldObject.has("keyboard") && fieldObject.getString("keyboard").equals("email")){
                field.setInputType(FieldInputType.EMAIL);    
            }
            
            if(fieldObject.has("default")){
                field.setDefault(fieldObject.get("default"));
            }
                
            fields.add(field);
        }
        return fields;
    }
}
