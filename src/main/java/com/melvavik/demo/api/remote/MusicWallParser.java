/*
 * Turns a JSON array response into an ArrayList of Music, one entry per element in array order; a
 * missing or mistyped required key throws JSONException and stops the whole parse.
 */
package com.melvavik.demo.api.remote;

import com.melvavik.demo.models.music.Music;
import com.melvavik.demo.utils.SafeParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicWallParser extends BasicResponseParser {

    @Override
    public Object parse(String response) throws JSONException {
        JSONArray musicListJson = new JSONArray(response);
        int length = musicListJson.length();

        ArrayList<Music> musicList = new ArrayList<Music>(length);
        for (int i = 0; i < length; i++) {
            JSONObject musicJson = musicListJson.getJSONObject(i);
            int id = musicJson.getInt("id");
            String title = musicJson.getString("title");
            String type = musicJson.getString("type");
            String imageUrl = musicJson.getString("image");
            String audioUrl = musicJson.getString("audio");
            String audioLength = musicJson.getString("audio_length");
            // A missing "audio_id" gives -1 instead of an exception.
            int downloadId = musicJson.optInt("audio_id", -1);
            Music music = new Music(id, title, type, imageUrl, audioUrl, downloadId,
                    SafeParser.parseInt(audioLength, 0));
            musicList.add(music);
        }

        return musicList;
    }
}
