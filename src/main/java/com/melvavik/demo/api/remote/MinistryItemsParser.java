/*
 * Parses a ministry listing array into MinistryItem objects, recursing into nested groups so the
 * result mirrors the JSON tree.
 */
package com.melvavik.demo.api.remote;

import com.melvavik.demo.models.ministries.MinistryItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MinistryItemsParser extends BasicResponseParser {

    private ArrayList<MinistryItem> parseArray(JSONArray jsonArray) throws JSONException {
        int length = jsonArray.length();
        ArrayList<MinistryItem> items = new ArrayList<MinistryItem>();
        for (int i = 0; i < length; ++i) {
            JSONObject itemObject = jsonArray.getJSONObject(i);
            MinistryItem item = new MinistryItem();

            // type decides which extra keys are read: "group" reads a nested "items" array parsed
            // the same way, "ministry" reads id and body, and any other type keeps only title,
            // image and thumbnail.
            String type = itemObject.getString("type");
            item.setType(type);
            item.setTitle(itemObject.getString("title"));
            item.setImage(itemObject.optString("image"));
            item.setThumbnail(itemObject.optString("thumbnail"));

            if (type.equals("group")) {
                JSONArray itemsArray = itemObject.getJSONArray("items");
                ArrayList<MinistryItem> newItems = parseArray(itemsArray);
                item.setItems(newItems);
            } else if (type.equals("ministry")) {
                item.setId(itemObject.getInt("id"));
                item.setBody(itemObject.getString("body"));
            }

            items.add(item);

        }

        return items;
    }

    @Override
    public Object parse(String responseString) throws JSONException {
        // The response must be a JSON array at the top level; an object throws JSONException.
        JSONArray jsonArray = new JSONArray(responseString);

        return parseArray(jsonArray);
    }
}
