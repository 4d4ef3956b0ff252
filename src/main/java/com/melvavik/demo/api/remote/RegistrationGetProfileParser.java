package com.melvavik.demo.api.remote;

import com.melvavik.demo.models.auth.RegistrationInfo;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The member's registration fields under "member", kept with their JSON types (dates stay
 * yyyy-MM-dd strings); church_department_id is always an Integer.
 */
public class RegistrationGetProfileParser extends BasicResponseParser {

    @Override
    public Object parse(String text) throws JSONException {
        JSONObject member = new JSONObject(text).getJSONObject("member");
        RegistrationInfo info = new RegistrationInfo();
        Iterator<String> keys = member.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (member.isNull(key)) {
                continue;
            }
            info.putField(key, "church_department_id".equals(key) ? (Object) member.getInt(key) : member.get(key));
        }
        return info;
    }
}
