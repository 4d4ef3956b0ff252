/*
 * Fills the shared Search instance from a search form response: every top-level key becomes a
 * field, and every entry of that key's array becomes an item of the field. Entries may be objects
 * with their own id and title, or plain strings indexed by position.
 */
package com.melvavik.demo.api.remote;

import com.melvavik.demo.models.groups.Search;
import com.melvavik.demo.models.groups.SearchField;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GroupsSearchFormParser extends BasicResponseParser {

    @Override
    public Object parse(String response) throws JSONException {
        // The result is the instance returned by Search.getInstance(), not a new object, so the
        // fields land in state that other code can read.
        Search search = Search.getInstance();

        JSONObject jsonObject = new JSONObject(response);

        JSONArray fields = jsonObject.names();

        for (int i = 0; i < fields.length(); ++i) {
            JSONArray fieldArray = jsonObject.getJSONArray(fields.getString(i));

            SearchField searchField = search.addField(fields.getString(i));

            for (int j = 0; j < fieldArray.length(); ++j) {
                JSONObject itemObject = fieldArray.optJSONObject(j);

                if (itemObject != null) {
                    searchField.addItem(itemObject.getInt("id"), itemObject.getString("title"));
                } else {
                    String item = fieldArray.getString(j);

                    // Plain string entries take their array position as id and get their first
                    // letter upper-cased, so "weekly" at index 2 becomes item 2 "Weekly"; such a
                    // string needs at least one character.
                    searchField.addItem(j, item.substring(0, 1).toUpperCase() + item.substring(1));
                }
            }
        }

        return search;
    }
}
