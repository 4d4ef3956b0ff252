/*
 * Parses a user timeline response into a List of Tweet in array order. Unlike TweetsParser, it
 * expects a bare top-level array rather than an object holding results. id, text and created_at
 * are read from each tweet itself, and any missing key throws JSONException.
 */
package com.melvavik.demo.api.remote;

import com.melvavik.demo.models.Tweet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TweetsByNameParser extends BasicResponseParser {
    @Override
    public List<Tweet> parse(String source) throws JSONException {
        JSONArray mainArr = new JSONArray(source);
        int length = mainArr.length();
        List<Tweet> tweets = new ArrayList<Tweet>(length);
        for (int i = 0; i < length; i++) {
            JSONObject moduleElement = mainArr.getJSONObject(i);
            Tweet tweet = new Tweet();
            tweet.setId(moduleElement.getString("id"));
            tweet.setText(moduleElement.getString("text"));


            // The avatar and name values come from the nested user object. A tweet
            // without "user" throws JSONException.
            JSONObject userObj = moduleElement.getJSONObject("user");

            // created_at is kept as the raw string, with no date parsing.
            tweet.setCreatedAt(moduleElement.getString("created_at"));
            tweet.setAvatar(userObj.getString("profile_image_url"));
            tweet.setName(userObj.getString("screen_name"));

            tweets.add(tweet);
        }

        return tweets;
    }
}
