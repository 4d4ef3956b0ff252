/*
 * Reads a paged album list into a PaginatedResult: the page counters come from the top level and
 * each "results" entry becomes a TrackRecords holding the album's id, title, description, image
 * and item count.
 */
package com.melvavik.demo.api.remote;

import com.melvavik.demo.models.PaginatedResult;
import com.melvavik.demo.models.media.TrackRecords;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaDataParser extends BasicResponseParser {

    @Override
    public Object parse(String responseString) throws JSONException {
        PaginatedResult result = new PaginatedResult();

        JSONObject jsonObject = new JSONObject(responseString);

        result.setPage(jsonObject.getInt("page"));
        result.setTotalPages(jsonObject.getInt("total_pages"));
        result.setTotalResults(jsonObject.getInt("total_results"));
        List<TrackRecords> records = new ArrayList<TrackRecords>();

        JSONArray jsonArray = jsonObject.getJSONArray("results");

        int length = jsonArray.length();

        for (int i = 0; i < length; ++i) {
            TrackRecords record = new TrackRecords();

            JSONObject element = jsonArray.getJSONObject(i);

            // All five album keys are required, so one missing key throws JSONException and no
            // result is returned for the page; the album id is kept as a string.
            record.setId(element.getString("album_id"));
            record.setCaption(element.getString("title"));
            record.setText(element.getString("description"));
            record.setImg(element.getString("image"));
            record.setCount(element.getInt("total_items"));

            records.add(record);
        }

        result.setResults(records);

        return result;
    }
}
