/*
 * Turns JSON response bodies into Java values. parseVersions maps each element of a top-level
 * array to a ContentValues row keyed by the Bible column names; the other methods walk bookmark
 * arrays and result objects field by field. Every method parses into the two static fields below,
 * so that state is shared by all instances and threads, and each call overwrites what the previous
 * call left there.
 */
package com.melvavik.demo.modules.bible.net;

import android.content.ContentValues;

import com.crashlytics.android.Crashlytics;
import com.melvavik.demo.modules.bible.objects.Bible;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

    /**
     * Scratch holders reused by every parse call; no method reads them after it returns.
     */
    private static JSONObject jsonObject;
    private static JSONArray jsonArray;

    public JsonParser() {

            }

            /**
             * Each version object needs id, url, hash, version, name and shortname. A missing or
             * mistyped one throws JSONException, which ends the loop, so the rows built before
             * that element are still returned. image_url is optional and becomes an empty string
             * when absent, because optString is used. A body that fails to parse at all yields an
             * empty list.
             */
            public static ArrayList<ContentValues> parseVersions(String body) {
                ArrayList<ContentValues> data = new ArrayList<>();

                try {
                    jsonArray = new JSONArray(body);
                    // Presizes to the element count, replacing the empty list that is returned
                    // when the array itself cannot be parsed.
                    data = new ArrayList<>(jsonArray.length());

                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonObject = jsonArray.getJSONObject(i);

                            int id = jsonObject.getInt("id");
                            String url = jsonObject.getString("url");
                            String hash = jsonObject.getString("hash");
                            int version = jsonObject.getInt("version");
                            String name = jsonObject.getString("name");
                            String shortname = jsonObject.getString("shortname");
                            String image = jsonObject.optString("image_url");

                            ContentValues cv = new ContentValues();
                            cv.put(Bible.ID, id);
                            cv.put(Bible.NAME, name);
                            cv.put(Bible.URL, url);
                            cv.put(Bible.HASH, hash);
                            cv.put(Bible.VERSION, version);
                            cv.put(Bible.SHORT_NAME, shortname);
                            cv.put(Bible.IMAGE, image);

                            data.add(cv);
                        }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    // Logs the raw body to Crashlytics so the failing input can be seen; the
                    // method still returns the rows gathered so far.
                    Crashlytics.log(1, "bible jsonParser", "NPE [0012]:'"+body+"'");
                }
                return data;
            }

    public void parseBookmarks(String body) {
        try {
            jsonArray = new JSONArray(body);

                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);

                    // getInt has no default, so any missing key here, marked or not, throws and
                    // stops the rest of the array.
                    int id = jsonObject.getInt("id"); //mandatory
                    int member = jsonObject.getInt("member_id");//mandatory
                    int version = jsonObject.getInt("bible_id");
                    int book = jsonObject.getInt("book_id"); //mandatory
                    int chapter = jsonObject.getInt("chapter_id"); //mandatory
                    int verse = jsonObject.getInt("verse_id");

                }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void parseResult(String body) {
        try {
            jsonObject = new JSONObject(body);

            // getString throws when "result" is absent, so the error branch is skipped for such a
            // body.
            String result = jsonObject.getString("result"); //mandatory

            if ("error".equals(result)) {
                String message = jsonObject.getString("message");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
