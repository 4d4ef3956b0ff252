/*
 * Turns a top-level JSON array into a list of ChurchBlog pages, one per element, in array order.
 * id, title and body are required, and a missing one throws JSONException out of parse with no
 * partial list; image and video fall back to an empty string, and video_length and position to 0.
 */
package com.melvavik.demo.api.remote;

import com.melvavik.demo.models.ChurchBlog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the bare array of About Us pages.
 */
class AboutUsAllParser extends BasicResponseParser {

    @Override
    public Object parse(String response) throws JSONException {
        JSONArray array = new JSONArray(response);
        // Presized to the array length, so the list never has to grow while filling.
        List<ChurchBlog> pages = new ArrayList<ChurchBlog>(array.length());
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            ChurchBlog page = new ChurchBlog();
            page.setId(json.getInt("id"));
            page.setTitle(json.getString("title"));
            page.setBody(json.getString("body"));
            page.setImage(json.optString("image", ""));
            page.setVideo(json.optString("video", ""));
            page.setVideo_length(json.optInt("video_length"));
            page.setPosition(json.optInt("position"));
            pages.add(page);
        }
        return pages;
    }
}
