/*
 * Turns an authors response, which must be a top-level JSON array of objects, into a List of
 * Author in array order. Each element needs id and name, and a missing key throws JSONException,
 * which aborts the whole parse.
 */
package com.melvavik.demo.api.remote;

import com.melvavik.demo.models.sermons.Author;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SermonsAuthorParser extends BasicResponseParser {
    @Override
    public Object parse(String source) throws JSONException {
        JSONArray root = new JSONArray(source);

        int length = root.length();
        List<Author> authors = new ArrayList<Author>(length);
        for (int i = 0; i < length; i++) {
            // The cast throws ClassCastException, not JSONException, when an element is not a JSON
            // object.
            JSONObject moduleElement = (JSONObject) root.get(i);
            Author author = new Author();
            author.setAuthorId(moduleElement.getString("id"));
            author.setAuthorName(moduleElement.getString("name"));
            authors.add(author);
        }

        return authors;
    }
}
