/*
 * Turns one group JSON object into a Group with its location, leaders, focuses and types, filling
 * public fields directly. It serves the single group endpoint and is also run on each element by
 * the list parser. Most keys are read with the get methods, so a missing required key throws
 * JSONException and aborts the whole parse.
 */
package com.melvavik.demo.api.remote;

import com.melvavik.demo.models.groups.Group;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GroupsGroupParser extends BasicResponseParser {

    @Override
    public Object parse(String responseString) throws JSONException {
        JSONObject jsonObject = new JSONObject(responseString);

        Group group = new Group();

        group.id = jsonObject.getInt("id");
        group.title = jsonObject.getString("title");
        group.description = jsonObject.getString("description");
        group.start = jsonObject.getString("meeting_date_start");
        group.end = jsonObject.getString("meeting_date_end");
        group.frequency = jsonObject.getString("frequency");
        group.day = jsonObject.getString("day");
        group.time = jsonObject.getString("time");
        group.website = jsonObject.getString("website");
        group.age = jsonObject.getString("age");
        group.childcare = jsonObject.getString("childcare");
        // The opt readers tolerate absent keys: optString yields an empty string and optDouble
        // yields NaN, so a group without an image or distance still parses.
        group.image = jsonObject.optString("image_id");
        group.miles = jsonObject.optDouble("miles");
        group.kilometers = jsonObject.optDouble("kilometers");

        JSONObject locationObject = jsonObject.getJSONObject("GroupLocation");
        // Location, Leader, Focus and Type are inner classes, so each instance is created through
        // the owning group with group.new.
        Group.Location location = group.new Location();
        group.location = location;
        location.name = locationObject.getString("name");
        location.street = locationObject.getString("street");
        location.additional = locationObject.getString("additional");
        location.city = locationObject.getString("city");
        location.state = locationObject.getString("state");
        location.zip = locationObject.getString("zip");
        location.phone = locationObject.getString("phone");
        location.latitude = locationObject.getDouble("latitude");
        location.longitude = locationObject.getDouble("longitude");

        JSONArray groupLeadersArray = jsonObject.getJSONArray("GroupLeaders");
        // Each list is sized to its JSON array and attached to the group before filling; an empty
        // array gives an empty list, never null.
        ArrayList<Group.Leader> leaders = new ArrayList<>(groupLeadersArray.length());
        group.leaders = leaders;
        for (int i = 0; i < groupLeadersArray.length(); ++i) {
            JSONObject leaderObject = groupLeadersArray.getJSONObject(i);
            Group.Leader leader = group.new Leader();

            // Every leader needs all four keys or getString throws and the whole group fails.
            leader.firstName = leaderObject.getString("first_name");
            leader.lastName = leaderObject.getString("last_name");
            leader.email = leaderObject.getString("email");
            leader.phone = leaderObject.getString("phone");

            leaders.add(leader);
        }

        // Focus and type entries keep the server's own ids, unlike the index-based ids of the
        // category list.
        JSONArray focusesArray = jsonObject.getJSONArray("GroupFocuses");
        ArrayList<Group.Focus> focuses = new ArrayList<>(focusesArray.length());
        group.focuses = focuses;
        for (int i = 0; i < focusesArray.length(); ++i) {
            JSONObject focusObject = focusesArray.getJSONObject(i);
            Group.Focus focus = group.new Focus();

            focus.id = focusObject.getInt("id");
            focus.focus = focusObject.getString("focus");

            focuses.add(focus);
        }

        JSONArray typesArray = jsonObject.getJSONArray("GroupTypes");
        ArrayList<Group.Type> types = new ArrayList<>(typesArray.length());
        group.types = types;
        for (int i = 0; i < typesArray.length(); ++i) {
            JSONObject typeObject = typesArray.getJSONObject(i);
            Group.Type type = group.new Type();

            type.id = typeObject.getInt("id");
            type.type = typeObject.getString("type");

            types.add(type);
        }

        return group;
    }
}
