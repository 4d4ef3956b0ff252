/*
 * Parses the backend tweet responses shared by the plain tweets and feed requests. Each is a JSON
 * object whose results array holds tweet objects with id, text, created_at, avatar and
 * screen_name. The results key and every field are required, so the first missing one throws
 * JSONException and no list is returned. An empty array gives an empty list.
 */
package com.melvavik.demo.api.remote;

import com.melvavik.demo.models.Tweet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Concrete implementation of {@link BasicResponseParser} to get tweet's
 * information.
 */
class TweetsParser extends BasicResponseParser
{
    @Override
    public List<Tweet> parse(String source) throws JSONException
    {
        JSONObject json = new JSONObject(source);

        JSONArray tweetsArr = json.getJSONArray("results");

        List<Tweet> tweets =
                new ArrayList<Tweet>(tweetsArr.length());
        int length = tweetsArr.length();
        for (int i = 0; i < length; i++) {
            JSONObject tweetJson = tweetsArr.getJSONObject(i);
            Tweet tweet = new Tweet();
            tweet.setId(tweetJson.getString("id"));
            tweet.setText(tweetJson.getString("text"));
            tweet.setCreatedAt(tweetJson.getString("created_at"));
            tweet.setAvatar(tweetJson.getString("avatar"));
            // screen_name fills the display name here, whereas search results take it from
            // from_user_name.
            tweet.setName(tweetJson.getString("screen_name"));

            tweets.add(tweet);
        }

        return tweets;
    }
}
