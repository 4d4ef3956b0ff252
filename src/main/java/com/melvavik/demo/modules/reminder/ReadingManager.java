/*
 * Keeps one list of read topic ids per section in the default SharedPreferences, each stored as a
 * JSON integer array under its own key: one key for devotionals, one for the reading plan, and one
 * per blog id built from a "%id%" template. Reads parse the array with Gson. Adds re-read it,
 * append the id only if it is missing, and write the whole array back with commit. A key that was
 * never written reads as [0], so topic 0 counts as read from the start, and the first add keeps
 * that 0 in the saved array.
 */
package com.melvavik.demo.modules.reminder;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ReadingManager {
    private static String devotionalsTopicsKey = "reading_topics_devotionals";
    private static String readingPlanTopicsKey = "reading_topics_reading_plan";
    /**
     * "%id%" is replaced by the blog id, so blog 7 uses the key "blog_7".
     */
    private static String blogTopicsKeyFormat = "blog_%id%";

    private static ArrayList<Integer> readTopics(Context context, String key) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();
        String json = settings.getString(key, "[0]");
        // A TypeToken is needed because List<Integer> loses its element type at runtime; Gson
        // builds an ArrayList for a List type, which is what lets the result be returned as
        // ArrayList.
        Type list = new TypeToken<List<Integer>>() {}.getType();

        return gson.fromJson(json, list);
    }

    private static void addTopic(Context context, int topic, String key) {
        Gson gson = new Gson();
        ArrayList<Integer> topics = readTopics(context, key);

        // contains autoboxes topic to Integer and compares by value, so the same id is never
        // stored twice and nothing is written when it is already there.
        if (!topics.contains(topic)) {
            topics.add(topic);
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            // commit writes synchronously, so a read right after this call sees the new array.
            settings.edit().putString(key, gson.toJson(topics)).commit();
        }
    }

    public static ArrayList<Integer> getReadingTopicsBlog(Context context, int blogID) {
        return readTopics(context, blogTopicsKeyFormat.replace("%id%", String.valueOf(blogID)));
    }

    public static ArrayList<Integer> getReadingTopicsDevotionals(Context context) {
        return readTopics(context, devotionalsTopicsKey);
    }

    public static ArrayList<Integer> getReadingTopicsReadingPlan(Context context) {
        return readTopics(context, readingPlanTopicsKey);
    }

    public static void setReadingTopicInBlog(Context context, int topic, int blogID) {
        addTopic(context, topic, blogTopicsKeyFormat.replace("%id%", String.valueOf(blogID)));
    }

    public static void setReadingTopicInDevotionals(Context context, int topic) {
        addTopic(context, topic, devotionalsTopicsKey);
    }

    public static void setReadingTopicInReadingPlan(Context context, int topic) {
        addTopic(context, topic, readingPlanTopicsKey);
    }
}
