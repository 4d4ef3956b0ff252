/*
 * Parses a JSON array of news items into a List of News, filled through setters in array order.
 * The id comes from "news_id" when present and otherwise from "id". "data" and "webcontent"
 * default to empty strings, while every other field is required, so a missing one throws
 * JSONException.
 */
package com.melvavik.demo.api.remote;

import com.melvavik.demo.models.News;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class NewsAllParser extends BasicResponseParser {

    @Override
    public Object parse(String response) throws JSONException {
        JSONArray newsListJson = new JSONArray(response);
        int length = newsListJson.length();

        List<News> newsList = new ArrayList<News>(length);
        for (int i = 0; i < length; i++) {
            // The cast throws ClassCastException, not JSONException, when an element is not an
            // object.
            JSONObject newsJson = (JSONObject) newsListJson.get(i);
            News news = new News();
            if(newsJson.has("news_id"))
            {
                news.setId(newsJson.getInt("news_id"));
            }
            else
            {
                news.setId(newsJson.getInt("id"));
            }
            news.setTitle(newsJson.getString("title"));
            news.setPublished(parseDate(newsJson.getString("published")));
            news.setAuthor(newsJson.getString("author"));
            news.setDescription(newsJson.getString("description"));
            news.setText(newsJson.optString("data", ""));
            news.setThumbnail(newsJson.getString("thumbnail"));
            news.setImage(newsJson.getString("image"));
            news.setUrl(newsJson.optString("webcontent",""));
            newsList.add(news);
        }

        return newsList;
    }
}
