/*
 * Turns a single JSON object response into one News, reading each field by key and converting the
 * published string through the inherited parseDate.
 */
package com.melvavik.demo.api.remote;

import com.melvavik.demo.models.News;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One news item, with the keys of NewsAllParser.
 */
class NewsGetParser extends BasicResponseParser {

    @Override
    public Object parse(String response) throws JSONException {
        JSONObject newsJson = new JSONObject(response);
        News news = new News();
        // The id comes from news_id when that key is present and from id otherwise; if neither
        // exists, getInt throws JSONException.
        news.setId(newsJson.has("news_id") ? newsJson.getInt("news_id") : newsJson.getInt("id"));
        news.setTitle(newsJson.getString("title"));
        news.setPublished(parseDate(newsJson.getString("published")));
        news.setAuthor(newsJson.getString("author"));
        news.setDescription(newsJson.getString("description"));
        // The data and webcontent keys may be absent and then become empty strings, while every
        // key read with getString is required.
        news.setText(newsJson.optString("data", ""));
        news.setThumbnail(newsJson.getString("thumbnail"));
        news.setImage(newsJson.getString("image"));
        news.setUrl(newsJson.optString("webcontent", ""));
        return news;
    }
}
