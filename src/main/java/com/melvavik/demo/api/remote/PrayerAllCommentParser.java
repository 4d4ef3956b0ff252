/*
 * Parses a JSON array response into a list of PrayerComment, one per element in array order, using
 * PrayerCommentParser.parseComment.
 */
package com.melvavik.demo.api.remote;

import com.melvavik.demo.models.prayers.PrayerComment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A bare array of comments, each as in PrayerCommentParser.
 */
public class PrayerAllCommentParser extends BasicResponseParser {
    @Override
    public Object parse(String response) throws JSONException {
        JSONArray array = new JSONArray(response);
        // The list is sized to the array length, so an empty array gives an empty list; a
        // non-object element makes getJSONObject throw JSONException.
        List<PrayerComment> comments = new ArrayList<PrayerComment>(array.length());
        for (int i = 0; i < array.length(); i++) {
            comments.add(PrayerCommentParser.parseComment(array.getJSONObject(i)));
        }
        return comments;
    }
}
