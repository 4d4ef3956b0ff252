/*
 * Turns JSON text into Group objects, a total page count and a device token, using the key
 * constants below as the field names. parseGroups walks the page's groups array and hands each
 * element to parseGroup(JSONObject), which parseGroup(String) also calls after parsing the text.
 * That method fills the group, its location, and its leader, focus and type lists. Every method
 * catches JSONException, prints its stack trace and returns a fallback value instead of throwing.
 */
package com.melvavik.demo.modules.groups.net;

import android.util.Log;

import com.melvavik.demo.models.groups.Group;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

    /**
     * Read both for the group itself and for each focus and type entry.
     */
    public static final String ID = "id";

    public static final String TITLE = "title";

    public static final String DESCRIPTION = "description";
    public static final String DATE_START = "meeting_date_start";
    public static final String DATE_END = "meeting_date_end";
    public static final String FREQUENCY = "frequency";
    public static final String DAY = "day";
    public static final String TIME = "time";
    public static final String WEBSITE = "website";
    public static final String AGE = "age";
    public static final String CHILDCARE = "childcare";
    public static final String IMAGE = "image_id";
    public static final String SPECIAL_INSTRUCTIONS = "special_instructions";

    /**
     * Key of the nested location object; NAME through LONGITUDE are read from inside it.
     */
    public static final String GROUP_LOCATION = "GroupLocation";

    public static final String NAME = "name";
    public static final String STREET = "street";
    public static final String ADDITIONAL = "additional";
    public static final String CITY = "city";
    public static final String STATE = "state";
    public static final String ZIP = "zip";
    public static final String PHONE = "phone";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";


    /**
     * Key of the leaders array; each leader object also reads PHONE, the same key used in the
     * location.
     */
    public static final String GROUP_LEADERS = "GroupLeaders";

    public static final String FIRST_NAME = "first_name";
    public static final String LAST_NAME = "last_name";
    public static final String EMAIL = "email";

    public static final String GROUP_FOCUSES = "GroupFocuses";

    public static final String FOCUS = "focus";
    public static final String FOCUS_LIST = "focus_list";

    public static final String GROUP_TYPES = "GroupTypes";

    public static final String TYPE = "type";
    public static final String TYPE_LIST = "type_list";

    /**
     * Both distance keys are read with optDouble, so a group may omit them.
     */
    public static final String KILOMETERS = "kilometers";
    public static final String MILES = "miles";

    public static final String GROUPS = "groups";
    public static final String CREATED = "created_at";
    public static final String UPDATED = "updated_at";

    public static final String CITY_LIST = "city_list";
    public static final String DAY_LIST = "day_list";
    public static final String CHILDCARE_LIST = "childcare_list";


    public static final String DEVICE_TOKEN = "device_token";

    /**
     * Reads total_pages from the top-level object; optInt gives 0 when the key is absent or cannot
     * be turned into an int, and text that is not a JSON object also leaves the result at 0.
     */
    public static int getPagesCount(String json) {
        int result = 0;
        try {
            result = new JSONObject(json).optInt("total_pages");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns null when the text is not a JSON object or the group lacks a required key.
     */
    public static Group parseGroup(String json) {
        Log.i("group", json);
        Group group = null;
        try {
            group = parseGroup(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return group;
    }

    /**
     * Keys are read in order, and the first missing or mistyped required key stops parsing. Then
     * null is returned instead of a Group filled only up to that key.
     */
    public static Group parseGroup(JSONObject groupJSON) {
        Group group = new Group();
        try {
            group.id = groupJSON.getInt(ID);

            group.title = groupJSON.getString(TITLE);
            group.description = groupJSON.getString(DESCRIPTION);
            group.start = groupJSON.getString(DATE_START);
            group.end = groupJSON.getString(DATE_END);
            group.frequency = groupJSON.getString(FREQUENCY);
            group.day = groupJSON.getString(DAY);
            group.time = groupJSON.getString(TIME);
            group.website = groupJSON.getString(WEBSITE);
            group.age = groupJSON.getString(AGE);
            group.childcare = groupJSON.getString(CHILDCARE);
            // The image is optional: a missing image_id falls back to optString's default instead
            // of aborting the parse.
            group.image = groupJSON.optString(IMAGE);

            // optDouble yields NaN for an absent key, so a missing distance reads as NaN, not 0.
            group.miles = groupJSON.optDouble(MILES);
            group.kilometers = groupJSON.optDouble(KILOMETERS);
            // GroupLocation must be a nested object, every field in it is required, and latitude
            // and longitude must convert to double.
            JSONObject locationJSON = groupJSON.getJSONObject(GROUP_LOCATION);
            // Location, Leader, Focus and Type are inner classes, so each instance is created
            // through this group.
            group.location = group.new Location();
            group.location.name = locationJSON.getString(NAME);
            group.location.street = locationJSON.getString(STREET);
            group.location.additional = locationJSON.getString(ADDITIONAL);
            group.location.city = locationJSON.getString(CITY);
            group.location.state = locationJSON.getString(STATE);
            group.location.zip = locationJSON.getString(ZIP);
            group.location.phone = locationJSON.getString(PHONE);
            group.location.latitude = locationJSON.getDouble(LATITUDE);
            group.location.longitude = locationJSON.getDouble(LONGITUDE);

            // Leaders, focuses and types are required arrays; an empty array is accepted and gives
            // an empty list presized to zero.
            JSONArray leadersJSON = groupJSON.getJSONArray(GROUP_LEADERS);
            group.leaders = new ArrayList<Group.Leader>(leadersJSON.length());
            for (int i = 0; i < leadersJSON.length(); i++) {
                JSONObject leaderJSON = leadersJSON.getJSONObject(i);
                Group.Leader leader = group.new Leader();
                leader.firstName = leaderJSON.getString(FIRST_NAME);
                leader.lastName = leaderJSON.getString(LAST_NAME);
                leader.email = leaderJSON.getString(EMAIL);
                leader.phone = leaderJSON.getString(PHONE);
                // Index i always equals the list's current size here, so add(i, ...) appends in
                // array order; a leader missing any of its four keys fails the whole group.
                group.leaders.add(i, leader);
            }

            JSONArray focusesJSON = groupJSON.getJSONArray(GROUP_FOCUSES);
            group.focuses = new ArrayList<Group.Focus>(focusesJSON.length());
            for (int i = 0; i < focusesJSON.length(); i++) {
                JSONObject focusJSON = focusesJSON.getJSONObject(i);
                Group.Focus focus = group.new Focus();
                // Entries reuse the top-level id key, read here from the entry object itself.
                focus.id = focusJSON.getInt(ID);
                focus.focus = focusJSON.getString(FOCUS);
                group.focuses.add(i, focus);
            }

            JSONArray typesJSON = groupJSON.getJSONArray(GROUP_TYPES);
            group.types = new ArrayList<Group.Type>(typesJSON.length());
            for (int i = 0; i < typesJSON.length(); i++) {
                JSONObject typeJSON = typesJSON.getJSONObject(i);
                Group.Type type = group.new Type();
                type.id = typeJSON.getInt(ID);
                type.type = typeJSON.getString(TYPE);
                group.types.add(i, type);

            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Dropping the partly filled group lets parseGroups skip it by its null check.
            return null;
        }
        return group;
    }

    /**
     * Null input, or a page without a "groups" array, gives an empty list. Text that is not a JSON
     * object gives null. Groups that lack a required key are left out.
     */
    public static ArrayList<Group> parseGroups(String json) {
        if (json == null) {
            return new ArrayList<Group>();
        }
        // Stays null when the text is not a JSON object, because that exception is thrown before
        // the list is assigned.
        ArrayList<Group> result = null;
        try {
            JSONObject groupsPageJSON = new JSONObject(json);
            // optJSONArray gives null both when groups is absent and when it is not an array.
            JSONArray groupsJSON = groupsPageJSON.optJSONArray(GROUPS);
            if (groupsJSON == null) {
                return new ArrayList<Group>();
            }
            result = new ArrayList<Group>(groupsJSON.length());
            for (int i = 0; i < groupsJSON.length(); i++) {
                // An element that is not a JSON object throws out of the loop; the groups parsed
                // before it are still returned, since result is already assigned.
                JSONObject groupJSON = groupsJSON.getJSONObject(i);
                Group group = parseGroup(groupJSON);
                if (group != null) {
                    result.add(group);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads device_token from the top-level object, giving null when the text is not a JSON object
     * or the key is missing.
     */
    public static String parseToken(String json) {
        String result = null;
        try {
            result = new JSONObject(json).getString(DEVICE_TOKEN);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
