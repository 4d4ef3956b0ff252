/*
 * Maps a JSON object to a PrayerRequest. The parse method handles a raw response, and the static
 * parseRequest is reused by PrayerAllRequestParser for each array element.
 */
package com.melvavik.demo.api.remote;

import com.melvavik.demo.models.prayers.PrayerRequest;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One prayer request: id, text, author, date, comments, prayers, urgent, private and anonymous are
 * required; mine, following and members (array of member ids) are optional.
 */
public class PrayerRequestParser extends BasicResponseParser {
    @Override
    public Object parse(String response) throws JSONException {
        return parseRequest(new JSONObject(response));
    }

    static PrayerRequest parseRequest(JSONObject json) throws JSONException {
        PrayerRequest request = new PrayerRequest();
        request.setId(json.getInt("id"));
        request.setText(json.getString("text"));
        request.setAuthor(json.getString("author"));
        request.setDate(json.getString("date"));
        request.setComments(json.getInt("comments"));
        request.setPrayers(json.getInt("prayers"));
        request.setUrgent(json.getBoolean("urgent"));
        request.setPrivate(json.getBoolean("private"));
        request.setAnonymous(json.getBoolean("anonymous"));
        // optBoolean gives false when mine or following is missing, so absent flags read as not
        // mine and not followed.
        request.setMine(json.optBoolean("mine"));
        request.setFollowingByMe(json.optBoolean("following"));
        // members is set to a set in every case, empty when the key is absent or is not an array;
        // duplicate ids collapse, and the server's order is not kept.
        Set<Integer> members = new HashSet<Integer>();
        JSONArray membersJson = json.optJSONArray("members");
        // The null check sits in the loop condition, so a missing array ends the loop before
        // length is called on it.
        for (int i = 0; membersJson != null && i < membersJson.length(); i++) {
            members.add(membersJson.getInt(i));
        }
        request.setMembers(members);
        return request;
    }
}
