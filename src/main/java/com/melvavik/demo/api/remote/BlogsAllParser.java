/*
 * Converts a top-level JSON array into Blog objects in array order. id, title, published, author,
 * description and body must be present or JSONException aborts the whole parse; published goes
 * through parseDate from BasicResponseParser.
 */
package com.melvavik.demo.api.remote;

import com.melvavik.demo.models.Blog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The array form of BlogsGetParser; image and thumbnail are optional.
 */
class BlogsAllParser extends BasicResponseParser
{
    @Override
    public Object parse(String data) throws JSONException
    {
        JSONArray array = new JSONArray(data);
        List<Blog> blogs = new ArrayList<Blog>(array.length());
        for (int i = 0; i < array.length(); i++)
        {
            JSONObject obj = array.getJSONObject(i);
            Blog s = new Blog();
            s.setId(obj.getInt("id"));
            s.setTitle(obj.getString("title"));
            s.setPublished(parseDate(obj.getString("published")));
            s.setAuthor(obj.getString("author"));
            s.setDescription(obj.getString("description"));
            // Each CRLF pair becomes a blank line, e.g. "a\r\nb" becomes "a\n\nb", while a lone
            // "\n" is left unchanged.
            s.setBody(obj.getString("body").replace("\r\n", "\n\n"));
            s.setImage(obj.optString("image", ""));
            s.setThumbnail(obj.optString("thumbnail", ""));
            blogs.add(s);
        }
        return blogs;
    }
}
