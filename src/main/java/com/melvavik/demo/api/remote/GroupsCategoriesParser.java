/*
 * Reads the "focus_list" object of a search form response into Category objects, expecting its
 * keys to be the consecutive indexes "0", "1" and so on.
 */
package com.melvavik.demo.api.remote;

import com.melvavik.demo.models.groups.Category;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class GroupsCategoriesParser extends BasicResponseParser {

    @Override
    public Object parse(String responseString) throws JSONException {
        JSONObject jsonObject = new JSONObject(responseString);

        JSONObject focusObject = jsonObject.getJSONObject("focus_list");

        ArrayList<Category> categories = new ArrayList<Category>();

        // Each index becomes the category id, so {"0":"A","1":"B"} gives ids 0 and 1; a gap in the
        // keys makes getString throw JSONException.
        for (int i = 0; i < focusObject.length(); ++i) {
            Category category = new Category();
            category.setId(i);
            category.setTitle(focusObject.getString(String.valueOf(i)));

            categories.add(category);
        }

        return categories;
    }
}
