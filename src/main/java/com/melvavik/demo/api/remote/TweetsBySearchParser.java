/*
 * Parses a search response: a JSON object whose results array holds flat tweet objects. It mirrors
 * TweetsParser except that the avatar comes from profile_image_url and the name from
 * from_user_name, so the two parsers cannot be swapped between sources. Missing keys throw
 * JSONException, and an empty results array gives an empty list.
 */
package com.melvavik.demo.api.remote;

import com.melvavik.demo.models.Tweet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TweetsBySearchParser extends BasicResponseParser {
    @Override
    public List<Tweet> parse(String source) throws JSONException {
        JSONObject json = new JSONObject(source);
        JSONArray tweetsArr = json.getJSONArray("results");
        List<Tweet> tweets = new ArrayList<Tweet>(tweetsArr.length());
        int length = tweetsArr.length();
        for (int i = 0; i < length; i++) {
            JSONObject tweetJson = tweetsArr.getJSONObject(i);
            Tweet tweet = new Tweet();
            tweet.setId(tweetJson.getString("id"));
            tweet.setText(tweetJson.getString("text"));
            tweet.setCreatedAt(tweetJson.getString("created_at"));
            tweet.setAvatar(tweetJson.getString("profile_image_url"));
            tweet.setName(tweetJson.getString("from_user_name"));

            tweets.add(tweet);
        }

        return tweets;
    }
}
