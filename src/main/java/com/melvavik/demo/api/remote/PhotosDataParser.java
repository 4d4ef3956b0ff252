/*
 * Reads a JSON object holding pagination counters and a "results" array, and packs both into a
 * PaginatedResult of Photo. The page, total_pages and total_results keys and every photo field are
 * required, and any missing one throws JSONException.
 */
package com.melvavik.demo.api.remote;

import com.melvavik.demo.models.PaginatedResult;
import com.melvavik.demo.models.media.Photo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * Used to parse a paginated list of photos
 *
 */
public class PhotosDataParser extends BasicResponseParser {
    @Override
    public Object parse(String response) throws JSONException {
        PaginatedResult<Photo> photosData = new PaginatedResult<Photo>();
        JSONObject json = new JSONObject(response);

        // Parse pagination data
        photosData.setPage(json.getInt("page"));
        photosData.setTotalPages(json.getInt("total_pages"));
        photosData.setTotalResults(json.getInt("total_results"));

        // Parse photo entries
        JSONArray entryListJson = json.getJSONArray("results");
        int length = entryListJson.length();

        List<Photo> photos = new ArrayList<Photo>(length);
        for (int i = 0; i < length; i++) {
            Photo photo = new Photo();
            JSONObject photoJson = entryListJson.getJSONObject(i);
            // The media id is kept as a string and never parsed as a number.
            photo.setId(photoJson.getString("media_id"));
            // The JSON "title" becomes the caption and "description" becomes the text.
            photo.setCaption(photoJson.getString("title"));
            photo.setText(photoJson.getString("description"));
            photo.setUrl(photoJson.getString("url"));
            photo.setUrlPreview(photoJson.getString("url_preview"));
            photos.add(photo);
        }

        // The list is attached only after every entry has parsed, so a failure returns no partial
        // result.
        photosData.setResults(photos);

        return photosData;
    }
}
