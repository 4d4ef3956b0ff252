/*
 * Parses a group search response into a list of Group objects, returning an empty list when there
 * is nothing to read and handing each element to GroupsGroupParser.
 */
package com.melvavik.demo.api.remote;

import com.melvavik.demo.models.groups.Group;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GroupsGroupsParser extends BasicResponseParser {

    @Override
    public Object parse(String responseString) {

        if (responseString == null) {
            return new ArrayList<>();
        }

        ArrayList<Group> groups = null;
        try {
            JSONObject jsonObject = new JSONObject(responseString);

            // optJSONArray returns null when "groups" is absent or not an array, which is treated
            // as no results rather than an error.
            JSONArray groupsArray = jsonObject.optJSONArray("groups");

            if (groupsArray == null) {
                return new ArrayList<>();
            }

            groups = new ArrayList<>(groupsArray.length());

            for (int i = 0; i < groupsArray.length(); ++i) {
                JSONObject groupObject = groupsArray.getJSONObject(i);

                // Each element is serialized back to text because GroupsGroupParser only accepts a
                // string.
                groups.add((Group)(new GroupsGroupParser().parse(groupObject.toString())));
            }

        } catch (JSONException e) {
            // JSON errors, including a missing required field in any one group, are rethrown
            // unchecked because this override declares no checked exception.
            throw new IllegalArgumentException("Malformed groups response", e);
        }

        return groups;
    }

}
