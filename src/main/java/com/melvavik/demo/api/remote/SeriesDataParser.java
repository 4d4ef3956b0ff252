/*
 * Parses a JSON array of sermon series into a list of Series in array order; an empty array gives
 * an empty list.
 */
package com.melvavik.demo.api.remote;

import com.melvavik.demo.models.sermons.Series;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeriesDataParser extends BasicResponseParser {

    @Override
    public Object parse(String string) throws JSONException {
        JSONArray array = new JSONArray(string);

        int numItems = array.length();
        List<Series> items = new ArrayList<Series>(numItems);

        for (int i = 0; i < numItems; ++i) {
            Series item = new Series();

            JSONObject object = array.getJSONObject(i);
            // Every field except campus_id is required and read as a string, so one missing key
            // fails the whole array.
            item.setId(object.getString("id"));
            item.setTitle(object.getString("title"));
            item.setDescription(object.getString("description"));
            item.setImage(object.getString("image"));
            item.setAuthor(object.getString("author"));
            item.setTotalSermons(object.getString("total_sermons"));
            item.setDate(object.getString("date"));
            // optInt gives 0 when campus_id is absent or not numeric.
            item.setCampusId(object.optInt("campus_id"));

            items.add(item);
        }

        return items;
    }
}
