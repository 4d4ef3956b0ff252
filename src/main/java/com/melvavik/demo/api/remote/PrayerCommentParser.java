/*
 * Maps a JSON object to a PrayerComment. The parse method handles a raw response, and parseComment
 * is shared with PrayerAllCommentParser for array elements.
 */
package com.melvavik.demo.api.remote;

import com.melvavik.demo.models.prayers.PrayerComment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One comment: {"id": int, "author": str, "text": str, "date": str (optional)}.
 */
public class PrayerCommentParser extends BasicResponseParser {
    @Override
    public Object parse(String response) throws JSONException {
        return parseComment(new JSONObject(response));
    }

    static PrayerComment parseComment(JSONObject json) throws JSONException {
        PrayerComment comment = new PrayerComment();
        comment.setId(json.getInt("id"));
        comment.setAuthor(json.getString("author"));
        comment.setText(json.getString("text"));
        // A missing date becomes an empty string rather than null, while id, author and text are
        // required and throw when absent.
        comment.setDate(json.optString("date", ""));
        return comment;
    }
}
