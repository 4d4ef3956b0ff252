/*
 * Reads the member object of a user info response into one UserInfo, requiring first_name,
 * last_name, email and phone. The name is first_name and last_name joined by one space, so "A" and
 * "B" give "A B".
 */
package com.melvavik.demo.api.remote;

import com.melvavik.demo.models.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoParser extends BasicResponseParser {
    @Override
    public Object parse(String source) throws JSONException {

        JSONObject root = new JSONObject(source);

        JSONObject jsonObject = root.getJSONObject("member");

        UserInfo userInfo = new UserInfo();
        userInfo.setName(jsonObject.getString("first_name")+" "+jsonObject.getString("last_name"));
        userInfo.setEmail(jsonObject.getString("email"));
        userInfo.setPhone(jsonObject.getString("phone"));

        return userInfo;
    }
}
